/*
 * Conditional statement: child 0 is the BOOLEAN condition, child 1 the then-statement, and an
 * optional child 2 the else-statement. setNextStatement must run before either nextStatement
 * overload, since it is what fills both branch links.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNIf extends CodeNode implements Statement {
	
	private Statement nexttrue;
    private Statement nextfalse;
	
	public CNIf(int i) {
		super(i);
	}
	
	public int typeCheck(Map<String, Integer> map) {
		int expression = ((CodeNode) jjtGetChild(0)).typeCheck(map);
		if (expression != BOOLEAN) {
			type = UNCHECKED;
			return UNCHECKED;
		}
		int cmd1 = ((CodeNode) jjtGetChild(1)).typeCheck(map);
		if (cmd1 != STATEMENT) {
			type = UNCHECKED;
			return UNCHECKED;
		} 
		if (jjtGetNumChildren() == 3) {
			int cmd2 = ((CodeNode) jjtGetChild(2)).typeCheck(map);
			if (cmd2 != STATEMENT) {
				type = UNCHECKED;
				return UNCHECKED;
			}
		}
		type = STATEMENT;
		return STATEMENT;
	}

	
	/**
	 * Without an evaluation result this returns the then branch.
	 */
	@Override
	public Statement nextStatement() {
		return nexttrue;
	}

	@Override
	public Statement nextStatement(boolean evaluation) {
		return evaluation ? this.nexttrue : this.nextfalse;
	}

	@Override
	public void setNextStatement(Statement next) {
		// Each branch statement is linked onward to next; without an else child the false edge
		// goes straight to next.
		this.nexttrue = (Statement) jjtGetChild(1);
		this.nexttrue.setNextStatement(next);
		
		if (jjtGetNumChildren() == 3) {
			this.nextfalse = (Statement) jjtGetChild(2);
			this.nextfalse.setNextStatement(next);
		} else this.nextfalse = next;
	}
	
	@Override
	public int getStatementType(Heap heap) {
		return if_;
	}
	
	
	/**
	 * Prints nothing; neither the condition nor the branches are rendered here.
	 */
	public String out(FileOutput file){
		final String out = new String();
		return out;
	}

	@Override
	public Expression getExpression() {
		return (Expression) jjtGetChild(0);
	}
}
