/*
 * Existential quantifier over a location. Child 0 is the bound identifier and child 1 is the body.
 * negate yields a ForAll over negated children, and DNF normalises only the body.
 */
package qsl;

import java.util.Map;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLExist extends QSLNode {
	public QSLExist(int id) {
		super(id);
	}

	public QSLExist(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		QSLNode node = new QSLForAll(QSLParserTreeConstants.JJTFORALL);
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
		// The binding is stored before the body is checked, so the body can see it. It overwrites
		// any earlier type for the same name and stays in the map after return.
		variables.put(((QSLId) jjtGetChild(0)).name(), new Integer(LOCATION));
		if (((QSLNode) jjtGetChild(1)).typeCheck(variables) != BOOLEAN) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		setType(BOOLEAN);
		return BOOLEAN;
	}

}
