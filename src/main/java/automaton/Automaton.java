/*
 * Builds a graph of program states by exploring successors breadth-first from an initial heap
 * state. Callers can then shrink the graph and add postcondition and precondition checks. generate
 * must run first, because it fills the states, transitions and counters lists that minimize, the
 * getters and both check methods read and change. States are matched by equals throughout. A
 * single error state is the target of every failing check and is created on demand when
 * exploration reached none.
 */
package automaton;

import code.CodeNode;
import code.Statement;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import qsl.QSLNode;
import qsl.SGR;

import util.EquivalenceList;
import util.MultiMap;
import util.ast.ASTExpression;
import util.yices.Yices;

public class Automaton {

	private List states = null;
	private List transitions = null; 
	/**
	 * Counter names, without duplicates, taken from externalNonNeg, each added state's heap and
	 * the equivalence transitions; null until generate runs.
	 */
	private List counters;

	private State first = null;
	private State error = null;
	/**
	 * Error and leak targets hold the first such state generate meets, and later equal successors
	 * are redirected to them.
	 */
	private State memleak;

	public Automaton() {
		counters = null;
		memleak = null;
	}

	public void generate(Heap h, CodeNode end, List externalNonNeg) {
		// Ids start at 1 for the initial state and grow by one for each state added, in discovery
		// order.
		int n = 1;
		Iterator it;
		Map.Entry m;
		Map next;
		State s;
		State snext;
		Transition t;

		states = new LinkedList();
		transitions = new LinkedList();
		counters = new LinkedList(externalNonNeg);
		first = new State(h, false, (Statement) end);
		states.add(first);
		addCounters(h);
		first.setId(n);
		n++;
		LinkedList toBeProcessed = new LinkedList();
		EquivalenceList alreadyProcessed = new EquivalenceList();
		toBeProcessed.add(first);
		while (!toBeProcessed.isEmpty()) {
			s = (State)toBeProcessed.getFirst();
			alreadyProcessed.add(s);
			toBeProcessed.remove(s);
			// Final states are not expanded; their only outgoing transitions are the ones
			// checkFinalsForConstraints may add.
			if (s.isFinal()) 
				continue;
			next = s.next();
			it = next.entrySet().iterator();
			while (it.hasNext()) {
				m = (Map.Entry) it.next();
				snext = (State) m.getKey();
				t = (Transition) m.getValue();
				// equal successors share one key, which the kept transition must end at
				t.setSfinal(snext);
				if (!alreadyProcessed.contains(snext)) {
					transitions.add(t);
					// An error or leak successor is marked processed at once, so it is never
					// expanded, and only the first one seen is stored in the field.
					if (snext.isError()) {
						if (!states.contains(snext)) {
							states.add(snext);
							error = snext;
							alreadyProcessed.add(error);
						}
						continue;
					}
					if (snext.isMemLeak()) {
						if (!states.contains(snext)) {
							states.add(snext);
							memleak = snext;
							alreadyProcessed.add(memleak);
						}
						continue;
					}
					// A state equal to one still pending is not added again: the transition ends
					// at the pending state.
					if (!toBeProcessed.contains(snext)) {
						snext.setId(n);
						n++;
						toBeProcessed.addLast(snext);
						states.add(snext);
						addCounters(snext.getHeap());
					} else
						t.setSfinal((State)toBeProcessed.get(toBeProcessed.indexOf(snext)));
				} else {
					// A later error or leak successor is redirected to the stored state, and the
					// contains check keeps an equal transition from being listed twice.
					if (snext.isError()) {
						t.setSfinal(error);
						if (!transitions.contains(t))
							transitions.add(t);
						continue;
					}
					if (snext.isMemLeak()) {
						t.setSfinal(memleak);
						if (!transitions.contains(t))
							transitions.add(t);
						continue;
					}
					// the state is equivalent to an already processed one: link it back to that state
					states.add(snext);
					addCounters(snext.getHeap());
					snext.setId(n);
					n++;
					if (!transitions.contains(t))
						transitions.add(t);
					// The new state gets a transition with no guard or actions back to the first
					// equivalent processed state; the counters named by its equivalenceActions
					// join the counter list.
					State equivalent = (State)alreadyProcessed.getFirstEquivalent(snext);
					Transition nt = new Transition(snext, equivalent, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false);
					List c = nt.equivalenceActions();
					Iterator ci = c.iterator();
					String s0;
					while (ci.hasNext()) {
						s0 = (String)ci.next();
						if (!counters.contains(s0))
							counters.add(s0);
					}
					if (!transitions.contains(nt))
						transitions.add(nt);
				}
			}
		}
	}

