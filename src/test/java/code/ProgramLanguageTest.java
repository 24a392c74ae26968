package code;

import static org.junit.Assert.*;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.MainRun;

import org.junit.Test;

import code.parser.CodeParserTreeConstants;

/**
 * The program language: the automaton of examples/reverse.prog over examples/list.heap in each
 * output format, the memory leak state, the errors of an input program, and the evaluation of
 * conditions on a heap.
 */
public class ProgramLanguageTest {

	/** The text with every run of blanks made one space, so the checks don't hang on spacing. */
	private static String flat(String s) {
		return s.replaceAll("\\s+", " ");
	}

	/** Runs the program file over the heap file with these options; the run must succeed. */
	private static MainRun run(MainRun r, String heap, String prog, String[] options) throws Exception {
		String[] args = new String[options.length + 2];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = heap;
		args[options.length + 1] = prog;
		r.run(args);
		assertEquals(r.err, 0, r.status);
		return r;
	}

	private static MainRun reverse(String... options) throws Exception {
		return run(new MainRun(), MainRun.example("list.heap"), MainRun.example("reverse.prog"), options);
	}

	@Test
	public void fastHoldsTheStatesAndTheCounterTransitions() throws Exception {
		String fast = flat(reverse("-f").read("out.fast"));
		// 23 states after the error and memory leak states, h_1 the initial one
		assertTrue(fast, fast.contains("states h_error, h_memleak, h_1, h_2,"));
		assertTrue(fast, fast.contains(", h_23;"));
		assertFalse(fast, fast.contains("h_24"));
		assertTrue(fast, fast.contains("Region init := {state = h_1};"));
		// t := x->next splits a longer list, or reaches null on its last cell
		assertTrue(fast, fast.contains("guard := c1 > 1; action := c0' = c1 - 1 , c1' = 1;"));
		assertTrue(fast, fast.contains("guard := c1 = 1; action := f__v' = f__v;"));
		// x->next := y leaves x one cell
		assertTrue(fast, fast.contains("guard := true; action := c1' = 1;"));
		// y := x merges the unpointed old y list into x's cell
		assertTrue(fast, fast.contains("action := c0' = c0 + c1;"));
	}

	@Test
	public void armcIsWrittenUnderTheChosenName() throws Exception {
		MainRun r = reverse("-a", "-o", "rev");
		assertFalse(new File(r.dir, "out.armc").exists());
		String armc = flat(r.read("rev.armc"));
		assertTrue(armc, armc.contains("start(pc(h_1))."));
		assertTrue(armc, armc.contains("error(pc(h_error))."));
		assertTrue(armc, armc.contains("p(pc(h_6),data(C1,C0,C2,TMP_0,TMP_1)),p(pc(h_8),"));
		assertTrue(armc, armc.contains("[C1 > 1],[C01 = C1 - 1 , C11 = 1]"));
		assertTrue(armc, armc.contains("[C1 = 1],[ ]"));
		assertTrue(armc, armc.contains("[ ],[C11 = 1]"));
	}

	@Test
	public void caHoldsInitialFinalAndGuardedTransitions() throws Exception {
		String ca = flat(reverse("-c").read("out.ca"));
		assertTrue(ca, ca.contains("automaton out {"));
		assertTrue(ca, ca.contains("initial {h_1}"));
		assertTrue(ca, ca.contains("final {h_16, h_error}"));
		assertTrue(ca, ca.contains("h_6 -> h_8 {c1 = 1}"));
		assertTrue(ca, ca.contains("h_6 -> h_7 {c1 > 1, c0' = c1 - 1 , c1' = 1}"));
		assertTrue(ca, ca.contains("h_7 -> h_9 {c1' = 1}"));
	}

	@Test
	public void dotDrawsTheHeapsAndTheGuards() throws Exception {
		String dot = flat(reverse("-d").read("out.dot"));
		assertTrue(dot, dot.contains("digraph out {"));
		// the initial state (blue) has x on the list, the final one (red) y on the reversed list
		assertTrue(dot, dot.contains("color=blue; node [shape=box,regular=true]; h_1_0 [label=\"x \\n c1\"];"));
		assertTrue(dot, dot.contains("color=red; node [shape=box,regular=true]; h_16_0 [label=\"y \\n c1\"];"));
		// pointer guards of the loop, counter guards and actions of t := x->next
		assertTrue(dot, dot.contains("label=\" [x != null ]\\n \""));
		assertTrue(dot, dot.contains("label=\" [x = null ]\\n \""));
		assertTrue(dot, dot.contains("h_6_0 -> h_7_0 [ltail=cluster6 ,lhead=cluster7 ,label=\"[c1 > 1]\\n c0 := c1 - 1 ;\\n c1 := 1\""));
		assertTrue(dot, dot.contains("h_6_0 -> h_8_0 [ltail=cluster6 ,lhead=cluster8 ,label=\"[c1 = 1]\\n \""));
	}

