/*
 * Leaf formula that is always BOOLEAN and negates to itself. It yields exactly one graph, an empty
 * Heap with true constraints, whatever roots or condensed query are passed.
 */
package qsl;

import heap.Heap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qsl.parser.QSLParser;

public class QSLEmpty extends QSLNode {

	public QSLEmpty(int id) {
		super(id);
	}

	public QSLEmpty(QSLParser p, int id) {
		super(p, id);
	}

	public QSLNode negate() {
		return this;
	}

	public List buildSGR(List roots, QSLNode condensedQuery) {
		List l = new LinkedList();
		SGR sgr = new SGR();
		sgr.setHeap(new Heap());
		sgr.setConstraints(formulaeTrue());
		l.add(sgr);
		return l;
	}

	public int typeCheck(Map variables) {
		setType(BOOLEAN);
		return BOOLEAN;
	}

}
