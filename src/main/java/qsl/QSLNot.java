/*
 * Negation node of the formula tree. It type checks as boolean only over boolean children. It
 * builds its heaps as the set difference between every valid heap of the condensed query and the
 * heaps its child builds. It prints itself for yices or through a FileOutput.
 */
package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;

public class QSLNot extends QSLNode {
  
  public QSLNot(int p) { super (p); }
  
  public QSLNot(QSLParser p, int i) { super(p, i); }
  
  // the negation of a negation is the negated child itself
  public QSLNode negate () {
    return ((QSLNode)jjtGetChild(0));
  }
  
  public int typeCheck(Map types) {
    for (int i=0; i < jjtGetNumChildren(); i++) 
      if (((QSLNode)jjtGetChild(i)).typeCheck(types) != BOOLEAN){
        setType(UNCHECKED);
        return UNCHECKED;
      }
       
    setType(BOOLEAN);  
    return BOOLEAN;
  }
  
  public List buildSGR(List roots, QSLNode condensedQuery) {
    List psgr = ((QSLNode)jjtGetChild(0)).buildSGR(roots, condensedQuery);
    // allSGR hands back clones of the cached valid heaps, so this difference works on copies and
    // not on the cache.
    List allsgr= condensedQuery.allSGR(roots);
    return SGR.difference(allsgr, psgr);
  }
  
  // produce a formulae addapted for yices
  public String yicesFormulae(List l) {
    String formulae = " ( not";
  
    // produce the negated operands
    for (int i = 0; i < jjtGetNumChildren(); i++)
        formulae += ((QSLNode)jjtGetChild(i)).yicesFormulae(l);
  
    formulae += " ) ";
  
    // return the output
    return formulae;
  }
  
  public String out(FileOutput out){
    String res=new String();
    
    // With switch support the negation is toggled around the child instead of being printed; the
    // second switchNot toggles it back for the nodes printed after.
    if (out.supportSwitch()) {
      out.switchNot();
      res=((QSLNode)jjtGetChild(0)).out(out);
      out.switchNot();
    } else 
      res=out.not()+out.leftP()+
          ((QSLNode)jjtGetChild(0)).out(out)+
          out.rightP();
    
    return res;
  }
}