	@Test
	public void dotGraphIsNamedWithoutTheFolders() throws Exception {
		MainRun r = new MainRun();
		new File(r.dir, "a/b").mkdirs();
		run(r, MainRun.example("list.heap"), MainRun.example("reverse.prog"), new String[] { "-d", "-o", "a/b/rev" });
		assertTrue(r.read("a/b/rev.dot").startsWith("digraph rev {"));
	}

	@Test
	public void droppingTheOnlyPointerLeaksMemory() throws Exception {
		MainRun r = new MainRun();
		r.write("p.prog", "pointer x;\nx := null;\n");
		r.run("--memleak", "-d", "-f", MainRun.example("list.heap"), "p.prog");
		assertEquals(r.err, 0, r.status);
		String dot = flat(r.read("out.dot"));
		assertTrue(dot, dot.contains("subgraph clusterMEMLEAK"));
		assertTrue(dot, dot.contains("-> MEMLEAK [ltail=cluster2 ,lhead=clusterMEMLEAK ,label=\" Memory leaked\""));
		String fast = flat(r.read("out.fast"));
		assertTrue(fast, fast.contains("from := h_2; to := h_memleak;"));
	}

	@Test
	public void syntaxErrorTellsWhereAndWhatWasExpected() throws Exception {
		MainRun r = new MainRun();
		r.write("p.prog", "pointer x;\nx = null;\n");
		r.run("-f", MainRun.example("list.heap"), "p.prog");
		assertEquals(1, r.status);
		assertTrue(r.err, r.err.contains("Encountered \"=\" at line 2, column 3."));
		assertTrue(r.err, r.err.contains("Was expecting one of:"));
		assertTrue(r.err, r.err.contains("\":=\""));
		assertFalse(new File(r.dir, "out.fast").exists());
	}

	@Test
	public void undeclaredVariableIsRefused() throws Exception {
		MainRun r = new MainRun();
		r.write("p.prog", "pointer x;\nz := null;\n");
		r.run("-f", MainRun.example("list.heap"), "p.prog");
		assertEquals(1, r.status);
		assertTrue(r.out, r.out.contains("Variable z not declared"));
	}

	@Test
	public void integerIntoPointerIsATypeError() throws Exception {
		MainRun r = new MainRun();
		r.write("p.prog", "pointer x;\nx := 1;\n");
		r.run("-l", "3", "-f", MainRun.example("list.heap"), "p.prog");
		assertEquals(1, r.status);
		assertTrue(r.err, r.err.contains("TypeChecking Error !"));
		assertFalse(new File(r.dir, "out.fast").exists());
	}

	/** p = null, built as the parser builds it. */
	private static CodeNode isNull(String p) {
		CNId id = new CNId(CodeParserTreeConstants.JJTID);
		id.setName(p);
		CNEq eq = new CNEq(CodeParserTreeConstants.JJTEQ);
		eq.jjtAddChild(id, 0);
		eq.jjtAddChild(new CNNull(CodeParserTreeConstants.JJTNULL), 1);
		return eq;
	}

	private static CodeNode node(CodeNode n, CodeNode a, CodeNode b, Map types) {
		n.jjtAddChild(a, 0);
		n.jjtAddChild(b, 1);
		n.typeCheck(types);
		return n;
	}

