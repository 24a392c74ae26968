package yices;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ap.api.SimpleAPI;
import ap.parser.IFormula;

import scala.jdk.javaapi.CollectionConverters;

/**
 * Stand-in for the Yices 1 Java binding (yices.YicesLite), deciding through Princess. It has only
 * the members util.yices.Yices.satCheck calls, and reads only what satCheck and the QSL nodes
 * write: (define x::nat), (assert F), (check), F built from and, or, not, =, /=, +, -, integers,
 * names, true, false, (exists (x::nat) F) and (forall (x::nat) F). Each context is kept as SMT-LIB 2
 * text over Int (nat adds x >= 0), handed to Princess at each (check).
 */
public class YicesLite {

	// one context: its SMT-LIB text so far, its declared names and the result of its last check
	private static class Context {
		StringBuffer smt = new StringBuffer();
		Map names = new HashMap(); // Yices name -> SMT-LIB symbol
		int fresh = 0;
		boolean inconsistent = false;
	}

	// thrown on a syntax error or an undeclared name
	private static class FormatError extends RuntimeException {
		FormatError(String message) {
			super(message);
		}
	}

	private String outputFile = null;
	private List contexts = new ArrayList();

	public YicesLite() {
	}

	// (check) appends its answer, sat or unsat, to this file
	public void yicesl_set_output_file(String fileName) {
		outputFile = fileName;
	}

	public int yicesl_mk_context() {
		contexts.add(new Context());
		return contexts.size() - 1;
	}

	// releases the context; its number is not handed out again
	public void yicesl_del_context(int ctx) {
		contexts.set(ctx, null);
	}

	// 1 when all commands were read (and done), 0 on a syntax error or an undeclared name
	public int yicesl_read(int ctx, String commands) {
		Context c = (Context) contexts.get(ctx);
		try {
			Iterator it = parse(commands).iterator();
			while (it.hasNext())
				command(c, it.next());
			return 1;
		} catch (FormatError e) {
			return 0;
		}
	}

	// 1 when the last (check) of that context found its assertions unsatisfiable
	public int yicesl_inconsistent(int ctx) {
		return ((Context) contexts.get(ctx)).inconsistent ? 1 : 0;
	}

	/* commands */

	private void command(Context c, Object e) {
		if (!(e instanceof List) || ((List) e).isEmpty())
			throw new FormatError("command expected");
		List l = (List) e;
		Object head = l.get(0);
		if ("define".equals(head) && l.size() == 4 && isName(l.get(1)) && "::".equals(l.get(2))
				&& "nat".equals(l.get(3))) {
			String v = "v" + c.fresh++;
			c.names.put(l.get(1), v);
			c.smt.append("(declare-const " + v + " Int)\n(assert (>= " + v + " 0))\n");
		} else if ("assert".equals(head) && l.size() == 2) {
			c.smt.append("(assert " + formula(c, l.get(1), c.names) + ")\n");
		} else if ("check".equals(head) && l.size() == 1) {
			c.inconsistent = unsat(c.smt.toString());
			answer(c.inconsistent ? "unsat" : "sat");
		} else
			throw new FormatError("unknown command");
	}

	// asks Princess; an unknown answer counts as satisfiable
	private static boolean unsat(String smt) {
		SimpleAPI p = SimpleAPI.spawn();
		try {
			Iterator it = CollectionConverters.asJava(p.extractSMTLIBAssertions(new StringReader(smt)))
					.iterator();
			while (it.hasNext())
				p.addAssertion((IFormula) it.next());
			return p.checkSat(true) == SimpleAPI.ProverStatus$.MODULE$.Unsat();
		} finally {
			p.shutDown(); // its prover thread would otherwise keep the JVM alive
		}
	}

	private void answer(String s) {
		if (outputFile == null)
			return;
		try {
			FileWriter w = new FileWriter(outputFile, true);
			w.write(s + "\n");
			w.close();
		} catch (IOException e) {
			// the log is only informative
		}
	}

	/* translation to SMT-LIB 2; a formula is a list with a boolean head, true or false */

	private static boolean isBool(Object e) {
		if (e instanceof List) {
			List l = (List) e;
			if (l.isEmpty())
				return false;
			Object h = l.get(0);
			return "and".equals(h) || "or".equals(h) || "not".equals(h) || "=".equals(h)
					|| "/=".equals(h) || "exists".equals(h) || "forall".equals(h);
		}
		return "true".equals(e) || "false".equals(e);
	}

