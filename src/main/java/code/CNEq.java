/*
 * Equality node: typeCheck requires every child to share the first child's type, and evaluate
 * decides pointer and boolean equality against a heap. evaluate reads only children 0 and 1,
 * comparing roots by the vertices the heap binds them to.
 */
package code;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.util.Map;

import output.FileOutput;

public class CNEq extends CodeNode implements Expression {

	public CNEq(int i) {
		super(i);
	}

	public int typeCheck(Map<String, Integer> map) {
		CodeNode current;
		// This local shadows the inherited type field, so results are stored through this.type.
		int type = UNCHECKED;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			if (i == 0) {
				type = current.typeCheck(map);
				if (type == UNCHECKED) {
					this.type = UNCHECKED;
					return UNCHECKED;
				}
			} else {
				if (current.typeCheck(map) != type) {
					this.type = UNCHECKED;
					return UNCHECKED;
				}
			}
		}
		this.type = BOOLEAN;
		return BOOLEAN;
	}

	public String out(FileOutput file) {
		CodeNode current;
		String firstTerm = "";
		firstTerm = ((CodeNode) jjtGetChild(0)).out(file);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			firstTerm = firstTerm + file.eq() + current.out(file);
		}
		return firstTerm;
	}

	// results: 0 pure integer, 1 undetermined, 2 mixed, 3 true, 4 false
	public int evaluate(Heap heap) {
		// Any integer operand makes the comparison undecidable here, reported as purely integer or
		// as mixed.
		if (!isPureMemory()) {
			if (isPureInteger())
				return unknownBecauseOfInt_;
			else
				return unknownBecauseOfMixed_;
		} else {
			
			// Boolean operands are equal when their evaluation codes match, undetermined when
			// either one is.
			if (((CodeNode) jjtGetChild(0)).type() == BOOLEAN) {
				// For (x == null) == (y == null) with both roots unbound, both sides give true_
				// and the result is true_; true_ against false_ gives false_.
				int lhs = ((Expression) jjtGetChild(0)).evaluate(heap);
				int rhs = ((Expression) jjtGetChild(1)).evaluate(heap);

				if (lhs == unknownBecauseOfPointer_ || rhs == unknownBecauseOfPointer_)
					return unknownBecauseOfPointer_;
				if (lhs == rhs)
					return true_;
				else
					return false_;
			} else if (jjtGetChild(0) instanceof CNId) {
				// A .next access on either side is not resolved, so the result is undetermined
				// rather than guessed.
				if (((CNId) jjtGetChild(0)).next()) {
					return unknownBecauseOfPointer_;
				}
				
				if (jjtGetChild(1) instanceof CNId) {
					if (((CNId) jjtGetChild(1)).next()) {
						return unknownBecauseOfPointer_;
					}
					
					Root lhs = new Root(((CNId) jjtGetChild(0)).name());
					Root rhs = new Root(((CNId) jjtGetChild(1)).name());
					Vertex v1 = heap.getVertex(lhs);
					// Two unbound roots both stand for null and compare equal; otherwise x == y
					// holds only when both roots map to equal vertices.
					if (v1 == null) {
						if (heap.getVertex(rhs) == null)
							return true_;
						else
							return false_;
					} else {
						if (v1.equals(heap.getVertex(rhs)))
							return true_;
						else
							return false_;
					}
					
				} else if (jjtGetChild(1) instanceof CNNull) {
					if (heap.getVertex(new Root(((CNId) jjtGetChild(0)).name())) == null)
						return true_;
					else {
						return false_;
					}
				} else {
					throw new RuntimeException("Expression is not valid");
				}
			} else if (jjtGetChild(0) instanceof CNNull){
				// null == y mirrors x == null, and null == null is always true_.
				if (jjtGetChild(1) instanceof CNId) {
					if(((CNId) jjtGetChild(1)).next())
						return unknownBecauseOfPointer_;
					if (heap.getVertex(new Root(((CNId) jjtGetChild(1)).name())) == null)
						return true_;
					else {
						return false_;
					}
				} else if (jjtGetChild(1) instanceof CNNull) {
					return true_;
				} else {
					throw new RuntimeException("Expression is not valid");
				}
			} else {
				// A left operand that is not boolean, an identifier or null is rejected with a
				// RuntimeException.
				throw new RuntimeException("Expression is not valid");
			}
		}

	}

	public boolean isPureMemory() {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			boolean current = ((Expression) jjtGetChild(i)).isPureMemory();
			if (!current) {
				return false;
			}
		}
		return true;
	}

	public boolean isPureInteger() {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			boolean current = ((Expression) jjtGetChild(i)).isPureInteger();
			if (!current) {
				return false;
			}
		}
		return true;
	}

}
