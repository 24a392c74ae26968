/*
 * Wraps the top-level statement of a program: it type checks its children as statements, prints
 * only its first child, and hands control straight to that child.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNProgram extends CodeNode implements Statement {

  private Statement next;

  public CNProgram(int id) {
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

  /**
   * The branch flag is ignored because a program has a single successor.
   */
  public Statement nextStatement(boolean branch) {
    return next;
  }

  /**
   * The first child becomes the successor, and n is passed on so that control leaving the body
   * reaches n.
   */
  public void setNextStatement(Statement n) {
    next = ((Statement)jjtGetChild(0));
    next.setNextStatement(n);
  }

  public int getStatementType(Heap h) {
    return program_;
  }

  public String out(FileOutput fo) {
    String ret = new String();
    ret=((CodeNode)jjtGetChild(0)).out(fo);
    return ret;
  }

  public Expression getExpression() {
    return null;
  }
}
