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
 * List segment node.
 */
public class QSLLS extends QSLNode {

	public QSLLS(int id) {
		super(id);
	}

	public QSLLS(QSLParser p, int id) {
		super(p, id);
	}	
	
	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		// The segment is wrapped in a not node (node id JJTNOT) that takes over this node's parent,
		// and this node is re-parented under it.
		QSLNode n = new QSLNot(QSLParserTreeConstants.JJTNOT);
		n.jjtOpen();
		n.jjtSetParent(jjtGetParent());
		n.jjtAddChild(this,0);
		jjtSetParent(n);
		n.jjtClose();
		return n;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// First child must be an integer (length of the segment)
		if ( ((QSLNode)jjtGetChild(0)).typeCheck(types) != INTEGER) {
			this.setType(UNCHECKED);
			return UNCHECKED;
		}
		
		// Other ones must be pointers
		for (int i=1; i < jjtGetNumChildren(); i++){
			int childType = ((QSLNode) jjtGetChild(i)).typeCheck(types);
			// Both POINTER (the default for untyped names) and LOCATION are accepted as pointer types.
			if (childType != LOCATION && childType != POINTER) {
				this.setType(UNCHECKED);
				return UNCHECKED;
			}
		}
		this.setType(BOOLEAN);
		return BOOLEAN;
	}
	
	/**
	 * @see QSLNode#buildSGR(List,QSLNode)
	 */
	public List buildSGR(List roots, QSLNode condensedQuery){
		// Children 0 and 1 are cast to identifiers, because their names are used for the roots and
		// in the length constraint.
		QSLId id0 = (QSLId)jjtGetChild(0);
		QSLId id1 = (QSLId)jjtGetChild(1);
		QSLNode id2 = (QSLNode)jjtGetChild(2);
		
		List l = new LinkedList();
		
		if (id2 instanceof QSLId) {			// ls(id0, id1, id2)
			// We build the non acyclic segment:
			Heap h = new Heap();
			// The root is a Root.LOCATION when the identifier is typed LOCATION, and a Root.POINTER
			// otherwise. The same rule applies to r2 and to r below.
			Root r1 = new Root(id1.name(),id1.getType() == LOCATION ? Root.LOCATION : Root.POINTER);
			Vertex v1 = new Vertex(h.uniqueCounter());
			h.add(r1);
			h.add(v1);
			h.link(r1,v1);
			Root r2 = new Root(((QSLId)id2).name(),((QSLId)id2).getType() == LOCATION ? Root.LOCATION : Root.POINTER);
			Vertex v2 = new Vertex(h.uniqueCounter());
			h.add(r2);
			h.add(v2);
			h.link(r2,v2);
			h.link(v1,v2);
			
			SGR s = new SGR();
			s.setHeap(h);
			
			// And set its constraint to v1 = id0 and v2 = 0
			s.setConstraints(QSLNode.formulaeAnd(
								QSLNode.formulaeAEqualsB(v1.counter(),id0.name()),
								QSLNode.formulaeAEqualsInt(v2.counter(),0)));
			// And add this SGR to the list
			l.add(s);
			return l;
		} else {
			if (id2 instanceof QSLNil){
				// We have : ls(id0,id1,nil) i.e. id1 -> ... -> nil, of length id0
				Heap h = new Heap();
				Root r = new Root(id1.name(),id1.getType() == LOCATION ? Root.LOCATION : Root.POINTER);
				Vertex v1 = new Vertex(h.uniqueCounter());
				h.add(r);
				h.add(v1);
				h.link(r,v1);
				
				SGR s = new SGR();
				s.setHeap(h);
	
				s.setConstraints(QSLNode.formulaeAEqualsB(v1.counter(),id0.name()));
				l.add(s);
				return l;
				}
		}
		return null;
	}
}
