/*
 * Integer literal: typeCheck returns INTEGER without reading the map, out prints the decimal
 * value, and equals matches only nodes of exactly the same class holding the same value. evaluate
 * always gives the integer-unknown code.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNInt extends CodeNode implements Expression {

	private int value;

	public CNInt(int i) {
		super(i);
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	public int typeCheck(Map<String, Integer> map) {
		return INTEGER;
	}

	public String out(FileOutput file) {
		return String.valueOf(value);
	}

	public int evaluate(Heap heap) {

		return unknownBecauseOfInt_;
	}

	public boolean isPureMemory() {
		return false;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		CNInt other = (CNInt) o;
		return other.value == this.value;
	}

	public boolean isPureInteger() {
		return true;
	}

}
