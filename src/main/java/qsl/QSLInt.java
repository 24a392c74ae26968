package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/**
 * Integer node.
 */
public class QSLInt extends QSLNode {

	/**
	 * Value of the integer .
	 */
	private int value;
	
	/**
	 * Instantiates a new integer node.
	 */
	public QSLInt(int id) {
		super(id);
	}

	public QSLInt(QSLParser p, int id) {
		super(p, id);
	}
	
	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		// An integer is a term, so negating it returns the node unchanged.
		return this;
	}

	/**
	 * Sets the value of the integer .
	 * @param value	value of the integer 
	 */
	public void setValue(int value){
		this.value = value;
	}

	/**
	 * Returns the integer 's value.
	 * @return	the value
	 */
	public int value(){
		return this.value;
	}
	
	/**
	 * @see QSLNode#toString()
	 */
	public String toString(){
		return "Int : " + value;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// Always typed as INTEGER; the map is neither read nor changed.
		setType(INTEGER);
		return INTEGER;
	}
	
	public String yicesFormulae(List vars){
		return " "+ String.valueOf(value()) +" ";
	}
	
	public Object clone(){
		// The clone carries node id JJTINT and copies both value and type.
		QSLInt i = new QSLInt(QSLParserTreeConstants.JJTINT);
		i.setValue(value);
		i.setType(type);
		return i;
	}
	
	/**
	 * @see QSLNode#out(FileOutput)
	 */
	public String out(FileOutput outs) {
		// The value is written directly, without going through outs.
		return String.valueOf(value);
	}
}
