/*
 * Declares the control-flow interface for statement nodes: getStatementType returns the codes
 * below, and setNextStatement sets the links to successor statements.
 */
package code;

import heap.Heap;

public interface Statement {

  // Return codes for the calculation of the type of a program state
  public static final int error = -1;
  public static final int asgn_xy = 0;
  public static final int asgn_xnull = 1;
  public static final int asgn_xnew = 2;
  public static final int asgn_xxnext = 3;
  public static final int asgn_xx = 4;
  public static final int asgn_xynext = 5;
  public static final int asgn_xnexty = 6;
  public static final int asgn_xnextnull = 7;
  public static final int asgn_xint = 8;
  public static final int if_ = 9;
  public static final int while_ = 10;
  public static final int program_ = 11;
  public static final int slist_ = 12;

  /**
   * Successor links are filled only by this call, so nextStatement returns null until it runs.
   */
  public void setNextStatement(Statement next_);
  /**
   * The flag picks a branch: CNWhile gives its body for true and its exit for false, while
   * CNProgram and CNSList ignore it.
   */
  public Statement nextStatement(boolean val);
  public Statement nextStatement();
  public int getStatementType(Heap h);
  public Expression getExpression();


}
