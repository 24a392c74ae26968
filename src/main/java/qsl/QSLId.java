package qsl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/**
 * Identifier node.
 */
public class QSLId extends QSLNode {

	/**
	 * name of the identifier.
	 */
	private String name;
	
	/**
	 * Instantiates a new identifier node.
	 */
	public QSLId(int id) {
		super(id);
	}

	public QSLId(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		return this;
	}
	
	/**
	 * Sets the name of the identifier.
	 * @param name	name of the identifier
	 */
	public void setName(String name){
		this.name = name;
	}

	/**
	 * Returns the identifier's name.
	 * @return	the name
	 */
	public String name(){
		return this.name;
	}
	

	public String toString(){
		return "Id : " + name;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// A type already recorded for this name overrides the node's own type, so all occurrences
		// of a name agree.
		Integer oldType = (Integer)types.get(name);
		if (oldType != null) {
			setType(oldType.intValue());
			return oldType.intValue();
		} else {
			// An unknown name with no preset type defaults to POINTER and is recorded. A preset type is
			// registered as it stands, so later occurrences inherit it.
			if (type == UNCHECKED){
				types.put(name, new Integer(POINTER));
				setType(POINTER);
				return POINTER;
			} else {
				types.put(name,new Integer(type));
				return type;
			}
		}
	}
	
	public Map types(){
		Map t = new HashMap();
		t.put(name,new Integer(type));
		return t;
	}
	
	public String yicesFormulae(List vars){
		return " "+ name() + " ";
	}
	
	public Object clone(){
		// The clone copies only the name and type, with node id JJTID. It has no parent or children.
		QSLId id = new QSLId(QSLParserTreeConstants.JJTID);
		id.setName(new String(name));
		id.setType(type);
		return id;
	}	
	
	/**
	 * @see QSLNode#out(FileOutput)
	 */
	public String out(FileOutput outs) {
		return outs.id(name);
	}
}
