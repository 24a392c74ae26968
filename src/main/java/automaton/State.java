/*
 * Models one state of an automaton built from a pointer program: an abstract heap, the statement
 * about to run, and a final flag. next() classifies that statement against the current heap and
 * builds the successor states. Each successor is paired in a map with a Transition holding two
 * guard slots, an action code tree, a label and a flag. Heap-changing assignments clone the heap,
 * apply a Heap operation and normalize it, and can end in a shared memory-leak state. Other
 * statements reuse the same heap object. equals, hashCode and isEquivalentTo let states serve as
 * map keys and be matched against each other.
 */
package automaton;

import code.CNAsgn;
import code.CodeNode;
import code.Expression;
import code.Statement;

import heap.Heap;
import heap.NormalizationResult;
import heap.Root;

import java.util.HashMap;
import java.util.Map;

import main.Main;

import util.Equivalent;

/**
 * Error and leak states are marked only by sentinel values in id. The other fields are cleared for
 * those states, so such states carry no heap or instruction.
 */
public class State implements Equivalent {

	
	/**
	 * isError and isMemLeak test id against these two values alone, so setId with either value
	 * also turns a state into an error or leak state.
	 */
	private static final int ERROR_STATE = -1337;
	private static final int MEMLEAK_STATE  = -31337;

	
	/**
	 * Null for fresh, error and leak states. Several cases in next() hand this same object to a
	 * successor without cloning it, so a change made through one state's heap is seen by every
	 * state sharing it.
	 */
	private Heap heap;
	private boolean isFinal;
	/**
	 * The statement this state will execute next; null means nothing is left to run, and next()
	 * sets isFinal from exactly that test.
	 */
	private Statement instruction; 
	/**
	 * Stays 0 unless setId, setError or setMemLeak changes it.
	 */
	private int id;

	/**
	 * The id always starts at 0, so a state built here is never an error or leak state.
	 */
	public State(final Heap newHeap, final boolean isFinal, final Statement instruction) {
		heap = newHeap;
		this.isFinal = isFinal;
		this.instruction = instruction;
		id = 0;
	}

	/**
	 * Blank state that next() creates for each successor and then fills in field by field.
	 */
	public State() {
		heap = null;
		isFinal = false;
		instruction = null;
		id = 0;
	}
	
	public Heap getHeap() {
		return heap;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}
	
	public void setHeap(final Heap newHeap) {
		this.heap = newHeap;
	}
	
	public boolean isFinal() {
		return isFinal;
	}
	
	public boolean isError() {
		return id==ERROR_STATE;
	}
	
	public void setError() {
		this.heap = null;
		this.isFinal = false;
		this.instruction = null;
		this.id=ERROR_STATE;
	}
	
	public boolean isMemLeak() {
		return id==MEMLEAK_STATE;
	}
	
	/**
	 * Same shape as setError; only id tells a leak state apart, and equals checks it.
	 */
	public void setMemLeak() {
		this.heap = null;
		this.isFinal = false;
		this.instruction = null;
		this.id=MEMLEAK_STATE;
	}

	public void setFinal(final boolean isFinal) {
		this.isFinal = isFinal;
	}

	public Statement getInstruction() {
		return instruction;
	}

	public void setInstruction(final Statement instruction) {
		this.instruction = instruction;
	}
	
