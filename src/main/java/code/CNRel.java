/*
 * Represents a relational comparison between integer operands that yields a boolean type. The
 * operator is chosen by a code set through setRel, and evaluation over a heap is always left
 * undecided.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNRel extends CodeNode implements Expression {

  private int rel = -1;  

  public CNRel(int id) {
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
      type = BOOLEAN;
      return type;
    }

  public String out(FileOutput fo) {
      String ret = (new String());
      ret =((CodeNode)jjtGetChild(0)).out(fo);
      CodeNode n;
      for(int i=1;i <jjtGetNumChildren();i++){
	  n = (CodeNode)jjtGetChild(i);
	  // Codes 0 to 3 select lt, gt, ge and le; the initial -1 or any other value throws as soon as
	  // a second operand is printed, so setRel must be called first.
	  switch(rel) {
	      case 0 : ret =ret+fo.lt()+n.out(fo);
		  break;
	      case 1 : ret =ret+fo.gt()+n.out(fo);
		  break;
	      case 2 : ret =ret+fo.ge()+n.out(fo);
		  break;
	      case 3 : ret =ret+fo.le()+n.out(fo);
		  break;
	      default : throw new RuntimeException("Relation Expression type incorrect !");
	  }
      }
      return ret;
  }

  public void setRel(int r) {
    rel = r;
  }

  public int evaluate(Heap h) {
    // Integer comparisons are not decided from the heap, so the result is always
    // unknownBecauseOfInt_.
    return unknownBecauseOfInt_;
  }

  public boolean isPureMemory() {
    return false;
  }

  public boolean isPureInteger() {
    return true;
  }

  
}
