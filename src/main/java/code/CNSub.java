/*
 * Represents integer subtraction over its operands, requiring integer children and producing
 * INTEGER.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNSub extends CodeNode implements Expression {

  public CNSub(int id) {
    super(id);
  }

  @Override
    public int typeCheck(Map table) {   
      for (int i = 0; i < jjtGetNumChildren(); i++) {
	if (((CodeNode)jjtGetChild(i)).typeCheck(table) != INTEGER) {
	  type = UNCHECKED;
	  return type;
	}
      }
      type = INTEGER;
      return type;
    }

  public String out(FileOutput fo) {
      String ret = (new String());      
      ret =((CodeNode)jjtGetChild(0)).out(fo);
      // Operands are joined left to right with the target's minus operator, so children a, b, c
      // print as a - b - c.
      for(int i=1;i <jjtGetNumChildren();i++){
	  CodeNode n = (CodeNode)jjtGetChild(i);
	  ret =ret+fo.sub()+n.out(fo);
      }
    return ret;
  }

  public int evaluate(Heap h) {
    // Arithmetic is not tracked on the heap, so evaluation always reports unknownBecauseOfInt_.
    return unknownBecauseOfInt_;
  }

  public boolean isPureMemory() {
    return false;
  }

  public boolean isPureInteger() {
    return true;
  }
}
