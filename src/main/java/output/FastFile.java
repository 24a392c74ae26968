/*
 * Writes an automaton as a text model to a file whose name gets ".fast" appended. It also supplies
 * the operator and bracket tokens that syntax nodes ask for through FileOutput when they render
 * themselves. open must run before write and close, because it creates the writer and derives the
 * model name. write declares the counters and states, emits one numbered transition block per
 * transition, then a strategy block that lists those transitions by the same numbering. Guards and
 * actions are rendered by calling out(this) on their nodes, and those nodes call back into the
 * token methods here.
 */
package output;

import automaton.Automaton;
import automaton.State;
import automaton.Transition;

import code.CodeNode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import util.ast.ASTExpression;

public class FastFile implements FileOutput {

	private PrintWriter file = null;

	private String name = null;

	private String filename = null;

	public String add() {
		return " + ";
	}

	public String and() {
		return " && ";
	}

	/**
	 * The prime marks the post-state value, so an action renders as target' = expression, the same
	 * form as the default f__v' = f__v built in writeActions.
	 */
	public String asgn() {
		return "' = ";
	}

	public void close() {
		file.flush();
		file.close();
	}

	public String eq() {
		return " = ";
	}

	public String ge() {
		return " >= ";
	}

	public String gt() {
		return " > ";
	}

	public String le() {
		return " <= ";
	}

	public String lt() {
		return " < ";
	}

	public String mult() {
		return " * ";
	}

	public String not() {
		return " ! ";
	}

	/**
	 * Only the part up to the first slash is dropped from the model name: "out/dir/m" gives model
	 * name "dir/m" and file "out/dir/m.fast". If the stream cannot be created, the exception is
	 * thrown before filename is assigned.
	 */
	public void open(String fileName) throws FileNotFoundException {
		name = fileName;
		int posSl = name.indexOf('/');
		if (posSl != -1) {
			name = name.substring(posSl + 1);
		}
		file = new PrintWriter(new FileOutputStream(fileName + ".fast"));
		filename = fileName + ".fast";
	}

	public String filename() {
		return filename;
	}

	public String or() {
		return " || ";
	}

	public String slist() {
		return " , ";
	}

	public String sub() {
		return " - ";
	}

	public String Null() {
		return " null ";
	}

	public String New() {
		return " new ";
	}

	public void write(Automaton automaton) {
		file.println("model " + name + " { ");
		// The stub counter is always declared first, so the var list is never empty even when the
		// automaton has no counters.
		file.print("\t var " + stubCounter());
		for (Iterator it = automaton.getCounters().iterator(); it.hasNext();) {
			file.print(", " + it.next());
		}
		file.println(";");
		// Error and memory-leak states have the fixed names h_error and h_memleak, so the loop
		// skips them rather than declaring them again by id.
		file.print("\t states h_error, h_memleak");
		for (Iterator it = automaton.getStates().iterator(); it.hasNext();) {
			State st = (State) it.next();
			if (!st.isError() && !st.isMemLeak()) {
				file.print(", h_" + st.getId());
			}
		}
		file.println(";");

		// Transitions are named t0, t1, ... in iteration order, and writeStrategy rebuilds the
		// same names from the count alone.
		int count = 0;
		for (Iterator it = automaton.getTransitions().iterator(); it.hasNext();) {
			file.println("transition t" + count + " := {");
			writeTransition((Transition) it.next());
			file.println("};");
			count++;
		}
		file.println("}");
		file.println(writeStrategy(automaton));

	}

	private String stubCounter() {
		return "f__v";
	}

	private void writeTransition(Transition transition) {
		if (transition.getSinitial().isError()) {
			file.println("from := " + "h_error" + ";");
		} else if (transition.getSinitial().isMemLeak()) {
			file.println("from := h_memleak;");
		} else {
			file.println("from := h_" + transition.getSinitial().getId() + ";");
		}
		if (transition.getSfinal().isError()) {
			file.println("to := h_error;");
		} else if (transition.getSfinal().isMemLeak()) {
			file.println("to := h_memleak;");
		} else {
			file.println("to := h_" + transition.getSfinal().getId() + ";");
		}
		file.println("guard := " + writeGuard(transition.getIntGuard()) + ";");
		file.println("action := "
				+ writeActions(transition.getActions()) + ";");
	}

	/**
	 * A missing guard makes the transition always enabled.
	 */
	private String writeGuard(ASTExpression g) {
		if (g == null) {
			return "true";
		}
		return g.out(this);
	}

	/**
	 * Without actions the transition still needs an assignment, so the stub counter is kept
	 * unchanged: f__v' = f__v.
	 */
	private String writeActions(CodeNode n) {
		if (n == null) {
			return stubCounter() + "' = " + stubCounter();
		}
		return n.out(this);
	}

	/**
	 * The init region is the automaton's first state and the bad region is the error state. The
	 * loop writes every name but the last followed by a comma, then appends the last: with 3
	 * transitions this gives {t0,t1,t2}.
	 */
	private String writeStrategy(Automaton automaton) {
		String s = "";
		s = s + "strategy base {\n";
		s = s + "Region init := {state = h_" + automaton.getFirst().getId()
				+ "};\n";
		s = s + "Region bad := {state = h_error};\n";
		s = s + "Transitions t := {";
		int i = 0;
		for (i = 0; i < automaton.getTransitions().size() - 1; i++) {
			s = s + "t" + i + ",";
		}
		s = s + "t" + (i) + "};\n";
		s = s + "}";
		return s;
	}

	public void switchNot() {

	}

	public String leftP() {
		return " ( ";
	}

	public String rightP() {
		return " ) ";
	}

	public String id(String name) {
		return name;
	}

	public boolean supportSwitch() {
		return false;
	}

	public boolean[] ComputationOptionsNeeded() {
		return new boolean[] { false, true };
	}

	public String exists(String name) {
		return "exists " + name + " . ";
	}

	public String forall(String name) {
		return "forall " + name + " . ";
	}

	public String False() {
		return " false ";
	}

	public String True() {
		return " true ";
	}

}
