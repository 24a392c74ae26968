/*
 * Represents a disjunction of any number of operands: every operand must type as boolean, output
 * joins them with the target's or operator, and evaluation scans operands left to right over a
 * heap.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNOr extends CodeNode implements Expression {

 public CNOr(int id) {
    super(id);
  }

  @Override
    public int typeCheck(Map table) {      
      for (int i = 0; i < jjtGetNumChildren(); i++) {
	if (((CodeNode)jjtGetChild(i)).typeCheck(table) != BOOLEAN) {
	  type = UNCHECKED;
	  return type;
	}
      }
      type = BOOLEAN;
      return type;
    }

   public String out(FileOutput fo) {
    String ret = (new String());
    ret =((CodeNode)jjtGetChild(0)).out(fo);
    for(int i=1;i <jjtGetNumChildren();i++) {
      CodeNode n = (CodeNode)jjtGetChild(i);
      ret =ret+fo.or()+n.out(fo);
    }
    return ret;
   }

  public int evaluate(Heap h) {
    // Operands that involve integers keep the heap from deciding; all-integer operands give
    // unknownBecauseOfInt_, and mixed ones give unknownBecauseOfMixed_.
    if (!isPureMemory()) {
      if (isPureInteger()) return unknownBecauseOfInt_;
      else return unknownBecauseOfMixed_;
    }

    // The first result other than false_ is returned at once, so true_ and any unknown code
    // short-circuit; for example, results false_, unknownBecauseOfPointer_, true_ yield 1.
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      int v = ((Expression)jjtGetChild(i)).evaluate(h);
      if (v != false_) return v;
    }
    return false_;
  }

  public boolean isPureMemory() {
    for (int i = 0; i < jjtGetNumChildren(); i++)
      if (!((Expression)jjtGetChild(i)).isPureMemory())
	return false;
    return true;
  }

  public boolean isPureInteger() {
    for (int i = 0; i < jjtGetNumChildren(); i++)
      if (!((Expression)jjtGetChild(i)).isPureInteger())
	return false;
    return true;
  }
}
