package qsl;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.Main;
import main.MainRun;
import main.OptionHelper;

import org.junit.BeforeClass;
import org.junit.Test;

import qsl.parser.QSLParser;

/**
 * QSL specifications: runs with -q, their errors, and the rules they rest on (normal forms,
 * typing, SGR set operations).
 */
public class QslTest {

	@BeforeClass
	public static void setUp() {
		// the parser, the heap generator and Yices read Main.options (its logger)
		Main.options = new OptionHelper();
		Main.options.ParseOptions(new String[] { "--debug", "x" });
	}

	/** Parses a QSL text and normalizes both formulas, as the program does with -q. */
	private static QSLParser parse(String text) throws Exception {
		File f = File.createTempFile("spec", ".qsl");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Main.options.ParseQSL(f.getPath());
	}

	/** The (normalized) formula under the precondition wrapper. */
	private static QSLNode pre(QSLParser p) {
		return (QSLNode) ((QSLInput) p.getTree()).getPrecondition().jjtGetChild(0);
	}

	/** Type-checks the input, then builds its SGRs as OptionHelper.Compute does. */
	private static QSLInput sgrs(String text) throws Exception {
		QSLParser p = parse(text);
		QSLInput inp = (QSLInput) p.getTree();
		assertEquals(3, inp.typeCheck(p.getDeclaredVars()));
		inp.buildSGR(inp.roots(p.getDeclaredVars()));
		return inp;
	}

	@Test
	public void exampleGivesConstrainedAutomaton() throws Exception {
		MainRun r = new MainRun().run("-q", "-f", "-d", MainRun.example("reverse.qsl"),
				MainRun.example("reverse.prog"));
		assertEquals(r.err, 0, r.status);
		assertFalse(new File(r.dir, "out_0.fast").exists());
		String fast = r.read("out.fast");
		// the precondition's constraint guards the first transition out of the initial state
		assertTrue(fast, fast.matches("(?s).*from := h_1;\\s*to := h_\\d+;\\s*guard := c0 = n;.*"));
		// a final state matching the postcondition goes to the error state when it fails
		assertTrue(fast, fast.matches("(?s).*to := h_error;\\s*guard :=  !  \\( c0 = n \\) ;.*"));
		assertTrue(r.read("out.dot").contains("PostCondition not respected"));
	}

	@Test
	public void onePreconditionHeapPerAutomaton() throws Exception {
		MainRun r = new MainRun();
		r.write("two.qsl", "int n;\npointer x, y;\n"
				+ "PRECONDITION : Empty Or (LS(n, x, Nil) And Not (n = 0)) ;\n"
				+ "POSTCONDITION : LS(n, y, Nil) ;\n");
		r.run("-q", "-f", "two.qsl", MainRun.example("reverse.prog"));
		assertEquals(r.err, 0, r.status);
		assertFalse(new File(r.dir, "out.fast").exists());
		String fast = r.read("out_0.fast") + r.read("out_1.fast");
		assertTrue(fast, fast.matches(
				"(?s).*from := h_1;\\s*to := h_\\d+;\\s*guard :=  \\( c0 = n \\)  &&  \\(  !  \\( n = 0 \\)  \\) ;.*"));
	}

	@Test
	public void syntaxErrorEndsWithStatus1() throws Exception {
		MainRun r = new MainRun();
		r.write("bad.qsl", "int n;\npointer x;\nPRECONDITION : LS(n, x Nil) ;\nPOSTCONDITION : True ;\n");
		r.run("-q", "-f", "bad.qsl", MainRun.example("reverse.prog"));
		assertEquals(1, r.status);
		assertTrue(r.err, r.err.contains("Encountered \"Nil\""));
	}

	@Test
	public void badlyTypedFormulaEndsWithStatus1() throws Exception {
		MainRun r = new MainRun();
		// m is not declared, so it is taken as a pointer and cannot be a length
		r.write("bad.qsl", "int n;\npointer x;\nPRECONDITION : LS(m, x, Nil) ;\nPOSTCONDITION : True ;\n");
		r.run("-q", "-f", "bad.qsl", MainRun.example("reverse.prog"));
		assertEquals(1, r.status);
		assertTrue(r.out, r.out.contains("Typechecking on QSL formula failed"));
		assertFalse(new File(r.dir, "out.fast").exists());
	}

