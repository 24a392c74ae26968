/*
 * Binary conjunction in the QSL syntax tree. negate applies De Morgan to produce an Or of negated
 * children, DNF pushes the conjunction below disjunctions, and typeCheck requires both operands to
 * be formulas. buildSGR turns the conjunction into heap graphs with integer constraints.
 * yicesFormulae renders it as a Yices term, and out renders it through a FileOutput backend.
 */
package qsl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLAnd extends QSLNode {
	public QSLAnd(int id) {
		super(id);
	}

	public QSLAnd(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * De Morgan: not (a and b) becomes (not a) or (not b). The new Or takes this node's parent,
	 * and each negated child is reparented to it.
	 */
	public QSLNode negate() {
		QSLNode node = new QSLOr(QSLParserTreeConstants.JJTOR);
		node.jjtOpen();
		node.jjtSetParent(this.jjtGetParent());
		for (int i = 0; i < this.jjtGetNumChildren(); i++) {
			node.jjtAddChild(((QSLNode) this.jjtGetChild(i)).negate(), i);
			node.jjtGetChild(i).jjtSetParent(node);
		}
		node.jjtClose();
		return node;
	}

	/**
	 * Reads only children 0 and 1. When only the left side is an Or, (a or b) and c becomes (a and
	 * c) or (b and c), and each new And is normalised recursively. The same c node object is
	 * placed in both new Ands.
	 */
	public QSLNode DNF() {
		if ((this.jjtGetChild(0) instanceof QSLOr)
				&& (!(this.jjtGetChild(1) instanceof QSLOr))) {
			QSLAnd and0 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			QSLNode or = (QSLNode) this.jjtGetChild(0);
			and0.jjtAddChild(or.jjtGetChild(0), 0);
			and0.jjtAddChild(this.jjtGetChild(1), 1);
			QSLAnd and1 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			and1.jjtAddChild(or.jjtGetChild(1), 0);
			and1.jjtAddChild(this.jjtGetChild(1), 1);
			QSLOr node0 = new QSLOr(QSLParserTreeConstants.JJTOR);
			node0.jjtAddChild(and0.DNF(), 0);
			node0.jjtAddChild(and1.DNF(), 1);
			return node0;
		}
		// Mirror case: a and (b or c) becomes (a and b) or (a and c).
		if ((this.jjtGetChild(1) instanceof QSLOr)
				&& (!(this.jjtGetChild(0) instanceof QSLOr))) {
			QSLAnd and0 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			QSLNode or = (QSLNode) this.jjtGetChild(1);
			and0.jjtAddChild(this.jjtGetChild(0), 0);
			and0.jjtAddChild(or.jjtGetChild(0), 1);
			QSLAnd and1 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			and1.jjtAddChild(this.jjtGetChild(0), 0);
			and1.jjtAddChild(or.jjtGetChild(1), 1);
			QSLOr node0 = new QSLOr(QSLParserTreeConstants.JJTOR);
			node0.jjtAddChild(and0.DNF(), 0);
			node0.jjtAddChild(and1.DNF(), 1);
			return node0;
		}
		// Both children are replaced in place by their normal forms. If either one turned into an
		// Or, this node is normalised again to distribute over it.
		if ((this.jjtGetChild(0) instanceof QSLAnd)
				&& (this.jjtGetChild(1) instanceof QSLAnd)) {
			this.jjtAddChild(((QSLNode) this.jjtGetChild(0)).DNF(), 0);
			this.jjtAddChild(((QSLNode) this.jjtGetChild(1)).DNF(), 1);
			if (!(this.jjtGetChild(0) instanceof QSLOr)
					&& !(this.jjtGetChild(1) instanceof QSLOr)) {
				return this;
			}
			return this.DNF();
		}
		// Only the left Or is split here. Each new And still has the right Or as its second child,
		// and its own DNF call distributes over it. The resulting Or is then normalised once more.
		if ((this.jjtGetChild(0) instanceof QSLOr)
				&& (this.jjtGetChild(1) instanceof QSLOr)) {
			QSLAnd and0 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			QSLNode or = (QSLNode) this.jjtGetChild(0);
			and0.jjtAddChild(or.jjtGetChild(0), 0);
			and0.jjtAddChild(this.jjtGetChild(1), 1);
			QSLAnd and1 = new QSLAnd(QSLParserTreeConstants.JJTAND);
			and1.jjtAddChild(or.jjtGetChild(1), 0);
			and1.jjtAddChild(this.jjtGetChild(1), 1);
			QSLOr node0 = new QSLOr(QSLParserTreeConstants.JJTOR);
			node0.jjtAddChild(and0.DNF(), 0);
			node0.jjtAddChild(and1.DNF(), 1);

			return node0.DNF();
		}
		// Any other shape, such as a leaf beside an And, is returned as it is, without normalising
		// its children.
		return this;
	}

	public int typeCheck(Map variables) {
		// every operand must be a formula (BOOLEAN); UNCHECKED marks a type error
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (((QSLNode) jjtGetChild(i)).typeCheck(variables) != BOOLEAN) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		setType(BOOLEAN);
		return BOOLEAN;
	}

	/**
	 * Pure integer operands become constraints instead of heap graphs. If both are integer, every
	 * graph from condensedQuery gets their conjunction. If one is, it is added to the other side's
	 * constraints. Otherwise the two graph lists are intersected.
	 */
	public List buildSGR(List roots, QSLNode condensedQuery) {
		QSLNode node1 = (QSLNode) jjtGetChild(0);
		QSLNode node2 = (QSLNode) jjtGetChild(1);
		if (node1.isPureInteger() || node2.isPureInteger()) {
			if (node1.isPureInteger()) {
				if (node2.isPureInteger()) {
					List sgrs = condensedQuery.allSGR(roots);
					Iterator it = sgrs.iterator();
					while (it.hasNext()) {
						SGR sgr = (SGR) it.next();
						sgr.setConstraints(formulaeAnd(node1, node2));
					}
					return sgrs;
				}
				List sgrs = node2.buildSGR(roots, condensedQuery);
				Iterator it = sgrs.iterator();
				while (it.hasNext()) {
					SGR sgr = (SGR) it.next();
					sgr
							.setConstraints(formulaeAnd(sgr.getConstraints(),
									node1));
				}
				return sgrs;
			}
			List sgrs = node1.buildSGR(roots, condensedQuery);
			Iterator it = sgrs.iterator();
			while (it.hasNext()) {
				SGR sgr = (SGR) it.next();
				sgr
						.setConstraints(formulaeAnd(sgr.getConstraints(),
								node2));
			}
			return sgrs;
		}
		return SGR.intersection(node1.buildSGR(roots, condensedQuery), node2
				.buildSGR(roots, condensedQuery));
	}

	/**
	 * Yices uses prefix notation, so a and b becomes ( and a b ).
	 */
	public String yicesFormulae(List variables) {
		String s = " ( and ";
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			s += (((QSLNode) jjtGetChild(i)).yicesFormulae(variables));
		}
		s += " ) ";
		return s;
	}

	/**
	 * Each operand is put in parentheses before the operands are joined, so nested disjunctions
	 * keep their grouping. With FastFile, a and b renders as ( a ) && ( b ).
	 */
	public String out(FileOutput out) {
		QSLNode child;
		String outf = new String();
		child = (QSLNode) jjtGetChild(0);
		outf += out.leftP();
		outf += child.out(out);
		outf += out.rightP();
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			outf += out.and();
			outf += out.leftP();
			outf += child.out(out);
			outf += out.rightP();
		}

		return outf;
	}
}
