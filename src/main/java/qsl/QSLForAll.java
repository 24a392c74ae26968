/*
 * Universal quantifier over a location, with the bound identifier as child 0 and the body as child
 * 1. It is the dual of QSLExist: negate yields an Exist over negated children.
 */
package qsl;

import java.util.Map;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLForAll extends QSLNode {
	public QSLForAll(int id) {
		super(id);
	}

	public QSLForAll(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		QSLNode node = new QSLExist(QSLParserTreeConstants.JJTEXIST);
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
	 * The identifier in child 0 is left alone; only the body is replaced by its normal form.
	 */
	public QSLNode DNF() {
		this.jjtAddChild(((QSLNode) this.jjtGetChild(1)).DNF(), 1);
		return this;
	}

	/**
	 * As in QSLExist, the variable is bound as LOCATION in the shared map, and the entry stays after
	 * return.
	 */
	public int typeCheck(Map variables) {
		variables.put(((QSLId) jjtGetChild(0)).name(), new Integer(LOCATION));
		if (((QSLNode) jjtGetChild(1)).typeCheck(variables) != BOOLEAN) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		setType(BOOLEAN);
		return BOOLEAN;
	}

}
