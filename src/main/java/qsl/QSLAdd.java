package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;

/**
 * Defines a QSLAdd node of the abstract syntax tree for the parser.
 * 
 */
public class QSLAdd extends QSLNode {
	public QSLAdd(int id) {
		super(id);
	}

	public QSLAdd(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * An integer sum has no logical negation, so the node stays as it is.
	 */
	public QSLNode negate() {
		return this;
	}

	public int typeCheck(Map variables) {
		// every operand must be an INTEGER; UNCHECKED marks a type error
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (((QSLNode) jjtGetChild(i)).typeCheck(variables) != INTEGER) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		setType(INTEGER);
		return INTEGER;
	}

	/**
	 * Prefix form: children a, b, c give " ( + a b c ) ".
	 */
	public String yicesFormulae(List variables) {
		String s = " ( + ";
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			s += (((QSLNode) jjtGetChild(i)).yicesFormulae(variables));
		}
		s += " ) ";
		return s;
	}

	/**
	 * Infix form "a + b + c" with no parentheses. Needs at least one child.
	 */
	public String out(FileOutput out) {
		QSLNode child;
		String outf = new String();
		child = (QSLNode) jjtGetChild(0);
		outf = child.out(out);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			child = (QSLNode) jjtGetChild(i);
			outf += out.add();
			outf += child.out(out);
		}
		return outf;
	}
}
