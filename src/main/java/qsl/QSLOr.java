/*
 * Disjunction node of the formula tree. Negation follows De Morgan and yields a QSLAnd of the
 * negated children. When both sides carry heap shape, its heaps are the union of both sides'
 * heaps. A pure integer side is instead folded into each heap's constraint. It prints as an or
 * expression.
 */
package qsl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLOr extends QSLNode {
 
  public QSLOr(int p) { super (p); }
  
  public QSLOr(QSLParser p, int i) { super(p, i); }
  
  public QSLNode negate () {
    // not (a or b) becomes (not a) and (not b); the new node takes this node's parent and each
    // negated child is linked back to it.
    QSLNode node = new QSLAnd(QSLParserTreeConstants.JJTAND);
    
    node.jjtOpen();
    node.jjtSetParent(jjtGetParent());
    
    for (int i=0; i < jjtGetNumChildren(); i++) {
      node.jjtAddChild(((QSLNode)jjtGetChild(i)).negate(), i);
      node.jjtGetChild(i).jjtSetParent(node);
    }
    
    node.jjtClose();
    
    return node;
  }
  
  /**
   * Rewrites the operands in place; only children 0 and 1 are visited.
   */
  public QSLNode DNF(){
    jjtAddChild(((QSLNode)jjtGetChild(0)).DNF(),0);
    jjtAddChild(((QSLNode)jjtGetChild(1)).DNF(),1);
    
    return this;
  }

 
  public int typeCheck(Map types) {
    // The first non-boolean child stops the loop and marks this node UNCHECKED, so later children
    // are not type checked.
    for (int i=0; i < jjtGetNumChildren(); i++) 
      if (((QSLNode)jjtGetChild(i)).typeCheck(types) != BOOLEAN){
        setType(UNCHECKED);
        return UNCHECKED;
      }
       
    setType(BOOLEAN);  
    return BOOLEAN;
  }
  
  public List buildSGR(List roots, QSLNode condensedQuery) {
    // 1° extract the two child of the right and left formulae
    QSLNode left = (QSLNode)jjtGetChild(0);
    QSLNode right=(QSLNode)jjtGetChild(1);
    
    // if neither formulae is a pure integer one
    if (!left.isPureInteger() && !right.isPureInteger())
      return SGR.union(left.buildSGR(roots, condensedQuery), 
                       right.buildSGR(roots, condensedQuery));
    
    // if the integer formulae is left, do a particular handle
    if (left.isPureInteger() && !right.isPureInteger()) {
      // Only the right side gives shapes; each heap's constraint becomes (constraint or left),
      // e.g. x = 3 or (a points to nil) gives the nil heap with (counter = 1) or (x = 3).
      List sgrList = right.buildSGR(roots, condensedQuery);
      Iterator sgrIt = sgrList.iterator();
        
      while (sgrIt.hasNext()) {
        SGR sgr = (SGR)sgrIt.next();
        sgr.setConstraints(formulaeOr(sgr.getConstraints(), left));
      }
                                           
      return sgrList;
    }
    
    // if the integer formulae are right do a particular handle
    if (!left.isPureInteger() && right.isPureInteger()){
      // Mirror case: the integer right side is or-ed into each constraint of the left side's
      // heaps.
      List sgrList = (left.buildSGR(roots, condensedQuery));
      Iterator sgrIt = sgrList.iterator();
      
      while (sgrIt.hasNext()){
        SGR sgr = (SGR)sgrIt.next();
        sgr.setConstraints(formulaeOr(sgr.getConstraints(), right));
      }
      
      return sgrList;
    }

    // if the both left and right formulae are pure integers
    List sgrList = condensedQuery.allSGR(roots);
    // Both sides pure integer: every valid heap gets left or right as its constraint, replacing
    // the one it had.
    Iterator sgrIt = sgrList.iterator();
    
    while (sgrIt.hasNext())
      ((SGR)sgrIt.next()).setConstraints(formulaeOr(left, right));
    
    return sgrList;
  }
  
  // produce a formulae addapted for yices
  public String yicesFormulae(List l) {
    // Prefix form for yices: two operands give ( or a b ) with each operand's own text.
    String formulae = " ( or ";
  
    // produce the operands
    for (int i = 0; i < jjtGetNumChildren(); i++)
       formulae += ((QSLNode)jjtGetChild(i)).yicesFormulae(l);
  
    formulae += " ) ";
  
    // return the output
    return formulae;
  }
  
  public String out(FileOutput out){
    String res=new String();
    // Each operand sits in its own parentheses, joined by the output's or sign.
    res=out.leftP()+
        ((QSLNode)jjtGetChild(0)).out(out)+
        out.rightP();
    
    for (int i=1; i<jjtGetNumChildren();i++) {
      QSLNode child=(QSLNode)jjtGetChild(i);
      res+=out.or() + out.leftP()+ child.out(out) + out.rightP();
    }
    return res;
  }
}
