/*
 * Identifier operand carrying a name and a next flag, which CNAsgn and CNEq test before looking
 * the name up as a heap root. Its purity tests read type(), so they depend on typeCheck having run
 * first.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNId extends CodeNode implements Expression {

	private String name;
	private boolean next;

	public CNId(int i) {
		super(i);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	/**
	 * A name absent from the map fails as UNCHECKED; otherwise the mapped code becomes this node's
	 * type.
	 */
	public int typeCheck(Map<String, Integer> map) {
		if (map.get(name) == null) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		type = map.get(name).intValue();
		return type;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

	public boolean next() {
		return next;
	}

	public String out(FileOutput file) {
		return file.id(name);
	}

	public int evaluate(Heap heap) {
		if (!isPureMemory()) {
			return unknownBecauseOfInt_;
		} else {
			return (heap.getVertex(heap.getRoot(name)) != null) ? true_ : false_;
		}
	}

	public boolean isPureMemory() {
		return type() == POINTER;
	}

	/**
	 * Two identifiers are equal when both names and next flags match, so x and x.next differ.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CNId)) {
			return false;
		} else {
			CNId other = (CNId) o;
			return this.name.equals(other.name) && this.next == other.next;
		}
	}

	public boolean isPureInteger() {
		return type() == INTEGER;
	}

}
