/*
 * Integer counterpart of QSLExist. negate yields a ForAllN over negated children, and DNF
 * normalises only the body. The other methods render the quantifier for Yices or for a FileOutput,
 * and push it into the constraints of the body's graphs.
 */
package qsl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/**
 * An existential over an integer variable, which takes type INTEGER.
 */
public class QSLExistN extends QSLNode {
	public QSLExistN(int id) {
		super(id);
	}

	public QSLExistN(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		QSLNode node = new QSLForAllN(QSLParserTreeConstants.JJTFORALLN);
		node.jjtOpen();
		node.jjtSetParent(this.jjtGetParent());
		for (int i = 0; i < this.jjtGetNumChildren(); i++) {
			node.jjtAddChild(((QSLNode) this.jjtGetChild(i)).negate(), i);
			node.jjtGetChild(i).jjtSetParent(node);
		}
		node.jjtClose();
		return node;
	}

	public QSLNode DNF() {
		this.jjtAddChild(((QSLNode) this.jjtGetChild(1)).DNF(), 1);
		return this;
	}

	public int typeCheck(Map variables) {
		// the bound variable is an INTEGER
		variables.put(((QSLId) jjtGetChild(0)).name(), new Integer(INTEGER));
		if (((QSLNode) jjtGetChild(1)).typeCheck(variables) != BOOLEAN) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		setType(BOOLEAN);
		return BOOLEAN;
	}

	public String yicesFormulae(List variables) {
		String var = ((QSLId) jjtGetChild(0)).name();
		// The name is appended to the caller's list and never removed, so it stays recorded after
		// this term is built.
		variables.add(var);
		// The variable ranges over nat in Yices, so exists n. body renders as ( exists (n::nat)
		// body ).
		String s = " ( exists (" + var + "::nat)";
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			s += (((QSLNode) jjtGetChild(i)).yicesFormulae(variables));
		}
		s += " ) ";
		return s;
	}

	public String out(FileOutput out) {
		QSLNode child;
		String outf = new String();
		// With FastFile this yields exists n . ( body ): the quantifier prefix, then the body in
		// brackets.
		outf = out.exists(((QSLNode) jjtGetChild(0)).out(out));

		outf += out.leftP();
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			outf += child.out(out);
		}
		outf += out.rightP();
		return outf;
	}

	/**
	 * The quantifier is applied to each graph's constraints separately, not to the list as a
	 * whole.
	 */
	public List buildSGR(List roots, QSLNode condensedQuery) {
		List sgrs = ((QSLNode) jjtGetChild(1)).buildSGR(roots, condensedQuery);
		String id = ((QSLId) jjtGetChild(0)).name();
		Iterator it = sgrs.iterator();
		while (it.hasNext()) {
			SGR sgr = (SGR) it.next();
			sgr.setConstraints(formulaeExistsN(id, sgr.getConstraints()));
		}
		return sgrs;
	}
}
