/*
 * Assignment statement with the target in child 0 and the source in child 1. typeCheck demands
 * matching types. getStatementType sorts the assignment into one asgn_ code from the operand
 * shapes and from which roots the heap binds. next links it to the following statement in the
 * chain that setNextStatement builds.
 */
package code;

import heap.Heap;
import heap.Root;

import java.util.Map;

import output.FileOutput;

public class CNAsgn extends CodeNode implements Statement {

	/**
	 * Successor in the statement chain; both nextStatement overloads return it, since an
	 * assignment never branches.
	 */
	private Statement next;
	public CNAsgn(int i) {
		super(i);
	}
	
	public int typeCheck(Map<String, Integer> map) {
		int left = ((CodeNode) jjtGetChild(0)).typeCheck(map);
		if (left == UNCHECKED) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		// Right is checked only after a valid left; an unchecked right then fails the equality
		// test, since left is not UNCHECKED.
		int right = ((CodeNode) jjtGetChild(1)).typeCheck(map);
		if (left != right) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		type = STATEMENT;
		return STATEMENT;
	}

	/**
	 * Casts child 0 to CNId, so it throws ClassCastException for any other node; rightId does the
	 * same for child 1, for example when it is a CNNull or CNNew.
	 */
	public String leftId() {
		CNId left = (CNId) jjtGetChild(0);
		return left.name();
	}
	
	public String rightId(){
		CNId id = (CNId) jjtGetChild(1);
		return id.name();
	}

	@Override
	public Statement nextStatement(boolean evaluate) {
		return next;
	}

	@Override
	public Statement nextStatement() {
		return next;
	}

	@Override
	public void setNextStatement(Statement next) {
		this.next = next;
	}

	// classifies the assignment by its operand shapes and the current heap; -1 means invalid access
	@Override
	public int getStatementType(Heap heap) {
		
		if (((CodeNode) jjtGetChild(0)).type() == INTEGER) {
			return asgn_xint;
		}
		
		if (!((CNId) jjtGetChild(0)).next()) {
			
			if (jjtGetChild(1) instanceof CNNull) {
				return asgn_xnull;
			} else if (jjtGetChild(1) instanceof CNNew) {
				return asgn_xnew;
			} else if (jjtGetChild(1) instanceof CNId) {
				
				String left = ((CNId) jjtGetChild(0)).name();
				String right = ((CNId) jjtGetChild(1)).name();
				
				if (left.equals(right)) {
					// x = x.next is valid only when x is bound in the heap; plain x = x is its own
					// case.
					if (((CNId) jjtGetChild(1)).next()) {
						if (heap.getVertex(new Root(((CNId) jjtGetChild(0)).name())) != null) {
							return asgn_xxnext;
						} else {
							return error;
						}
					} else {
						return asgn_xx;
					}
				} else {
					
					if (!((CNId) jjtGetChild(1)).next()) {
						if (heap.getVertex(new Root(((CNId) jjtGetChild(1)).name())) != null) {
							return asgn_xy;
						} else {
							// An unbound source means y currently holds null, so x = y is
							// classified like x = null.
							return asgn_xnull;
						}
					} else {
						if (heap.getVertex(new Root(((CNId) jjtGetChild(1)).name())) != null) {
							return asgn_xynext;
						} else {
							return error;
						}
					}
				}
			} else {
				return error;
			}
		} else {
			if (heap.getVertex(new Root(((CNId) jjtGetChild(0)).name())) != null) {
				// For x.next = ..., x must be bound. A null source, or a source root without a
				// vertex, becomes asgn_xnextnull, and a bound root becomes asgn_xnexty. Any other
				// source falls through to error.
				if (jjtGetChild(1) instanceof CNNull
						|| (jjtGetChild(1) instanceof CNId && heap.getVertex(new Root(((CNId) jjtGetChild(1)).name())) == null)) {
					return asgn_xnextnull;
				} else if (jjtGetChild(1) instanceof CNId) {
					return asgn_xnexty;
				}
			} else {
				return error;
			}
			
			return error;
		}
	}
	public String out(FileOutput file) {
		CodeNode current;
		String firstTerm = "";
		// The second term starts with a space, so the target text and the assignment operator are
		// followed by a space before the source text.
		String secondTerm = " ";
		firstTerm = ((CodeNode) jjtGetChild(0)).out(file);
		for (int i = 1; i < jjtGetNumChildren(); i++) {
			current = (CodeNode) jjtGetChild(i);
			secondTerm = secondTerm + current.out(file);
		}
		return firstTerm + file.asgn() + secondTerm;
	}

	@Override
	public Expression getExpression() {
		return null;
	}
}
