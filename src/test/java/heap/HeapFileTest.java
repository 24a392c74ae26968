package heap;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.MainRun;

import org.junit.Test;

/**
 * The heap file: its parsing, its normalized heap as the initial state, its errors.
 */
public class HeapFileTest {

	/** Labels of the first cluster (the initial state) of out.dot, as written. */
	private static Set initialLabels(MainRun r) throws Exception {
		String dot = r.read("out.dot");
		int start = dot.indexOf("subgraph cluster1 {");
		assertTrue(dot, start >= 0);
		String cluster = dot.substring(start, dot.indexOf("}", start));
		Set labels = new HashSet();
		Matcher m = Pattern.compile("label=\"([^\"]*)\"").matcher(cluster);
		while (m.find())
			labels.add(m.group(1));
		return labels;
	}

	@Test
	public void initialStateHoldsTheNormalizedHeap() throws Exception {
		MainRun r = new MainRun();
		r.write("h.heap", "1 : x -> 2 ;\n2 : -> 3 ;\n3 : y -> null ;\n");
		r.run("-d", "h.heap", MainRun.example("reverse.prog"));
		assertEquals(r.out + r.err, 0, r.status);
		// cell 2 is merged into 1
		assertEquals(new HashSet(Arrays.asList(new String[]{"x  \\n c1", "y  \\n c3"})), initialLabels(r));
	}

	@Test
	public void rootsCommasAndComments() throws Exception {
		MainRun r = new MainRun();
		r.write("h.heap", "// two cells\n1 : x, y -> 2 ; // both\n\n  2 :t-> null ;\n");
		r.run("-d", "h.heap", MainRun.example("reverse.prog"));
		assertEquals(r.out + r.err, 0, r.status);
		assertEquals(new HashSet(Arrays.asList(new String[]{"x y  \\n c1", "t  \\n c2"})), initialLabels(r));
	}

	@Test
	public void brokenLineEndsWithStatus1() throws Exception {
		MainRun r = new MainRun();
		r.write("a.heap", "1 : x => 2 ;\n");
		r.run("-f", "a.heap", MainRun.example("reverse.prog"));
		assertEquals(1, r.status);
		assertTrue(r.out, r.out.contains("Heap Parser Version 1.0 : line 1 "));
		assertTrue(r.out, r.out.contains("1 : x => 2 ;"));

		r.write("b.heap", "// a link to no vertex\n1 : x -> 2 ;\n2 : -> 5 ;\n");
		r.run("-f", "b.heap", MainRun.example("reverse.prog"));
		assertEquals(1, r.status);
		assertTrue(r.out, r.out.contains("Heap Parser Version 1.0 : line 3 links vertex 2 to vertex 5"));
		assertFalse(new File(r.dir, "out.fast").exists());
	}

	@Test
	public void muNormalizeKeepsEveryMergedCounter() {
		// x -> c1 -> c2 -> c3 -> null, the vertices added last first
		Heap h = new Heap();
		Vertex v1 = new Vertex("c1", 1), v2 = new Vertex("c2", 2), v3 = new Vertex("c3", 3);
		h.add(v3);
		h.add(v2);
		h.add(v1);
		h.link(new Root("x"), v1);
		h.link(v1, v2);
		h.link(v2, v3);
		util.MultiMap mm = h.muNormalize();
		assertEquals(new HashSet(Arrays.asList(new String[]{"c1", "c2", "c3"})), new HashSet((java.util.List) mm.get("c1")));
		assertEquals(1, mm.size());
	}

	/** x -> c1 -> c3 <- y, built with new vertices; with middle, x -> c1 -> c2 -> c3. */
	private static Heap xToY(boolean middle) {
		Heap h = new Heap();
		Vertex v1 = new Vertex("c1"), v3 = new Vertex("c3");
		h.link(new Root("x"), v1);
		if (middle) {
			Vertex v2 = new Vertex("c2");
			h.link(v1, v2);
			h.link(v2, v3);
		} else
			h.link(v1, v3);
		h.link(new Root("y"), v3);
		return h;
	}

	@Test
	public void sameHeapBuiltTwiceIsEqual() {
		assertEquals(xToY(false), xToY(false));
		assertEquals(xToY(false).hashCode(), xToY(false).hashCode());
		// normalizing merges c2 into c1 and keeps no edge of c2
		Heap h = xToY(true);
		h.normalize();
		assertEquals(xToY(false), h);
	}

	@Test
	public void composeJoinsTheRootsOfOneVertex() {
		// h1: x and z on one vertex; h2: a, x and z on one vertex
		Heap h1 = new Heap();
		Vertex v = new Vertex("c0");
		h1.link(new Root("x"), v);
		h1.link(new Root("z"), v);
		Heap h2 = new Heap();
		Vertex w = new Vertex("c0");
		h2.link(new Root("a"), w);
		h2.link(new Root("x"), w);
		h2.link(new Root("z"), w);
		Heap h = Heap.compose(h1, h2, new java.util.HashMap(), new java.util.LinkedList());
		assertEquals(1, h.getNbVertices());
		assertEquals(h.getVertex(new Root("x")), h.getVertex(new Root("a")));

		// h2 without a: its vertex is x's and z's of h1
		h2.remove(new Root("a"));
		h = Heap.compose(h1, h2, new java.util.HashMap(), new java.util.LinkedList());
		assertEquals(1, h.getNbVertices());
	}
}