	@Test
	public void normalForms() throws Exception {
		// NNF: De Morgan, and each negated equality keeps its operands
		QSLNode f = pre(parse("int n, m;\nPRECONDITION : Not (n = 0 And m = 1) ;\nPOSTCONDITION : True ;\n"));
		assertTrue(f.toString(), f instanceof QSLOr);
		String[] names = { "n", "m" };
		for (int i = 0; i < 2; i++) {
			QSLNode neq = (QSLNode) f.jjtGetChild(i);
			assertTrue(neq.toString(), neq instanceof QSLNEq);
			assertEquals(2, neq.jjtGetNumChildren());
			assertEquals(names[i], ((QSLId) neq.jjtGetChild(0)).name());
			assertTrue(neq.jjtGetChild(1) instanceof QSLInt);
		}

		// and a negated disequality
		f = pre(parse("int n;\nPRECONDITION : Not (n != 0) ;\nPOSTCONDITION : True ;\n"));
		assertTrue(f.toString(), f instanceof QSLEq);
		assertEquals(2, f.jjtGetNumChildren());

		// DNF: And distributes over Or
		f = pre(parse("int a, b, c;\nPRECONDITION : (a = 1 Or b = 2) And c = 3 ;\nPOSTCONDITION : True ;\n"));
		assertTrue(f.toString(), f instanceof QSLOr);
		for (int i = 0; i < 2; i++) {
			QSLNode and = (QSLNode) f.jjtGetChild(i);
			assertTrue(and.toString(), and instanceof QSLAnd);
			assertTrue(and.jjtGetChild(0) instanceof QSLEq);
			assertEquals("c", ((QSLId) and.jjtGetChild(1).jjtGetChild(0)).name());
		}
	}

	@Test
	public void liftedBindersGetTheirOwnNames() throws Exception {
		// lifted: the binder of y's segment outside, the one of x's segment inside, named apart
		QSLNode f = pre(parse("int n;\npointer x, y;\n"
				+ "PRECONDITION : (ExistN m In LS(m, x, Nil)) And (ExistN m In LS(m, y, Nil)) ;\nPOSTCONDITION : True ;\n"));
		QSLNode inner = (QSLNode) f.jjtGetChild(1);
		QSLNode and = (QSLNode) inner.jjtGetChild(1);
		String outer = ((QSLId) f.jjtGetChild(0)).name(), second = ((QSLId) inner.jjtGetChild(0)).name();
		assertNotEquals(outer, second);
		assertEquals(second, ((QSLId) and.jjtGetChild(0).jjtGetChild(0)).name());
		assertEquals(outer, ((QSLId) and.jjtGetChild(1).jjtGetChild(0)).name());

		// a free m beside a binder of the same name keeps its name
		f = pre(parse("int n, m;\npointer x, y;\n"
				+ "PRECONDITION : (ExistN m In LS(m, x, Nil)) And LS(m, y, Nil) ;\nPOSTCONDITION : True ;\n"));
		and = (QSLNode) f.jjtGetChild(1);
		assertEquals("m", ((QSLId) and.jjtGetChild(1).jjtGetChild(0)).name());
		assertEquals(((QSLId) f.jjtGetChild(0)).name(), ((QSLId) and.jjtGetChild(0).jjtGetChild(0)).name());
	}

	@Test
	public void disequalityTypeChecks() throws Exception {
		QSLParser p = parse("int n;\npointer x;\nPRECONDITION : LS(n, x, Nil) And n != 0 ;\n"
				+ "POSTCONDITION : x != Nil ;\n");
		assertEquals(3, ((QSLNode) p.getTree()).typeCheck(p.getDeclaredVars()));
		// an integer and a pointer cannot be compared
		p = parse("int n;\npointer x;\nPRECONDITION : n != x ;\nPOSTCONDITION : True ;\n");
		assertEquals(-1, ((QSLNode) p.getTree()).typeCheck(p.getDeclaredVars()));
	}

