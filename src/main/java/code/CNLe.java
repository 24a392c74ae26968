/*
 * Less-or-equal comparison, typed BOOLEAN when all children are INTEGER and UNCHECKED if any child
 * has another type. out joins child texts with the output's le operator, and evaluate returns the
 * integer-unknown code without reading the heap.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNLe extends CodeNode implements Expression {

	public CNLe(int i) {
		super(i);
	}
	
	public int typeCheck(Map<String, Integer> map){
		CodeNode current;
		for(int i=0;i<jjtGetNumChildren();i++){
			current = (CodeNode) jjtGetChild(i);
			if(current.typeCheck(map)!=INTEGER){
				type=UNCHECKED;
				return UNCHECKED;
			}
		}
		type=BOOLEAN;
		return BOOLEAN;
	}
	
	public String out(FileOutput file){
		CodeNode current;
		String firstTerm ="";
		firstTerm = ((CodeNode)jjtGetChild(0)).out(file);
		for(int i=1;i<jjtGetNumChildren();i++){
			current = (CodeNode) jjtGetChild(i);
			firstTerm=firstTerm+file.le()+current.out(file);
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
