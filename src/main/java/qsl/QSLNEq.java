package qsl;

import java.util.List;
import java.util.Map;

import output.FileOutput;

import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

/**
 * Disequality node.
 */
public class QSLNEq extends QSLNode {

	public QSLNEq(int id) {
		super(id);
	}

	public QSLNEq(QSLParser p, int id) {
		super(p, id);
	}

	/**
	 * @see QSLNode#negate()
	 */
	public QSLNode negate(){
		QSLNode q = new QSLEq(QSLParserTreeConstants.JJTEQ);
		q.jjtOpen();
		q.jjtSetParent(jjtGetParent());
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			q.jjtAddChild(jjtGetChild(i), i);
			q.jjtGetChild(i).jjtSetParent(q);
		}
		q.jjtClose();
		return q;
	}
	
	/**
	 * @see QSLNode#typeCheck(Map)
	 */
	public int typeCheck(Map types){
		// The first child's type decides which rule applies to the remaining operands.
		int originalType = UNCHECKED;
		for (int i=0; i < jjtGetNumChildren(); i++){
			QSLNode child = (QSLNode) jjtGetChild(i);
			if (i == 0){
				// Compute child type for the first child
				originalType = child.typeCheck(types);
				// The check returns UNCHECKED at the first operand that fails, so later operands are
				// never checked.
				if (originalType == UNCHECKED) {
					this.type = UNCHECKED;
					return UNCHECKED;
				}
			} else if (originalType != LOCATION && originalType != POINTER) {
				// Non-pointer operands must all have the same type as the first one
				if (child.typeCheck(types) != originalType) {
					this.type = UNCHECKED;
					return UNCHECKED;
				}
			} else {
				// Pointer operands (P != Q or P != nil) may mix both pointer types
				int childType = child.typeCheck(types);
				if (childType != LOCATION && childType != POINTER) {
					this.type = UNCHECKED;
					return UNCHECKED;
				}
			}
		}
		
		setType(BOOLEAN);
		return BOOLEAN;
	}
	
	public String yicesFormulae(List vars){
		// This builds prefix form. For children x and 3, it gives " ( /=  x  3  ) ".
		String f = " ( /= ";
		for (int i=0; i < jjtGetNumChildren(); i++){
			f += ((QSLNode) jjtGetChild(i)).yicesFormulae(vars);
		}
		return f + " ) ";
	}

	/**
	 * Rendered as the negation of the equality of the operands.
	 */
	public String out(FileOutput out) {
		QSLNode eq = new QSLEq(QSLParserTreeConstants.JJTEQ);
		for (int i = 0; i < jjtGetNumChildren(); i++)
			eq.jjtAddChild(jjtGetChild(i), i);
		return formulaeNot(eq).out(out);
	}
}
