/*
 * Represents a sequence of statements: type checking requires every child to be a statement,
 * output joins children with the target's separator, and setNextStatement threads control from
 * each child to the one after it.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNSList extends CodeNode implements Statement {

  private Statement next;

  public CNSList(int id) {
    super(id);
  }

  @Override
    public int typeCheck(Map table) {

      for (int i = 0; i < jjtGetNumChildren(); i++) {
	if (((CodeNode)jjtGetChild(i)).typeCheck(table) != STATEMENT) {
	  type = UNCHECKED;
	  return type;
	}
      }
      type = STATEMENT;
      return type;
    }
  
  public Statement nextStatement() {
    return next;
  }

    public Statement nextStatement(boolean branch) {
    return next;
  }

  /**
   * Control enters the list at its first child; each child i is linked to child i+1, and the last
   * child is linked to n. For example, children a, b, c link a to b, b to c, and c to n.
   */
  public void setNextStatement(Statement n) {
    next = ((Statement)jjtGetChild(0));
    for (int i = 0; i < jjtGetNumChildren()-1; i++) {
      ((Statement)jjtGetChild(i)).setNextStatement
	((Statement)jjtGetChild(i + 1));
    }
    if (jjtGetNumChildren() != 0)
      ((Statement)jjtGetChild(jjtGetNumChildren() - 1)).setNextStatement(n);
  }

  public int getStatementType(Heap h) {
    return slist_;
  }

  public String out(FileOutput fo) {
    String ret = new String();
    ret=((CodeNode)jjtGetChild(0)).out(fo);
    CodeNode n;
    for(int i=1;i <jjtGetNumChildren();i++){
    	n = (CodeNode)jjtGetChild(i);
    	ret =ret+fo.slist()+n.out(fo);
    }
    return ret;
  }

  public Expression getExpression() {
    return null;
  }
}
