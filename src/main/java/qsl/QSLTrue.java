package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLTrue extends QSLNode {
  
  public QSLTrue(int p) { super (p); }
  
  public QSLTrue(QSLParser p, int i) { super(p, i); }
  
  /**
   * Negation yields a new, childless QSLFalse (node id JJTFALSE) under the same parent.
   */
  public QSLNode negate() {
    QSLNode node = new QSLFalse(QSLParserTreeConstants.JJTFALSE);
    
    node.jjtOpen();
    node.jjtSetParent(jjtGetParent());
    node.jjtClose();
    
    return node;
  }
  
    
  public int typeCheck(Map types) {
    setType(BOOLEAN);  
    return BOOLEAN;
  }
  
  public String yicesFormulae(List l) {
  
    // produce the formulae
    String formulae = " true ";
   
    // return the output
    return formulae;
  }
  
  public List buildSGR(List roots, QSLNode condensedQuery) {
    // True holds on every valid heap, so it returns clones of all of them.
    return condensedQuery.allSGR(roots);
  }
  
  
  public String out(FileOutput out){
    return out.True();
  }
}
