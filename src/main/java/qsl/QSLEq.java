package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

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
		QSLNode node = new QSLNEq(QSLParserTreeConstants.JJTNEQ);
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
	 * The first operand's type fixes what the others must have. For example, if it is INTEGER,
	 * every other operand must also be INTEGER. POINTER and LOCATION are the exception. The result
	 * is always a formula (BOOLEAN).
	 */
	public int typeCheck(Map variables) {
		int eqType = UNCHECKED;
		QSLNode child;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			if (i == 0) {
				if ((eqType = child.typeCheck(variables)) == UNCHECKED) {
					type = UNCHECKED;
					return UNCHECKED;
				}
			} else if (((eqType == LOCATION) || (eqType == POINTER))) {
				// POINTER and LOCATION may be compared with each other
				int childType = child.typeCheck(variables);
				if ((childType != LOCATION) && (childType != POINTER)) {
					type = UNCHECKED;
					return UNCHECKED;
				}
			} else {
				if ((child.typeCheck(variables) != eqType)) {
					type = UNCHECKED;
					return UNCHECKED;
				}
			}
		}
		setType(BOOLEAN);
		return BOOLEAN;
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
