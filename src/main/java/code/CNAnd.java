/*
 * Conjunction whose children must all be BOOLEAN; out joins their text with the output's and
 * operator, and evaluate decides it against a heap only when every child is pure memory.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNAnd extends CodeNode implements Expression {

	public CNAnd(int i) {
		super(i);
	}
	// type codes: 3 boolean, -1 type error
	public int typeCheck(Map<String, Integer> map) {
		CodeNode current;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			if (current.typeCheck(map) != BOOLEAN) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		type = BOOLEAN;
		return BOOLEAN;
	}
	
	public String out(FileOutput file){
		CodeNode current;
		String firstTerm = "";
		firstTerm = ((CodeNode) jjtGetChild(0)).out(file);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			firstTerm = firstTerm + file.and() + current.out(file);
		}
		return firstTerm;
	}

	// results: 0 pure integer, 2 mixed, 3 true, otherwise the first non-true child result
	public int evaluate(Heap heap) {
				
		// Any integer child makes the whole conjunction undecidable on the heap: an all-integer
		// conjunction reports that cause, and a mix of integer and pointer children reports the
		// mixed one.
		if (!isPureMemory()) {
			if (isPureInteger())
				return unknownBecauseOfInt_;
			else
				return unknownBecauseOfMixed_;
		} else {
			for (int i = 0; i < jjtGetNumChildren(); i++) {
				int current = ((Expression) jjtGetChild(i)).evaluate(heap);
				
				// Stops at the first child that is not true_: for (x == null) and (y == z) with x
				// bound, the first child yields false_ and the second is never evaluated.
				if(current != true_) {
					return current;
				}
				
			}
		}
		return true_;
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
			
			if(!current) {
				return false;
			}
		}
		return true;
	}
}
