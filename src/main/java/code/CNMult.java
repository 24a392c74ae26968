/*
 * Integer multiplication over any number of children, itself typed INTEGER when every child is
 * INTEGER. out chains the child texts with the output's mult operator, so children a, b and c
 * print with that operator between each pair, and evaluate never reads the heap.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNMult extends CodeNode implements Expression {

	public CNMult(int i) {
		super(i);
	}
	public int typeCheck(Map<String, Integer> map) {
		CodeNode current;
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			if (current.typeCheck(map) != INTEGER) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		type = INTEGER;
		return INTEGER;
	}
	
	public String out(FileOutput file){
		CodeNode current;
		String firstTerm = "";
		firstTerm = ((CodeNode) jjtGetChild(0)).out(file);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			firstTerm = firstTerm + file.mult() + current.out(file);
		}
		return firstTerm;
	}

	public int evaluate(Heap heap) {
		return unknownBecauseOfInt_;
	}

	public boolean isPureMemory() {
		return false;
	}

	public boolean isPureInteger() {
		return true;
	}

}
