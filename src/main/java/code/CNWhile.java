/*
 * Represents a loop whose child 0 is the boolean condition and whose child 1 is the statement
 * body. The control links make the body the true successor and the given statement the false one.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNWhile extends CodeNode implements Statement {

  private Statement nexttrue;
  private Statement nextfalse;

  public CNWhile(int id) {
	  super(id);
  }

  @Override
    public int typeCheck(Map table) {

      if (((CodeNode)jjtGetChild(0)).typeCheck(table) != BOOLEAN) {
	type = UNCHECKED;
	return type;
      } 
      if (((CodeNode)jjtGetChild(1)).typeCheck(table) != STATEMENT) {
	type = UNCHECKED;
	return type;
      }
      type = STATEMENT;
      return type;
    }
  
  public Statement nextStatement() {
    return nexttrue;
  }

  public Statement nextStatement(boolean branch) {
    return branch ? nexttrue : nextfalse;
  }

  /**
   * The body's successor is this loop, so control returns to the condition after the body. For
   * while c do s followed by t, s leads back to the loop, true goes to s, and false goes to t.
   */
  public void setNextStatement(Statement n) {
    nexttrue = ((Statement)jjtGetChild(1));
    nextfalse = n;
    nexttrue.setNextStatement(this);
  }

  public int getStatementType(Heap h) {
    return while_;
  }

  public String out(FileOutput fo) {
      return "";
  }

  public Expression getExpression() {
    return ((Expression)jjtGetChild(0));
  }


}
