/*
 * Tests the command line by running main.Main in a child JVM through MainRun and checking its exit
 * status, standard output, standard error and written files. The debug run is compared with the
 * heap generator's own count for three roots; the argument and logging tests look for fixed usage
 * and log messages.
 */
package main;

import static org.junit.Assert.*;

import heap.Root;
import heap.generator.SSGTreeNode;

import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/**
 * The command line: debug mode, wrong arguments, logging level and log file.
 */
public class MainTest {

	/**
	 * Counts matches that may overlap, since each search restarts one past the last match: "aa" in
	 * "aaa" counts 2.
	 */
	private static int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
			n++;
		return n;
	}

	@Test
	public void debugPrintsEveryGeneratedHeap() throws Exception {
		MainRun r = new MainRun().run("--debug", "x");
		assertEquals(r.err, 0, r.status);

		List roots = new LinkedList();
		roots.add(new Root("a"));
		roots.add(new Root("b"));
		roots.add(new Root("c"));
		// The expected number comes from the generator itself for roots a, b and c; more than one
		// heap keeps the check meaningful.
		int heaps = SSGTreeNode.generateAllHeaps(roots).size();
		assertTrue(heaps > 1);
		assertEquals(heaps, count(r.out, "Heap : "));
		// the empty heap: no vertices, no roots, no bindings, once
		String flat = r.out.replaceAll("[ \\t]", "");
		assertEquals(1, count(flat, "Heap:\nVertices:\nRoots:\n\nrootBindings:\n\n"));
	}

	@Test
	public void wrongArgumentsPrintUsageAndExit1() throws Exception {
		// a single input without --debug, then an unknown option
		MainRun one = new MainRun().run("-f", MainRun.example("list.heap"));
		MainRun unknown = new MainRun().run("--bogus", MainRun.example("list.heap"), MainRun.example("reverse.prog"));
		MainRun[] runs = {one, unknown};
		for (int i = 0; i < runs.length; i++) {
			assertEquals(1, runs[i].status);
			assertTrue(runs[i].err, runs[i].err.contains("Usage:"));
			assertTrue(runs[i].err, runs[i].err.contains("[-q|--withqsl]"));
			assertTrue(runs[i].err, runs[i].err.contains("Logging level, from 1"));
		}
		assertTrue(unknown.err, unknown.err.contains("Error: Unknown flag 'bogus'."));
	}

	@Test
	public void loggingLevelAndLogFile() throws Exception {
		MainRun r = new MainRun();
		// With -l 3 and --logfile F, loading messages go to file F and not to standard output.
		r.run("-l", "3", "--logfile", "F", "-f", MainRun.example("list.heap"), MainRun.example("reverse.prog"));
		assertEquals(r.err, 0, r.status);
		assertTrue(r.read("F").contains("Loading FAST output module..."));
		assertFalse(r.out.contains("Loading"));

		MainRun d = new MainRun();
		// With the default level, progress is printed but loading messages reach neither stream.
		d.run("-f", MainRun.example("list.heap"), MainRun.example("reverse.prog"));
		assertEquals(d.err, 0, d.status);
		assertTrue(d.out.contains("Computing automaton..."));
		assertFalse(d.out.contains("Loading"));
		assertFalse(d.err.contains("Loading"));
	}
}
