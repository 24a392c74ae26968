/*
 * Holds a CodeNode of instructions and a flag fixed at construction; getMemoryLeaked reports the
 * flag passed in as lost.
 */
package heap;

import code.CodeNode;

public class NormalizationResult {
	private CodeNode instructions = null;
	private boolean lostVertex;

	public NormalizationResult(CodeNode instructions, boolean lost) {
		this.instructions = instructions;
		lostVertex = lost;
	}

	public CodeNode getInstructions() {
		return this.instructions;
	}
	
	public boolean getMemoryLeaked() {
		return this.lostVertex;
	}

}