	public List getCounters() {
		return counters;
	}

	public State getFirst() {
		return first;
	}

	public List getStates() {
		return states;
	}

	/**
	 * Creates and registers a bare error state when exploration reached none, so the check methods
	 * always have a target.
	 */
	public State getError() {
		if (error == null) {
			error = new State();
			error.setError();
			states.add(error);
		}
		return error;
	}

	public List getTransitions() {
		return transitions;
	}

	/**
	 * Returns the stored instance equal to st, or null when none is stored.
	 */
	public State get(State st) {
		Iterator i = states.iterator();
		while (i.hasNext()) {
			State s = (State)i.next();
			if (s.equals(st))
				return s;
		}
		return null;
	}

	/**
	 * Appends the heap's counter names not yet present, keeping first-seen order.
	 */
	private void addCounters(Heap h) {
		Iterator c = h.getCounters().iterator();
		while (c.hasNext()) {
			String s = (String)c.next();
			if (!counters.contains(s))
				counters.add(s);
		}
	}

	/**
	 * Walks the states from last to first and drops each one with exactly one incoming and one
	 * outgoing transition whose heap equals its predecessor's. For example, with A to B (guard g1,
	 * actions a1) and B to C (g2, a2), B is removed and a new A to C transition gets g1 and g2
	 * with a1 then a2.
	 */
	public void minimize() {
		State s;
		List suc, pre;
		Transition t1, t2, t3;
		State s1, s2;
		ListIterator it = states.listIterator(states.size());
		while (it.hasPrevious()) {
			s = (State)it.previous();
			suc = successors(s);
			pre = predecessors(s);
			if (suc.size() != 1 || pre.size() != 1)
				continue;
			s1 = (State)suc.get(0);
			s2 = (State)pre.get(0);
			Heap h1 = s2.getHeap();
			if (!h1.equals(s.getHeap()))
				continue;
			t1 = getTransition(s2, s);
			t2 = getTransition(s, s1);
			t3 = new Transition(s2, s1, CodeNode.formulaAnd(t1.getIntGuard(), t2.getIntGuard()), CodeNode.formulaAnd(t1.getPointerGuard(), t2.getPointerGuard()), CodeNode.slist(t1.getActions(), t2.getActions()), "", false);
			transitions.add(t3);
			transitions.remove(t1);
			transitions.remove(t2);
			it.remove();
		}
	}

	/**
	 * Lists the target of each transition leaving st, one entry per transition, so parallel
	 * transitions are counted separately; null for a null state.
	 */
	private List successors(State st) {
		if (st == null)
			return null;
		List l = new LinkedList();
		Iterator it = transitions.iterator();
		while (it.hasNext()) {
			Transition t = (Transition)it.next();
			State st0 = t.getSinitial();
			if (st.equals(st0))	
				l.add(t.getSfinal());
		}
		return l;
	}

	private List predecessors(State st) {
		if (st == null)
			return null;
		List l = new LinkedList();
		Iterator it = transitions.iterator();
		while (it.hasNext()) {
			Transition t = (Transition)it.next();
			State st0 = t.getSfinal();
			if (st.equals(st0))	
				l.add(t.getSinitial());
		}
		return l;
	}

