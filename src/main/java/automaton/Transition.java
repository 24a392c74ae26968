/*
 * Represents one edge between a source and a target State, carrying two guard expressions, a chain
 * of action code, a message and a leak flag. Actions grow by passing the current chain and a new
 * assignment to CodeNode.slist. equivalenceActions asks the target state's heap to match itself
 * against the source state's heap, then appends counter assignments that carry out that match. heq
 * appends the same kind of assignments for a map the caller supplies. Both methods change actions
 * in place, so calling either one twice appends its assignments twice.
 */
package automaton;

import code.CodeNode;

import heap.Vertex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import util.ast.ASTExpression;

public class Transition {
	private State sinitial;
	private State sfinal;
	private ASTExpression intGuard;
	private ASTExpression pointerGuard;
	private CodeNode actions;
    private String message;
    private boolean memleak;
    
	public Transition(State sinitial, State sfinal, ASTExpression intGuard, ASTExpression pointerGuard, CodeNode actions, String message, boolean memleak) {
		this.sinitial = sinitial;
		this.sfinal = sfinal;
		this.intGuard = intGuard;
		this.pointerGuard = pointerGuard;
		this.actions = actions;
		this.message = message;
		this.memleak = memleak;
	}
	/**
	 * Leaves both states null, so setSinitial and setSfinal must be called before
	 * equivalenceActions, which reads both heaps.
	 */
	public Transition() {
		this.sinitial = null;
		this.sfinal = null;
		this.intGuard = null;
		this.pointerGuard = null;
		this.actions = null;
		this.message = null;
		this.memleak = false;
	}
	public CodeNode getActions() {
		return actions;
	}
	public void setActions(CodeNode actions) {
		this.actions = actions;
	}
	public ASTExpression getIntGuard() {
		return intGuard;
	}
	public ASTExpression getPointerGuard() {
		return pointerGuard;
	}
	public void setIntGuard(ASTExpression guard) {
		this.intGuard = guard;
	}
	public void setPointerGuard(ASTExpression guard) {
		this.pointerGuard = guard;
	}
	public State getSfinal() {
		return sfinal;
	}
	public void setSfinal(State sfinal) {
		this.sfinal = sfinal;
	}
	public State getSinitial() {
		return sinitial;
	}
	public void setSinitial(State sinitial) {
		this.sinitial = sinitial;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean getMemLeak() {
		return this.memleak;
	}
	public void setMemLeak(boolean leak) {
		this.memleak = leak;
	}
	/**
	 * Appends one assignment per map entry, setting the key vertex's counter from the value
	 * vertex's counter. Entries go in the map's iteration order with no temporaries, so each
	 * assignment reads the counters as the earlier ones left them.
	 */
	public void heq(Map<Vertex, Vertex> map){
		Iterator<Entry<Vertex, Vertex>> it = map.entrySet().iterator();
		while (it.hasNext()){
			Entry<Vertex, Vertex> next = it.next();
			actions = CodeNode.slist(actions, CodeNode.actions_xy(next.getKey().counter(), next.getValue().counter()));
		}
	}
	/**
	 * Returns the generated temporary names, one per map value with duplicates included; an empty
	 * match appends nothing and returns an empty list.
	 */
	public List equivalenceActions(){
		Map<Vertex, Vertex> map = sfinal.getHeap().isEquivalentTo(sinitial.getHeap());
		List<Vertex> targets = new LinkedList<Vertex>(map.values());
		List<String> tmps = new LinkedList<String>();
		// Temporaries are numbered by position: three targets give tmp_0, tmp_1 and tmp_2.
		for (int i = 0 ; i < targets.size() ; i++){
			tmps.add("tmp_"+i);
		}
		// copy each target counter into a temporary first, then assign from the temporaries
		Map<String, String> tmpmap = new HashMap<String, String>();
		int i = 0;
		for (Vertex v : targets){
			String s = v.counter();
			// Keyed by counter name, so when two map values share a counter the later temporary
			// wins; both temporaries hold the same copy, so the outcome is unchanged.
			tmpmap.put(s, tmps.get(i));
			actions = CodeNode.slist(actions, CodeNode.actions_xy(tmps.get(i), s));
			i++;
		}
		Iterator<Entry<Vertex, Vertex>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Entry<Vertex, Vertex> next = it.next();
			// Reading from temporaries makes the assignments simultaneous: for a swap {a→b, b→a}
			// with values in order b, a, the code emits tmp_0=b, tmp_1=a, a=tmp_0, b=tmp_1,
			// whereas a=b then b=a would leave both with b's old value.
			actions = CodeNode.slist(actions, CodeNode.actions_xy(next.getKey().counter(), tmpmap.get(next.getValue().counter())));
		}
		return tmps;
	}

	/**
	 * Hash and equality cover all seven fields, and equality the ids of both states too, so changing
	 * one through a setter while the transition sits in a hash collection breaks lookup.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actions == null) ? 0 : actions.hashCode());
		result = prime * result
				+ ((intGuard == null) ? 0 : intGuard.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (memleak ? 1231 : 1237);
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ ((pointerGuard == null) ? 0 : pointerGuard.hashCode());
		result = prime * result + ((sfinal == null) ? 0 : sfinal.hashCode());
		result = prime * result
				+ ((sinitial == null) ? 0 : sinitial.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Transition other = (Transition) obj;
		if (actions == null) {
			if (other.actions != null)
				return false;
		} else if (!actions.equals(other.actions))
			return false;
		if (intGuard == null) {
			if (other.intGuard != null)
				return false;
		} else if (!intGuard.equals(other.intGuard))
			return false;
		if (memleak != other.memleak)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (pointerGuard == null) {
			if (other.pointerGuard != null)
				return false;
		} else if (!pointerGuard.equals(other.pointerGuard))
			return false;
		// States must match by equals and also by getId; this only narrows equality, so
		// transitions that are equal still get equal hash codes.
		if (sfinal == null) {
			if (other.sfinal != null)
				return false;
		} else if (!sfinal.equals(other.sfinal) || sfinal.getId() != other.sfinal.getId())
			return false;
		if (sinitial == null) {
			if (other.sinitial != null)
				return false;
		} else if (!sinitial.equals(other.sinitial) || sinitial.getId() != other.sinitial.getId())
			return false;
		return true;
	}
	
	
}