	/**
	 * Requires a non-null instruction and, for most statement types, a non-null heap. Keys are
	 * successor states and values are transitions from this state to them. Successors that are
	 * equal under equals share one key, and a later put replaces the earlier transition. An
	 * unmatched statement type or expression value leaves the map empty.
	 */
	@SuppressWarnings("unchecked")
	public Map next() {
		final Map map = new HashMap();
		// Both options are read once per call and steer every case below.
		final boolean pointerGuards = Main.options.pointerGuards();
		final boolean memLeakCheck = Main.options.memLeakCheck();
		
		CodeNode guardLt;
		CodeNode guardGt;
		CodeNode actionsLt;
		CodeNode actionsGt;

		// The statement type may depend on the heap, so the same statement can take different
		// cases in different states.
		switch(instruction.getStatementType(heap)) {
			// instructions that finish abnormally
			case Statement.error: {
				// there is no transition from abnormal finished codes.
				State n = new State();  // n is the next heap status
				// setError drops heap and instruction, so the error successor carries only the
				// sentinel id and an all-void transition.
				n.setError();
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
				break;
			}
			
			// instructions that modify the heap in any way
			case Statement.asgn_xy: {
				// X=Y
				if(memLeakCheck) {
					// The heap is cloned so that this state's heap stays unchanged while the
					// successor's copy is mutated and normalized.
					final State n = new State();
					n.heap = (Heap) heap.clone();
					n.heap.asignXToY(((CNAsgn) instruction).leftId(), ((CNAsgn) instruction).rightId());
					// Unlike normalize(), this call returns both the normalization code and a flag
					// saying whether memory was leaked.
					final NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
					if (normalizationResult.getMemoryLeaked()) {
						// setMemLeak nulls heap and instruction. Every leak successor therefore
						// compares equal (same leak mark, null instruction and heap, isFinal
						// false) and collapses to one leak state. Its transition is labelled
						// "Memory leaked" with the flag set to true.
						n.setMemLeak();
						guardGt = CodeNode.voidGuard(); ///>1
						guardLt = CodeNode.voidGuard(); ///<=1
						actionsGt = CodeNode.voidActions(); 
						map.put(n, new Transition(this, n, guardGt, guardLt, actionsGt, "Memory leaked", true));
					} else {
						final CodeNode normalInstructions = normalizationResult.getInstructions();
						
						n.instruction = instruction.nextStatement();
						n.isFinal = (n.instruction==null);
						
						guardLt = CodeNode.voidGuard(); //if(counter<=1)
						guardGt = CodeNode.voidGuard(); //if(counter>1)
						// The action is the normalization code followed by an empty action list;
						// no counter updates are needed for X=Y.
						actionsLt = CodeNode.slist(normalInstructions,CodeNode.voidActions()); // normalize (no pointer arith info)
						map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
					}
					// Leaves the switch so that the unchecked path below runs only when
					// memLeakCheck is off.
					break;
				}
				final State n = new State();
				n.heap = (Heap) heap.clone();
							
				n.heap.asignXToY(((CNAsgn) instruction).leftId(), ((CNAsgn) instruction).rightId());
				// Same steps as the checked branch, but no leak test is made and only the code is
				// returned.
				final CodeNode normalInstructions = n.heap.normalize();
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				
				guardLt = CodeNode.voidGuard(); //if(counter<=1)
				guardGt = CodeNode.voidGuard(); //if(counter>1)
				actionsLt = CodeNode.slist(normalInstructions,CodeNode.voidActions()); // normalize (no pointer arith info)
				map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
				break;
			}
			// Same flow as X=Y, with the heap operation that makes X null.
			case Statement.asgn_xnull: {
				// X=null
				
				if(memLeakCheck) {
					final State n = new State();
					n.heap = (Heap) heap.clone();

						n.heap.asignXToNull(((CNAsgn) instruction).leftId());
						final NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							guardGt = CodeNode.voidGuard(); ///>1
							guardLt = CodeNode.voidGuard(); ///<=1
							actionsGt = CodeNode.voidActions(); 
							map.put(n, new Transition(this, n, guardGt, guardLt, actionsGt, "Memory leaked", true));


						} else {
							final CodeNode normalInstructions = normalizationResult.getInstructions();
							
							n.instruction = instruction.nextStatement();
							n.isFinal = (n.instruction==null);
							
							guardLt = CodeNode.voidGuard(); //if(counter<=1)
							guardGt = CodeNode.voidGuard(); //if(counter>1)
							actionsLt = CodeNode.slist(normalInstructions,CodeNode.voidActions()); // normalize (no pointer arith info)
							map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
						}
						break;
					}
				
				final State n = new State();
				n.heap = (Heap) heap.clone();
							
				n.heap.asignXToNull(((CNAsgn) instruction).leftId());
				final CodeNode normalInstructions = n.heap.normalize();
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				
				guardLt = CodeNode.voidGuard(); //if(counter<=1)
				guardGt = CodeNode.voidGuard(); //if(counter>1)
				actionsLt = CodeNode.slist(normalInstructions,CodeNode.voidActions()); // normalize (no pointer arith info)
				map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
				break;
			}
			case Statement.asgn_xnew: {
				// X=new()
				if(memLeakCheck) {
					final State n = new State();
					n.heap = (Heap) heap.clone();
					
						// Once X points to a fresh vertex, normalization may rename or merge
						// vertices, so the counter name is read only after normalizing.
						n.heap.asignXToNew(((CNAsgn) instruction).leftId());
						final NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							guardGt = CodeNode.voidGuard(); ///>1
							guardLt = CodeNode.voidGuard(); ///<=1
							actionsGt = CodeNode.voidActions(); 
							map.put(n, new Transition(this, n, guardGt, guardLt, actionsGt, "Memory leaked", true));
						} else {
							final CodeNode normalInstructions = normalizationResult.getInstructions();
							// The counter of the vertex X now points to. It is read from the
							// normalized heap, so the name matches the successor's heap.
							final String XCounterStr = n.heap.getVertex(
									new Root(((CNAsgn) instruction).leftId())
									).counter();
							
							n.instruction = instruction.nextStatement();
							n.isFinal = (n.instruction==null);
							guardLt = CodeNode.voidGuard(); //if(counter<=1)
							guardGt = CodeNode.voidGuard(); //if(counter>1)
							// actions_x1 on X's new counter runs after the normalization code,
							// which is the only difference from the X=null action.
							actionsLt = CodeNode.slist(normalInstructions,CodeNode.actions_x1(XCounterStr));

							map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
						}
						break;
					
				}

				final State n = new State();
				n.heap = (Heap) heap.clone();
				

				n.heap.asignXToNew(((CNAsgn) instruction).leftId());
				
				final CodeNode normalInstructions = n.heap.normalize();
				final String XCounterStr = n.heap.getVertex(
						new Root(((CNAsgn) instruction).leftId())
						).counter();
				
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				guardLt = CodeNode.voidGuard(); //if(counter<=1)
				guardGt = CodeNode.voidGuard(); //if(counter>1)
				actionsLt = CodeNode.slist(normalInstructions,CodeNode.actions_x1(XCounterStr));

				map.put(n, new Transition(this, n, guardGt, guardLt, actionsLt, "", false));
				break;
			}
			// The source is split on the counter of X's vertex. One successor is guarded by
			// guard_x1 (the <=1 case in the comments), the other by guard_x (>1). Both guards go
			// in the first guard slot.
			case Statement.asgn_xxnext: {
				// X=X->sel
				CodeNode normalInstructions;
				String counterX;

				{ //lhs counter<=1
					final State n = new State();  // n is the next heap status
					n.heap = (Heap) heap.clone();
					// Read from the clone before any change, so the counter name matches this
					// state's heap. The second block reuses it for its guard.
					counterX = n.heap.getVertex(new Root(((CNAsgn) instruction).leftId())).counter();
					guardLt = CodeNode.guard_x1(counterX); //if(counter<=1)

					n.heap.asignXToXNextWithCounterXEquals1(((CNAsgn) instruction).leftId());

					if(memLeakCheck) {
						NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							// There is no break here, so the >1 block below still runs after a
							// leak in this branch. If both branches leak, they produce equal keys
							// and the >1 transition replaces this one.
							map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
						} else {
							normalInstructions = normalizationResult.getInstructions();
							n.instruction = instruction.nextStatement();
							n.isFinal = (n.instruction==null);
							map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.slist(normalInstructions,CodeNode.voidActions()), "", false));
						}
					} else {
						normalInstructions = n.heap.normalize();
						n.instruction = instruction.nextStatement();
						n.isFinal = (n.instruction==null);
						map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.slist(normalInstructions,CodeNode.voidActions()), "", false));
					}
				}

				{ //lhs counter>1
					final State n = new State();  // n is the next heap status
					n.heap = (Heap) heap.clone();
					// A fresh clone is taken because the first block's clone has already been
					// mutated and normalized.
					guardGt = CodeNode.guard_x(counterX); //if(counter>1)
					actionsGt = CodeNode.actions_x1(counterX); // normalize (counter>1)

					n.heap.asignXToXNextWithCounterXGreaterThan1(((CNAsgn) instruction).leftId());
					// X's new counter is read after the assignment and before normalization, and
					// counterX is the old name. The resulting order is actions_xy_1(new, old),
					// then actions_x1(old), then normalization code.
					actionsGt = CodeNode.slist(CodeNode.actions_xy_1(n.heap.getVertex(new Root(((CNAsgn) instruction).leftId())).counter(), counterX),actionsGt);

					if (memLeakCheck) {
						NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
							// This break leaves the whole switch, which is fine here because the
							// block is the last step of the case.
							break;
						}
						// Counter actions come before the normalization code here, whereas the <=1
						// branch puts normalization first.
						normalInstructions = CodeNode.slist(actionsGt,normalizationResult.getInstructions()); //normalize (counter>1) and then (counter==1)
						n.instruction = instruction.nextStatement();
						n.isFinal = (n.instruction==null);
						map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), normalInstructions, "", false));
						break;
					}
					normalInstructions = CodeNode.slist(actionsGt,n.heap.normalize());
					n.instruction = instruction.nextStatement();
					n.isFinal = (n.instruction==null);

					// code trees are non mutable, so we can safely share their parts in different trees
					map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), normalInstructions, "", false));
				}
				break;
			}
			// No heap change: the successor shares this heap object and only the instruction
			// advances, with an all-void transition.
			case Statement.asgn_xx: {
				final State n = new State();
				
				n.heap = this.getHeap();
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
				
				break;
			}
			// Same two-way split as X=X->sel, but on the counter of Y's vertex, because Y is the
			// variable dereferenced.
			case Statement.asgn_xynext: {
				// X=Y->sel
				CodeNode normalInstructions;
				String counterY;

				{ // counter<=1
					final State n = new State();  // n is the next heap status
					n.heap = (Heap) heap.clone();
					// Read before the assignment, so the guard names Y's counter as it is in this
					// state's heap.
					counterY = n.heap.getVertex(new Root(((CNAsgn) instruction).rightId())).counter();
					guardLt = CodeNode.guard_x1(counterY); //if(counter<=1)

					n.heap.asignXToYNextWithCounterYEquals1(((CNAsgn) instruction).leftId(), ((CNAsgn) instruction).rightId());

					if(memLeakCheck) {
						NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
						} else {
							normalInstructions = normalizationResult.getInstructions();
							n.instruction = instruction.nextStatement();
							n.isFinal = (n.instruction==null);
							map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.slist(normalInstructions,CodeNode.voidActions()), "", false));
						}
					} else {
						normalInstructions = n.heap.normalize();
						n.instruction = instruction.nextStatement();
						n.isFinal = (n.instruction==null);
						map.put(n, new Transition(this, n, guardLt, CodeNode.voidGuard(), CodeNode.slist(normalInstructions,CodeNode.voidActions()), "", false));
					}
				}
				{ // counter>1
					final State n = new State(); // n is the next heap status
					n.heap = (Heap) heap.clone();
					guardGt = CodeNode.guard_x(counterY); //if(counter>1)
					actionsGt = CodeNode.actions_x1(counterY); // normalize (counter>1)

					n.heap.asignXToYNextWithCounterYGreaterThan1(((CNAsgn) instruction).leftId(), ((CNAsgn) instruction).rightId());
					// Both counters are read after the assignment and before normalization. This
					// differs from X=X->sel, where the second argument is the counter name from
					// before the change.
					actionsGt = CodeNode.slist(CodeNode.actions_xy_1(
							n.heap.getVertex(new Root(((CNAsgn) instruction).leftId())).counter(),
							n.heap.getVertex(new Root(((CNAsgn) instruction).rightId())).counter()),actionsGt);

					if (memLeakCheck) {
						NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
						if (normalizationResult.getMemoryLeaked()) {
							n.setMemLeak();
							map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
							break;
						}
						normalInstructions = CodeNode.slist(actionsGt,normalizationResult.getInstructions());
						n.instruction = instruction.nextStatement();
						n.isFinal = (n.instruction==null);
						map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), normalInstructions, "", false));
						break;
					}
					normalInstructions = CodeNode.slist(actionsGt,n.heap.normalize());
					n.instruction = instruction.nextStatement();
					n.isFinal = (n.instruction==null);

					// code trees are non mutable, so we can safely share their parts in different trees
					map.put(n, new Transition(this, n, guardGt, CodeNode.voidGuard(), normalInstructions, "", false));
				}
				break;
			}
			// Single successor with no guard. The counter of X's vertex is taken from the clone
			// before the field is written, and its actions_x1 runs after the normalization code.
			case Statement.asgn_xnexty: {
				// X->sel=Y
				final State n = new State();
				n.heap = (Heap) heap.clone();
				final CodeNode counterActions = CodeNode.actions_x1(n.heap.getVertex(new Root(((CNAsgn) instruction).leftId())).counter());
				n.heap.asignXNextToY(((CNAsgn) instruction).leftId(), ((CNAsgn) instruction).rightId());
				if(memLeakCheck) {
					final NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
					if (normalizationResult.getMemoryLeaked()) {
						n.setMemLeak();
						map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
						// Leaves the switch so that the unchecked path below is skipped.
						break;
					}
					final CodeNode normalInstructions = normalizationResult.getInstructions();
					n.instruction = instruction.nextStatement();
					n.isFinal = (n.instruction==null);
					map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.slist(normalInstructions,counterActions), "", false));
					break;
				}
				final CodeNode normalInstructions = n.heap.normalize();
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.slist(normalInstructions,counterActions), "", false));
				break;
			}
			// Same flow as X->sel=Y, with the field set to null.
			case Statement.asgn_xnextnull: {
				// X->sel=null
				final State n = new State();
				n.heap = (Heap) heap.clone();
				final CodeNode counterActions = CodeNode.actions_x1(n.heap.getVertex(new Root(((CNAsgn) instruction).leftId())).counter());
				n.heap.asignXNextToNull(((CNAsgn) instruction).leftId());
				if(memLeakCheck) {
					final NormalizationResult normalizationResult = n.heap.normalize_with_memleak_check();
					if (normalizationResult.getMemoryLeaked()) {
						n.setMemLeak();
						map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "Memory leaked", true));
						break;
					}
					final CodeNode normalInstructions = normalizationResult.getInstructions();
					n.instruction = instruction.nextStatement();
					n.isFinal = (n.instruction==null);
					map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.slist(normalInstructions,counterActions), "", false));
					break;
				}
				final CodeNode normalInstructions = n.heap.normalize();
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.slist(normalInstructions,counterActions), "", false));
				break;
			}
			// The heap object is shared unchanged. The Statement is cast to CodeNode so that it
			// can itself serve as the transition's action, which requires the statement object to
			// be a CodeNode.
			case Statement.asgn_xint: {
				// the statement itself is the action of the transition
				final State n = new State();

				n.heap = heap;
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), (CodeNode) instruction, "", false));
				break;
			}
			// Both kinds of statement branch the same way. nextStatement(true) and
			// nextStatement(false) choose the target of each branch.
			case Statement.if_:
			case Statement.while_: {
				
				// expressions
				final int exprEvaluation = instruction.getExpression().evaluate(heap);
				
				// unknownBecauseOfInt_ gives both branches, with the condition and its negation in the first guard
				// slot. The pointer and mixed unknowns give both branches and put the condition in the second slot only
				// when pointer guards are on. true_ and false_ give one branch. void_ gives both branches with
				// no guards. Any other value gives none.
				switch(exprEvaluation) {
					case Expression.unknownBecauseOfInt_: {
						// The condition is the statement node's first child. Taking its subtree as
						// a guard shares it with the program tree.
						final CodeNode expr = (CodeNode) ((CodeNode)instruction).jjtGetChild(0);
						{
							final State n = new State();

							n.heap = heap;
							n.instruction = instruction.nextStatement(true);
							n.isFinal = (n.instruction==null);
							map.put(n, new Transition(this, n, expr, CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						{
							final State n = new State();
							
							n.heap = heap;
							n.instruction = instruction.nextStatement(false);
							n.isFinal = (n.instruction==null);
							// CodeNode.not wraps the same condition subtree, so the false branch
							// is guarded by the negation in the first slot.
							final CodeNode notExpr = CodeNode.not(expr);
							map.put(n, new Transition(this, n, notExpr, CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						break;
					}
					case Expression.unknownBecauseOfPointer_:
					case Expression.unknownBecauseOfMixed_: {
						final CodeNode expr = (CodeNode) ((CodeNode)instruction).jjtGetChild(0);
						{
							final State n = new State();
							
							n.heap = heap;
							n.instruction = instruction.nextStatement(true);
							n.isFinal = (n.instruction==null);
							// When pointer guards are off, both branches carry two void guards and
							// differ only in their target instruction.
							map.put(n, new Transition(this, n, CodeNode.voidGuard(), pointerGuards?expr:CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						{
							final State n = new State();
							
							n.heap = heap;
							n.instruction = instruction.nextStatement(false);
							n.isFinal = (n.instruction==null);
							final CodeNode notExpr = CodeNode.not(expr);
							map.put(n, new Transition(this, n, CodeNode.voidGuard(), pointerGuards?notExpr:CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						break;
					}
					case Expression.true_:
					case Expression.false_: {
						// only one branch is possible
						{
							final State n = new State();
							n.heap = heap;
							// true_ takes the true branch with the condition as guard.
							// false_ takes the false branch with the negated condition.
							n.instruction = instruction.nextStatement(exprEvaluation==Expression.true_);
							n.isFinal = (n.instruction==null);
							final CodeNode expr = (CodeNode) ((CodeNode)instruction).jjtGetChild(0);
							final CodeNode branchExpr = (exprEvaluation==Expression.true_)?expr:CodeNode.not(expr);
							// The first guard slot stays void. Without pointer guards this single
							// successor is reached unconditionally.
							map.put(n, new Transition(this, n, CodeNode.voidGuard(), pointerGuards?branchExpr:CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						break;
					}
					// Both branches get fully void transitions, so neither outcome is constrained.
					case Expression.void_: {
						{
							final State n = new State();
							
							n.heap = heap;
							n.instruction = instruction.nextStatement(true);
							n.isFinal = (n.instruction==null);
							map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						{
							final State n = new State();
							
							n.heap = heap;
							n.instruction = instruction.nextStatement(false);
							n.isFinal = (n.instruction==null);
							map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
						}
						break;
					}
					// Any other evaluation result yields no successor, leaving this state without
					// outgoing transitions.
					default:
						break;
				}
				break;
			}
			// Entering the program node only advances the instruction. The heap is shared and the
			// transition is all-void.
			case Statement.program_: {
				final State n = new State();
				
				n.heap = heap;
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
				break;
			}
			// A statement list advances like the program node, sharing the heap and adding a void
			// transition.
			case Statement.slist_: {
				// void statements
				final State n = new State();
				
				n.heap = heap;
				n.instruction = instruction.nextStatement();
				n.isFinal = (n.instruction==null);
				map.put(n, new Transition(this, n, CodeNode.voidGuard(), CodeNode.voidGuard(), CodeNode.voidActions(), "", false));
				break;
			}
			// Unlisted statement types add nothing, so the returned map is empty.
			default:
				break;
		}
		return map;
	}
	
	/**
	 * Heap text, then instruction text, then the final flag, each on the layout shown. Both heap
	 * and instruction are dereferenced directly.
	 */
	public String toString() {
		return new StringBuffer(heap.toString())
				.append(instruction.toString())
				.append(" \n ")
				.append(this.isFinal())
				.append("\n")
				.toString();
	}

	/**
	 * Mixes heap, the leak mark and isFinal, as equals compares them; 1231 and 1237 are the values
	 * Boolean.hashCode gives for true and false. The instruction is not hashed, so states differing
	 * only in instruction hash alike and are told apart by equals.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((heap == null) ? 0 : heap.hashCode());
		result = prime * result + (isMemLeak() ? 1 : 0);
		result = prime * result + (isFinal ? 1231 : 1237);
		return result;
	}
	
	/**
	 * Equality looks at instruction, heap and isFinal; id is compared only to tell a leak state
	 * from the others, so an error state equals a fresh State().
	 */
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final State other = (State) obj;
		if (isMemLeak() != other.isMemLeak())
			return false;
		if (instruction == null) {
			if (other.instruction != null)
				return false;
		} else if (!instruction.equals(other.instruction))
			return false;
		if (heap == null) {
			if (other.heap != null)
				return false;
		} else if (!heap.equals(other.heap))
			return false;
		if (isFinal != other.isFinal)
			return false;
		return true;
	}

	/**
	 * Follows the same checks in the same order as equals, but compares heaps with
	 * Heap.isEquivalentTo and treats any non-null result as a match. It returns
	 * Equivalent.Identity on a match and null otherwise, never passing on the heap's own result.
	 */
	public Object isEquivalentTo(final Object obj) {
		if (this == obj)
			return Equivalent.Identity;
		if (obj == null)
			return null;
		if (getClass() != obj.getClass())
			return null;
		final State other = (State) obj;
		if (isMemLeak() != other.isMemLeak())
			return null;
		if (instruction == null) {
			if (other.instruction != null)
				return null;
		} else if (!instruction.equals(other.instruction))
			return null;
		if (heap == null) {
			if (other.heap != null)
				return null;
		} else if (heap.isEquivalentTo(other.heap)==null)
			return null;
		if (isFinal != other.isFinal)
			return null;
		return Equivalent.Identity;

	}
}
