/*
 * Represents logical negation in the code tree: type checking requires boolean operands, printing
 * goes through the FileOutput target, and evaluation flips the child's three-valued result over a
 * heap. Before evaluating, it uses isPureMemory and isPureInteger to decide whether the heap alone
 * can give an answer.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNNot extends CodeNode implements Expression{

  public CNNot(int id) {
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
      // When the target supports switching, negation mode is toggled before the child prints and
      // toggled back after, so the mode ends as it started; otherwise the child is wrapped in not
      // and parentheses.
      if (fo.supportSwitch()) {
	  fo.switchNot();
	  ret =(((CodeNode)jjtGetChild(0)).out(fo));
	  fo.switchNot();
	  return ret;
      }else {
	  ret =fo.not()+fo.leftP()+((CodeNode)jjtGetChild(0)).out(fo)+fo.rightP();
	  return ret;
      }      
  }

  public int evaluate(Heap h) {
    if (!isPureMemory()) {
      if (isPureInteger()) return unknownBecauseOfInt_;
      else return unknownBecauseOfMixed_;
    }

    // Only child 0 is evaluated; true_ and false_ swap, and any unknown code or void_ passes
    // through unchanged.
    int v = ((Expression)jjtGetChild(0)).evaluate(h);
    if (v == true_) return false_;
    if (v == false_) return true_;
    return v;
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
