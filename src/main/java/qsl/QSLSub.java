/*
 * Integer subtraction node. It is typed INTEGER only when every child is an integer. For yices it
 * prints as a prefix ( - ...) term, and through a FileOutput as a chain joined by the sub sign.
 */
package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;

public class QSLSub extends QSLNode {
  public QSLSub(int p) { super (p); }
  
  public QSLSub(QSLParser p, int i) { super(p, i); }

  /**
   * An integer term has nothing to flip, so NNF passes through it unchanged.
   */
  public QSLNode negate() {
    return this;
  }
  
  public int typeCheck(Map types) {
    for (int i=0; i < jjtGetNumChildren(); i++) 
      if (((QSLNode)jjtGetChild(i)).typeCheck(types) != INTEGER){
        setType(UNCHECKED);
        return UNCHECKED;
      }
       
    setType(INTEGER);  
    return INTEGER;
  }
  
  public String yicesFormulae(List l) {
    // produce the formulae
    String formulae;
    
    formulae = " ( - ";
   
    // produce the operands
    for (int i = 0; i < jjtGetNumChildren(); i++)
        formulae += ((QSLNode)jjtGetChild(i)).yicesFormulae(l);
    
    formulae += " ) ";
    
    // return the output
    return formulae;
  }
  
  public String out(FileOutput out){
    String res=new String();
    
    // First operand bare, each later one after the sub sign: children a, b, c print as a-b-c.
    res=((QSLNode)jjtGetChild(0)).out(out);
    for (int i=1;i<jjtGetNumChildren();i++) {
      QSLNode child=(QSLNode)jjtGetChild(i);
      res+=out.sub()+ child.out(out);
    }
    return res;
  }
}
