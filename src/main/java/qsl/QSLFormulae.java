/*
 * Top-level node wrapping a formula: negation negates every child in place, DNF, QNF and the Yices
 * translation work only on child 0, and the type check needs every child to be BOOLEAN.
 */
package qsl;

import java.util.List;
import java.util.Map;

import qsl.parser.QSLParser;

public class QSLFormulae extends QSLNode {

	public QSLFormulae(int id) {
		super(id);
	}

	public QSLFormulae(QSLParser p, int id) {
		super(p, id);
	}
	
	public QSLNode negate(){
		jjtOpen();
		// Negate all the children
		for (int i=0; i < jjtGetNumChildren(); i++){
			// Each negated child replaces the original at the same index and is re-parented here,
			// so this node is reused, not copied.
			jjtAddChild(((QSLNode) jjtGetChild(i)).negate(),i);
			jjtGetChild(i).jjtSetParent(this);
		}
		jjtClose();
		return this;
	}

	/**
	 * @see QSLNode#DNF()
	 */
	public QSLNode DNF(){
		jjtAddChild(((QSLNode)jjtGetChild(0)).DNF(), 0);
		return this;
	}
	
	public QSLNode QNF(){
		jjtAddChild(((QSLNode)jjtGetChild(0)).QNF(), 0);
		return this;
	}
	
	public int typeCheck(Map types){
		for (int i=0; i < jjtGetNumChildren(); i++)
			if (((QSLNode) jjtGetChild(i)).typeCheck(types) != BOOLEAN) {
				this.type = UNCHECKED;
				return UNCHECKED;
			}
		setType(BOOLEAN);
		return BOOLEAN;
	}
	
	public String yicesFormulae(List vars){
		return ((QSLNode) jjtGetChild(0)).yicesFormulae(vars);
	}

}
