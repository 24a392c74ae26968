/*
 * Constant false formula. It negates to a new True node placed under the same parent, prints as
 * false for Yices, and uses the backend's False token for file output.
 */
package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLFalse extends QSLNode {
	public QSLFalse(int id) {
		super(id);
	}

	public QSLFalse(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		QSLNode node = new QSLTrue(QSLParserTreeConstants.JJTTRUE);
		node.jjtOpen();
		node.jjtSetParent(this.jjtGetParent());
		node.jjtClose();
		return node;
	}

	/**
	 * A constant formula. It is BOOLEAN whatever the variables are.
	 */
	public int typeCheck(Map variables) {
		setType(BOOLEAN);
		return BOOLEAN;
	}

	public String yicesFormulae(List variables) {
		return " false ";
	}

	public String out(FileOutput out) {
		return out.False();
	}
}
