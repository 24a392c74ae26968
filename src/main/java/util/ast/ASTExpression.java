package util.ast;

import code.CodeNode;

import output.FileOutput;

import qsl.QSLNode;

public abstract class ASTExpression {

	// Outputs the formula concerned
	public abstract String out(FileOutput fileo);

	// Returns the void guard, represented by null.
	public static ASTExpression voidGuard() {
		return null;
	}

	// Computes the conjunction of guards, dynamically typed.
	public static ASTExpression formulaAnd(ASTExpression e1, ASTExpression e2) {
		// Null is neutral: a conjunction with the void guard returns the other operand.
		if (e1 == null && e2 == null)
			return null;
		if (e1 == null && e2 != null)
			return e2;
		if (e1 != null && e2 == null)
			return e1;
		if (e1 instanceof CodeNode && e2 instanceof CodeNode)
			return CodeNode.and((CodeNode) e1, (CodeNode) e2);
		if (e1 instanceof QSLNode && e2 instanceof QSLNode)
			return QSLNode.formulaeAnd((QSLNode) e1, (QSLNode) e2);
		// Mixed CodeNode and QSLNode operands also yield null, the same value as the void guard.
		return null; // if the types do not match.
	}

	// Compute the negation of a guard, dynamically typed.
	public static ASTExpression formulaNot(ASTExpression e) {
		// Negating the void guard gives null again.
		if (e == null)
			return null;
		if (e instanceof CodeNode)
			return CodeNode.not((CodeNode) e);
		if (e instanceof QSLNode)
			return QSLNode.formulaeNot((QSLNode) e);
		return null;
	}
}