	private String formula(Context c, Object e, Map scope) {
		if (!isBool(e))
			throw new FormatError("formula expected");
		if (!(e instanceof List))
			return (String) e;
		List l = (List) e;
		String h = (String) l.get(0);
		int n = l.size() - 1;
		if (h.equals("and") || h.equals("or")) {
			if (n == 0)
				return h.equals("and") ? "true" : "false";
			if (n == 1)
				return formula(c, l.get(1), scope);
			String s = "(" + h;
			for (int i = 1; i <= n; i++)
				s += " " + formula(c, l.get(i), scope);
			return s + ")";
		}
		if (h.equals("not")) {
			if (n != 1)
				throw new FormatError("not takes one argument");
			return "(not " + formula(c, l.get(1), scope) + ")";
		}
		if (h.equals("=") || h.equals("/=")) {
			if (n != 2)
				throw new FormatError(h + " takes two arguments");
			boolean b = isBool(l.get(1));
			if (b != isBool(l.get(2)))
				throw new FormatError("type mismatch");
			String a1 = b ? formula(c, l.get(1), scope) : term(l.get(1), scope);
			String a2 = b ? formula(c, l.get(2), scope) : term(l.get(2), scope);
			return "(" + (h.equals("=") ? "=" : "distinct") + " " + a1 + " " + a2 + ")";
		}
		// exists or forall over (x::nat ...)
		if (n != 2 || !(l.get(1) instanceof List))
			throw new FormatError("bad quantifier");
		List vars = (List) l.get(1);
		if (vars.isEmpty() || vars.size() % 3 != 0)
			throw new FormatError("bad bound variables");
		Map inner = new HashMap(scope);
		String decl = "";
		String range = "";
		for (int i = 0; i < vars.size(); i += 3) {
			if (!isName(vars.get(i)) || !"::".equals(vars.get(i + 1)) || !"nat".equals(vars.get(i + 2)))
				throw new FormatError("bad bound variable");
			String v = "v" + c.fresh++;
			inner.put(vars.get(i), v);
			decl += "(" + v + " Int)";
			range += " (>= " + v + " 0)";
		}
		String body = formula(c, l.get(2), inner);
		if (h.equals("exists"))
			return "(exists (" + decl + ") (and" + range + " " + body + "))";
		return "(forall (" + decl + ") (=> (and" + range + ") " + body + "))";
	}

	private String term(Object e, Map scope) {
		if (e instanceof String) {
			String s = (String) e;
			if (s.matches("-?[0-9]+"))
				return s.startsWith("-") ? "(- " + s.substring(1) + ")" : s;
			if (!scope.containsKey(s))
				throw new FormatError("undeclared name " + s);
			return (String) scope.get(s);
		}
		List l = (List) e;
		if (l.size() < 2 || !("+".equals(l.get(0)) || "-".equals(l.get(0))))
			throw new FormatError("term expected");
		if (l.size() == 2 && "+".equals(l.get(0)))
			return term(l.get(1), scope);
		String s = "(" + l.get(0);
		for (int i = 1; i < l.size(); i++)
			s += " " + term(l.get(i), scope);
		return s + ")";
	}

	/* reading s-expressions: a list is a List, an atom a String; "::" is an atom of its own */

	private static boolean isName(Object e) {
		return e instanceof String && !e.equals("::") && !((String) e).matches("-?[0-9]+");
	}

	private static List parse(String text) {
		List tokens = new ArrayList();
		String t = "";
		for (int i = 0; i <= text.length(); i++) {
			char ch = i < text.length() ? text.charAt(i) : ' ';
			if (ch == '(' || ch == ')' || Character.isWhitespace(ch)
					|| (ch == ':' && i + 1 < text.length() && text.charAt(i + 1) == ':')) {
				if (t.length() > 0)
					tokens.add(t);
				t = "";
				if (ch == ':') {
					tokens.add("::");
					i++;
				} else if (!Character.isWhitespace(ch))
					tokens.add(String.valueOf(ch));
			} else
				t += ch;
		}
		// a stack of open lists, the bottom one holding the commands
		LinkedList stack = new LinkedList();
		stack.push(new ArrayList());
		for (int i = 0; i < tokens.size(); i++) {
			String tok = (String) tokens.get(i);
			if (tok.equals("(")) {
				List l = new ArrayList();
				((List) stack.peek()).add(l);
				stack.push(l);
			} else if (tok.equals(")")) {
				if (stack.size() == 1)
					throw new FormatError("unbalanced )");
				stack.pop();
			} else {
				if (stack.size() == 1)
					throw new FormatError("atom outside a command");
				((List) stack.peek()).add(tok);
			}
		}
		if (stack.size() != 1)
			throw new FormatError("unbalanced (");
		return (List) stack.peek();
	}
}
