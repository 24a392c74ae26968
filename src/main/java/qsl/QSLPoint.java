package qsl;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/**
 * Points-to atom: child 0 is the pointed id and child 1 the pointer, either an id or nil.
 */
public class QSLPoint extends QSLNode {
  
  public QSLPoint(int p) { super (p); }
  
  public QSLPoint(QSLParser p, int i) { super(p, i); }

  public QSLNode negate() {
    // Negation only wraps this node in a Not and reparents it under that Not.
    QSLNode node = new QSLNot(QSLParserTreeConstants.JJTNOT);
    
    node.jjtOpen();
    node.jjtSetParent(jjtGetParent());
    node.jjtAddChild(this, 0);      
    jjtSetParent(node);
    node.jjtClose();
    
    return node;
  }
  
  public List buildSGR(List roots, QSLNode condensedQuery) {
    // 1° extract the two child of the points module
    QSLId pointed = (QSLId)jjtGetChild(0);
    QSLNode pointer = (QSLNode)jjtGetChild(1);
    
    List psgr = new LinkedList();
    
    // 2° CASE the pointer is an id, then produce the shape
    // --->a is a pointer like the others PTA
    if (pointer instanceof QSLId){
      // Each id gets a root linked to its own vertex with a fresh counter. The second Root
      // argument is Root.LOCATION for LOCATION and Root.POINTER otherwise, matching roots().
      Heap h = new Heap();
      Root rp = new Root(pointed.name(), 
                 (pointed.getType()==LOCATION) ? Root.LOCATION : Root.POINTER);
      Vertex cp = new Vertex(h.uniqueCounter());
      
      h.add(rp);h.add(cp); h.link(rp, cp);
      
      Root rq = new Root(((QSLId)pointer).name(), 
                 (((QSLId)pointer).getType()==LOCATION) ? Root.LOCATION : Root.POINTER);
      Vertex cq = new Vertex(h.uniqueCounter());
      
      h.add(rq);h.add(cq); h.link(rq, cq);
      
      // the vertex of p points to the vertex of the pointed id; the
      // constraint requires the first counter to be 1 and the second 0
      h.link(cp,cq);  
      
      SGR sgr =new SGR();
      sgr.setHeap(h);
      
      // The source vertex counter is fixed to 1 and the target vertex counter to 0.
      sgr.setConstraints(formulaeAnd(formulaeAEqualsInt(cp.counter(),1),
                                       formulaeAEqualsInt(cq.counter(),0)));
      
      psgr.add(sgr);      
      return psgr;
    } else 
     // 3° CASE the pointer is nil , then produce the shape
    // --->a is a pointer to nil
    if (pointer instanceof QSLNil){
      // A pointer to nil has a single root and vertex with no outgoing edge, and its counter is 1.
      Heap h = new Heap();
      Root rp = new Root(pointed.name(), 
                 (pointed.getType()==LOCATION) ? Root.LOCATION : Root.POINTER);
      Vertex cp = new Vertex(h.uniqueCounter());
      
      h.add(rp);h.add(cp); h.link(rp, cp);
      
      // the vertex of p must have a counter equal to 1
      
      SGR sgr =new SGR();
      sgr.setHeap(h);
      sgr.setConstraints(formulaeAEqualsInt(cp.counter(),1));
      
      psgr.add(sgr);      
      return psgr;
    } else return null;
  }
  
  
  
  /**
   * Every child must type as LOCATION or POINTER.
   */
  public int typeCheck(Map types) {
    for (int i=0; i < jjtGetNumChildren(); i++) {
      int childType = ((QSLNode)jjtGetChild(i)).typeCheck(types);
      if ((childType == LOCATION) || 
          (childType == POINTER))
        continue;
      else {   
          setType(UNCHECKED);
          return UNCHECKED;
      }
    }
       
    setType(BOOLEAN);  
    return BOOLEAN;
  }
}