	@Test
	public void orAndEqEvaluateOnTheHeap() {
		// x and z point to the same vertex, y is null
		Heap h = new Heap();
		Vertex v = new Vertex("c1");
		h.link(new Root("x"), v);
		h.link(new Root("z"), v);
		Map types = new HashMap();
		types.put("x", Integer.valueOf(CodeNode.POINTER));
		types.put("y", Integer.valueOf(CodeNode.POINTER));
		types.put("z", Integer.valueOf(CodeNode.POINTER));

		// a false first operand must not decide the disjunction
		CodeNode or = node(new CNOr(CodeParserTreeConstants.JJTOR), isNull("x"), isNull("y"), types);
		assertEquals(Expression.true_, ((Expression) or).evaluate(h));

		// a true first operand must not decide the conjunction
		CodeNode and = node(new CNAnd(CodeParserTreeConstants.JJTAND), isNull("y"), isNull("x"), types);
		assertEquals(Expression.false_, ((Expression) and).evaluate(h));

		CNId x = new CNId(CodeParserTreeConstants.JJTID);
		x.setName("x");
		CNId z = new CNId(CodeParserTreeConstants.JJTID);
		z.setName("z");
		CodeNode eq = node(new CNEq(CodeParserTreeConstants.JJTEQ), x, z, types);
		assertEquals(Expression.true_, ((Expression) eq).evaluate(h));
	}

	@Test
	public void orConditionTakesTheThenBranch() throws Exception {
		// x points to the list and y is null, so the condition holds
		MainRun r = new MainRun();
		r.write("p.prog", "pointer x, y, t;\nif x = null or y = null then\n  t := x;\nelse\n  y := x;\nfi\n");
		r.run("-d", MainRun.example("list.heap"), "p.prog");
		assertEquals(r.err, 0, r.status);
		String dot = flat(r.read("out.dot"));
		assertTrue(dot, dot.contains("[x = null | y = null ]"));
		assertTrue(dot, dot.contains("color=red; node [shape=box,regular=true]; h_4_0 [label=\"t x \\n c1\"];"));
		assertFalse(dot, dot.contains("x y"));
	}

	/** Runs a program over one cell under x, with these options. */
	private static MainRun runOnOneCell(String prog, String... options) throws Exception {
		MainRun r = new MainRun();
		r.write("one.heap", "1 : x -> null ;\n");
		r.write("p.prog", prog);
		return run(r, "one.heap", "p.prog", options);
	}

	/** Every transition of the FAST text ends at a declared state. */
	private static void assertTargetsDeclared(String fast) {
		String states = fast.substring(fast.indexOf("states "), fast.indexOf(";", fast.indexOf("states ")));
		Matcher m = Pattern.compile("to := (h_\\w+);").matcher(fast);
		while (m.find())
			assertTrue(m.group(1) + " not in " + states, states.matches(".*\\b" + m.group(1) + "\\b.*"));
	}

	@Test
	public void joiningBranchesEndInOneDeclaredState() throws Exception {
		String fast = flat(runOnOneCell("int i;\npointer x, y;\nif ? then\n  i := 1;\nelse\n  i := 2;\nfi\ny := x;\n",
				"-f").read("out.fast"));
		assertTargetsDeclared(fast);
		// branches alike from their first statement
		assertTargetsDeclared(flat(runOnOneCell("pointer x, y;\nif ? then\n  y := x;\nelse\n  y := x;\nfi\n",
				"-f").read("out.fast")));
		Matcher one = Pattern.compile("to := (h_\\d+); guard := true; action := i' = 1;").matcher(fast);
		Matcher two = Pattern.compile("to := (h_\\d+); guard := true; action := i' = 2;").matcher(fast);
		assertTrue(fast, one.find() && two.find());
		assertEquals(one.group(1), two.group(1));
	}

	@Test
	public void everyStateInALoopThatIsNotFinalGoesOn() throws Exception {
		String ca = flat(runOnOneCell("int i;\npointer x;\nwhile ? do\n  if ? then\n    i := 1;\n  else\n    i := 2;\n  fi\nod\n",
				"-c").read("out.ca"));
		String finals = ca.substring(ca.indexOf("final {"), ca.indexOf("}", ca.indexOf("final {")));
		Matcher m = Pattern.compile("-> (h_\\w+) ").matcher(ca);
		while (m.find())
			assertTrue(m.group(1) + " is a dead end: " + ca,
					finals.matches(".*\\b" + m.group(1) + "\\b.*") || ca.contains(" " + m.group(1) + " -> "));
	}

	@Test
	public void errorAndLeakInOneRun() throws Exception {
		String fast = flat(runOnOneCell("pointer x, y;\nif ? then\n  y := y->next;\nelse\n  x := null;\nfi\n",
				"-f", "--memleak").read("out.fast"));
		assertTrue(fast, fast.contains("to := h_memleak;"));
		assertTrue(fast, fast.contains("to := h_error;"));
	}
}
