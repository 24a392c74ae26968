package qsl;

import java.util.Map;

import qsl.parser.QSLParser;

/**
 * Nil node.
 */
public class QSLNil extends QSLNode {

	public QSLNil(int id) {
		super(id);
	}

	public QSLNil(QSLParser p, int id) {
		super(p, id);
	}
	
	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		// Nil is a term, so negation returns it unchanged.
		return this;
	}

	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// Nil is always typed LOCATION, which pointer checks accept.
		setType(LOCATION);
		return LOCATION;
	}
}
