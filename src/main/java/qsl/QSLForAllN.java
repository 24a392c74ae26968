package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/* forall node */
public class QSLForAllN extends QSLNode {

	public QSLForAllN(int id) {
		super(id);
	}

	public QSLForAllN(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * Negation builds a new exists node (node id JJTEXISTN) and negates every child into it,
	 * including the bound variable, which negates to itself.
	 */
	public QSLNode negate() {
		QSLNode q = new QSLExistN(QSLParserTreeConstants.JJTEXISTN);
		q.jjtOpen();
		q.jjtSetParent(jjtGetParent());
		// Negate all the children
		for (int i=0; i < jjtGetNumChildren(); i++){
			q.jjtAddChild(((QSLNode) jjtGetChild(i)).negate(),i);
			q.jjtGetChild(i).jjtSetParent(q);
		}
		q.jjtClose();
		return q;
	}
	
	/**
	 * @see QSLNode#DNF()
	 */
	public QSLNode DNF(){
		// Only the quantified formula (child 1) is normalised; the bound variable in child 0 is
		// left untouched.
		jjtAddChild(((QSLNode)jjtGetChild(1)).DNF(), 1);
		return this;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// Child 0 is the bound integer variable, child 1 the quantified formula
		types.put(((QSLId)jjtGetChild(0)).name(),new Integer(INTEGER));
		// The bound name is typed as INTEGER in the shared map before the body is checked, and
		// it stays in that map afterwards.
		if (((QSLNode)jjtGetChild(1)).typeCheck(types) != BOOLEAN) {
			this.type = UNCHECKED;
			return UNCHECKED;
		} else {
			this.setType(BOOLEAN);
			return BOOLEAN;
		}
	}
	
	public String yicesFormulae(List vars){
		String idS = ((QSLId) jjtGetChild(0)).name();
		// The bound name is appended to vars. For variable i, the output is " ( forall (i::nat)"
		// followed by the body, then " ) ".
		vars.add(idS);
		
		String formulae = " ( forall (" + idS +"::nat)";			
		
		for (int i=1; i < jjtGetNumChildren(); i++){
			formulae += (((QSLNode) jjtGetChild(i)).yicesFormulae(vars));
		}
		
		return formulae + " ) ";
	}
	
	/**
	 * @see QSLNode#out(FileOutput)
	 */
	public String out(FileOutput outs) {
		String buffer = new String();
		buffer += outs.forall(((QSLNode) jjtGetChild(0)).out(outs));
		buffer += outs.leftP();
		for (int i=1; i < jjtGetNumChildren(); i++){
			QSLNode child = (QSLNode) jjtGetChild(i);
			buffer += child.out(outs);
		}
		buffer += outs.rightP();
		return buffer;
	}
	
	/** 
	 * @see QSLNode#buildSGR(List,QSLNode)
	 */
	public List buildSGR(List roots,QSLNode condensedQuery){
		// buildSGR always throws, so a forall must never reach graph construction.
		throw new RuntimeException("Do not use forall quantifiers on integers in qsl formula, this is nonsense !\n" +
									"Use global integers on both pre and post conditions.");
	}

}