	/**
	 * Returns the first transition in list order from s1 to s2, or null.
	 */
	private Transition getTransition(State s1, State s2) {
		if (s1 == null || s2 == null)
			return null;
		Iterator it = transitions.iterator();
		while (it.hasNext()) {
			Transition t = (Transition)it.next();
			State st0 = t.getSinitial();
			if (s1.equals(st0)) {
				State st1 = t.getSfinal();
				if (s2.equals(st1))
					return t;
			}
		}
		return null;
	}

	/**
	 * Collects the final states in the order they appear in the states list.
	 */
	public List getFinalStates() {
		    List result = new LinkedList();
			Iterator es = getStates().iterator();
			while (es.hasNext()) {
				State s = (State)es.next();
				if (s.isFinal())
					result.add(s);
			}
			return result;
	}

	/**
	 * For each final state, looks through gl for a graph whose heap is equivalent to the state's
	 * heap once every root is added to both heaps. isEquivalentTo returns the vertex mapping, or
	 * null when there is none. The roots are added to each graph tried, so the heaps in gl are
	 * changed.
	 */
	public void checkFinalsForConstraints(List gl, List roots) {
		Map m0 = null;
		Vertex v, w;
		Transition t;
		boolean fin;
		List finals = getFinalStates();
		Iterator fi = finals.iterator();
		while (fi.hasNext()) {
			State s1 = (State)fi.next();
			Heap h = s1.getHeap();
			Iterator vi = gl.iterator();
			SGR sg = null;
			fin = false;
			// look for a graph whose heap is equivalent to the heap of this final state
			while (!fin && vi.hasNext()) {
				sg = (SGR)vi.next();
				Heap hg = sg.getHeap();
				Iterator ri = roots.iterator();
				while (ri.hasNext()) {
					Root r = (Root)ri.next();
					h.add(r);
					hg.add(r);
				}
				m0 = hg.isEquivalentTo(h);
				if (m0 != null)
					fin = true;
			}
			// With a match, the renamed constraints are negated and sent to Yices; if the negation
			// is satisfiable, a transition guarded by it leads to the error state. Without a
			// match, the state stops being final and leads to the error state unconditionally.
			if (fin) {
				MultiMap ren = new MultiMap();
				Iterator mi = m0.entrySet().iterator();
				while (mi.hasNext()) {
					Map.Entry mp = (Map.Entry)mi.next();
					v = (Vertex)mp.getKey();
					w = (Vertex)mp.getValue();
					// Constraint counters are renamed from the graph's vertices to the matching
					// vertices of the final state, all at once and on a clone.
					ren.put(v.counter(), w.counter());
				}
				QSLNode constraints = ((QSLNode)sg.getConstraints().clone()).muRenaming(ren);
				if (Yices.satCheck(QSLNode.formulaeNot(constraints))) {
					t = new Transition(s1, getError(), ASTExpression.formulaNot(constraints), CodeNode.voidGuard(), CodeNode.voidActions(), "PostCondition not respected", false);
					transitions.add(t);
				}
			}
			else {
				s1.setFinal(false);
				t = new Transition(s1, getError(), CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "PostCondition not respected", false);
				transitions.add(t);
			}
		}
	}
	
	/**
	 * Conjoins constraints to the integer guard of the first transition, in list order, that
	 * leaves the initial state; nothing changes when no transition leaves it.
	 */
	public void checkInitialForConstraints(ASTExpression constraints) {
		Transition tr = null;
		Iterator it = transitions.iterator();
		while (it.hasNext()) {
			Transition t = (Transition)it.next();
			if (t.getSinitial().equals(first)) {
				tr = t;
				break;
			}
		}
		if (tr == null)
			return;
		tr.setIntGuard(ASTExpression.formulaAnd(tr.getIntGuard(), constraints));
	}

}
