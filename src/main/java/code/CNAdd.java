/*
 * Integer addition over any number of children: typeCheck accepts it only when every child checks
 * as INTEGER, out joins the children's text with the output's add operator, and evaluate always
 * reports the integer-unknown code without reading the heap.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNAdd extends CodeNode implements Expression {

	public CNAdd(int i) {
		super(i);
	}
	// type codes: 1 integer, -1 type error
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
			firstTerm = firstTerm + file.add() + current.out(file);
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
