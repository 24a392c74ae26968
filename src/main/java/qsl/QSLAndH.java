/*
 * Heap-level conjunction node whose two operands must both be formulas. Its graphs are the
 * SGR.setComposition of the graph lists built for its two children.
 */
package qsl;

import java.util.List;
import java.util.Map;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

public class QSLAndH extends QSLNode {
	public QSLAndH(int id) {
		super(id);
	}

	public QSLAndH(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * There is no dual node, so negation wraps this node in a Not. The Not takes over this node's
	 * parent, and this node is reparented under it.
	 */
	public QSLNode negate() {
		QSLNode node = new QSLNot(QSLParserTreeConstants.JJTNOT);
		node.jjtOpen();
		node.jjtSetParent(this.jjtGetParent());
		node.jjtAddChild(this, 0);
		node.jjtClose();
		this.jjtSetParent(node);
		return node;
	}

	public int typeCheck(Map variables) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (((QSLNode) jjtGetChild(i)).typeCheck(variables) != BOOLEAN) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		setType(BOOLEAN);
		return BOOLEAN;
	}

	public List buildSGR(List roots, QSLNode condensedQuery) {
		// build operands
		List aSgr = ((QSLNode) jjtGetChild(0)).buildSGR(roots, condensedQuery);
		List bSgr = ((QSLNode) jjtGetChild(1)).buildSGR(roots, condensedQuery);

		return SGR.setComposition(aSgr, bSgr);
	}
}