	@Test
	public void sgrOperationsDropUnsatisfiable() throws Exception {
		// same heap, n = 0 against n = 1: no common model, but a difference
		QSLInput a = sgrs("int n;\npointer x;\nPRECONDITION : LS(n, x, Nil) And n = 0 ;\n"
				+ "POSTCONDITION : LS(n, x, Nil) And n = 1 ;\n");
		assertEquals(1, a.getPreSGRs().size());
		assertEquals(1, a.getPostSGRs().size());
		assertEquals(0, SGR.intersection(a.getPreSGRs(), a.getPostSGRs()).size());
		List diff = SGR.difference(a.getPreSGRs(), a.getPostSGRs());
		assertEquals(1, diff.size());

		// n = 0 within any length: a common model, but no difference
		QSLInput b = sgrs("int n;\npointer x;\nPRECONDITION : LS(n, x, Nil) And n = 0 ;\n"
				+ "POSTCONDITION : LS(n, x, Nil) ;\n");
		assertEquals(1, SGR.intersection(b.getPreSGRs(), b.getPostSGRs()).size());
		assertEquals(0, SGR.difference(b.getPreSGRs(), b.getPostSGRs()).size());
	}

	@Test
	public void negatedPointGuardsNameOnlyTheHeapsCounters() throws Exception {
		MainRun r = new MainRun();
		r.write("p.qsl", "pointer x, y;\nPRECONDITION : Not Point(x, y) ;\nPOSTCONDITION : True ;\n");
		r.write("p.prog", "pointer x, y;\ny := x;\n");
		r.run("-q", "-f", "-l", "4", "p.qsl", "p.prog");
		assertEquals(r.err, 0, r.status);
		assertFalse(r.out + r.err, (r.out + r.err).contains("(define null::"));
		int guarded = 0;
		for (File f : r.dir.listFiles()) {
			if (!f.getName().endsWith(".fast"))
				continue;
			String fast = r.read(f.getName());
			String vars = fast.substring(fast.indexOf("var "), fast.indexOf(";"));
			Matcher m = Pattern.compile("guard :=[^;]*!.*;").matcher(fast);
			while (m.find()) {
				guarded++;
				Matcher c = Pattern.compile("\\b(c\\d+|null)\\b").matcher(m.group());
				while (c.find())
					assertTrue(m.group() + " not over " + vars, vars.matches(".*\\b" + c.group() + "\\b.*"));
			}
		}
		assertTrue(guarded > 0);
	}

	@Test
	public void postconditionIsRenamedForEachFinalState() throws Exception {
		MainRun r = new MainRun();
		r.write("p.qsl", "int n, m;\npointer x, y;\n"
				+ "PRECONDITION : (Point(y, x) * LS(n, x, Nil)) Or LS(n, x, Nil) ;\n"
				+ "POSTCONDITION : LS(m, x, Nil) And m = n ;\n");
		r.write("p.prog", "pointer x, y;\ny := null;\n");
		r.run("-q", "-f", "p.qsl", "p.prog");
		assertEquals(r.err, 0, r.status);
		String fast = r.read("out_1.fast");
		assertTrue(fast, fast.contains("guard :=  !  (  ( c0 = m )  &&  ( m = n )  ) ;"));

		// the graph's c0 and c1 are the final state's c1 and c0: both names stay
		r.write("p.qsl", "int n, m;\npointer x, y;\nPRECONDITION : LS(n, y, Nil) ;\n"
				+ "POSTCONDITION : Point(x, y) * LS(m, y, Nil) And m = n ;\n");
		r.write("p.prog", "pointer x, y;\nx := new;\nx->next := y;\n");
		r.run("-q", "-f", "p.qsl", "p.prog");
		assertEquals(r.err, 0, r.status);
		fast = r.read("out.fast");
		assertTrue(fast, fast.contains("( c1 = 1 )  &&  ( c0 = 0 )"));
	}

	@Test
	public void notTrueHoldsOnNoHeap() throws Exception {
		MainRun r = new MainRun();
		r.write("p.qsl", "int n;\npointer x;\nPRECONDITION : Not True ;\nPOSTCONDITION : True ;\n");
		r.run("-q", "-f", "p.qsl", MainRun.example("reverse.prog"));
		assertEquals(r.err, 0, r.status);
		assertFalse(new File(r.dir, "out.fast").exists());
		assertFalse(new File(r.dir, "out_0.fast").exists());
	}
}
