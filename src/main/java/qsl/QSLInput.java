/*
 * Holds a precondition (child 0) and a postcondition (child 1). typeCheck must run before
 * buildSGR, because it fills the per-side type maps that buildSGR passes to roots().
 */
package qsl;

import heap.Root;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qsl.parser.QSLParser;

/**
 * Input specification, made of a precondition and a postcondition.
 */
public class QSLInput extends QSLNode {

	private Map preTypes;
	private Map postTypes;
	private List preSGRs;
	private List postSGRs;
	
	/**
	 * Instantiates a new input node.
	 */
	public QSLInput(int id) {
		super(id);
	}

	public QSLInput(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		jjtOpen();
		// Negate all the children
		for (int i=0; i < jjtGetNumChildren(); i++){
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
	
	/**
	 * @see QSLNode#QNF()
	 */
	public QSLNode QNF(){
		jjtAddChild(((QSLNode)jjtGetChild(0)).QNF(), 0);
		return this;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// Each side is checked against its own copy of the incoming map, so names typed in the
		// precondition do not leak into the postcondition, and the caller's map stays unchanged.
		this.preTypes = new HashMap(types);
		this.postTypes = new HashMap(types);
		int preType = ((QSLNode)jjtGetChild(0)).typeCheck(this.preTypes);
		int postType = ((QSLNode)jjtGetChild(1)).typeCheck(this.postTypes);
		if (preType == BOOLEAN && postType == BOOLEAN) {
			setType(BOOLEAN);
			return BOOLEAN;
		} else {
			setType(UNCHECKED);
			return UNCHECKED;
		}
	}
	
	/**
	 * Only the precondition is translated here.
	 */
	public String yicesFormulae(List vars){
		return ((QSLNode) jjtGetChild(0)).yicesFormulae(vars);
	}
	
	public QSLNode getPrecondition() {
		return (QSLNode) jjtGetChild(0);
	}
	
	public QSLNode getPostcondition() {
		return (QSLNode) jjtGetChild(1);
	}
	
	public void buildSGR(List roots) {
		QSLNode precondition = getPrecondition();
		QSLNode postcondition = getPostcondition();
		List preroots = precondition.roots(this.preTypes);
		List postroots = postcondition.roots(this.postTypes);
		// Each caller-supplied root is appended to both sides' lists unless already present; for
		// example, preroots [x] with roots [x, y] become [x, y].
		for (Iterator it = roots.iterator(); it.hasNext();) {
			Root root = (Root)it.next();
			if (!preroots.contains(root))
				preroots.add(root);
			if (!postroots.contains(root))
				postroots.add(root);
		}
		// Each side's condition node is also passed as its own condensed query.
		this.preSGRs = precondition.buildSGR(preroots,precondition);
		this.postSGRs = postcondition.buildSGR(postroots,postcondition);
	}
	

	/**
	* @see QSLNode#getPostSGRs()
	*/
	public List getPostSGRs() {
		return this.postSGRs;
	}
	
	/**
	* @see QSLNode#getPreSGRs()
	*/
	public List getPreSGRs() {
		return this.preSGRs;
	}
}
