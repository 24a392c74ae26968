package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;

/**
 * Defines a QSLEq node of the abstract syntax tree for the parser.
 * 
 */
public class QSLEq extends QSLNode {
	public QSLEq(int id) {
		super(id);
	}

	public QSLEq(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		QSLNode node = new QSLNEq(12);
		node.jjtOpen();
		node.jjtSetParent(this.jjtGetParent());
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			node.jjtAddChild(jjtGetChild(i), i);
			node.jjtGetChild(i).jjtSetParent(node);
		}
		node.jjtClose();
		return node;
	}

	/**
	 * The first operand's type fixes what the others must have. For example, if it is 0, every
	 * other operand must also be 0. Types 1 and 2 are the exception. The result is always a
	 * formula (3).
	 */
	public int typeCheck(Map variables) {
		int eqType = -1;
		QSLNode child;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			if (i == 0) {
				if ((eqType = child.typeCheck(variables)) == -1) {
					type = -1;
					return -1;
				}
			} else if (((eqType == 2) || (eqType == 1))) {
				// types 1 and 2 may be compared with each other
				int childType = child.typeCheck(variables);
				if ((childType != 2) && (childType != 1)) {
					type = -1;
					return -1;
				}
			} else {
				if ((child.typeCheck(variables) != eqType)) {
					type = -1;
					return -1;
				}
			}
		}
		setType(3);
		return 3;
	}

	/**
	 * Prefix form: children a, b give " ( = a b ) ".
	 */
	public String yicesFormulae(List variables) {
		String s = " ( = ";
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			s += (((QSLNode) jjtGetChild(i)).yicesFormulae(variables));
		}
		s += " ) ";
		return s;
	}

	/**
	 * Infix form "a = b". Needs at least one child.
	 */
	public String out(FileOutput out) {
		QSLNode child;
		String outf = new String();
		child = (QSLNode) jjtGetChild(0);
		outf = child.out(out);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			outf += out.eq();
			outf += child.out(out);
		}

		return outf;
	}
}
