package util;

import static org.junit.Assert.*;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Sub-lists and partitions, the counter multimap, lists by equivalence.
 */
public class UtilTest {

	private static final List ABC = Arrays.asList(new String[]{"a", "b", "c"});

	/** A partition as a set of sets, so that block order does not matter. */
	private static Set blocks(List partition) {
		Set s = new HashSet();
		for (Iterator it = partition.iterator(); it.hasNext();)
			s.add(new HashSet((List) it.next()));
		return s;
	}

	@Test
	public void powerSet() {
		List all = UtilSet.powerSet(ABC, 0, 3);
		assertEquals(8, all.size());
		assertTrue(all.contains(new LinkedList()));
		assertTrue(all.contains(Arrays.asList(new String[]{"a", "c"})));
		assertTrue(all.contains(ABC));
		assertEquals(8, new HashSet(all).size());

		// bounds on the size
		List some = UtilSet.powerSet(ABC, 1, 2);
		assertEquals(6, some.size());
		for (Iterator it = some.iterator(); it.hasNext();) {
			int size = ((List) it.next()).size();
			assertTrue(size >= 1 && size <= 2);
		}
	}

	@Test
	public void splitSet() {
		List all = UtilSet.splitSet(ABC, 1, 3, 1, 3);
		Set got = new HashSet();
		for (Iterator it = all.iterator(); it.hasNext();)
			got.add(blocks((List) it.next()));
		assertEquals(5, all.size());
		assertEquals(5, got.size());
		assertTrue(got.contains(blocks(Arrays.asList(new List[]{ABC}))));
		assertTrue(got.contains(blocks(Arrays.asList(new List[]{Arrays.asList(new String[]{"a", "c"}), Arrays.asList(new String[]{"b"})}))));
		assertTrue(got.contains(blocks(Arrays.asList(new List[]{Arrays.asList(new String[]{"a"}), Arrays.asList(new String[]{"b"}), Arrays.asList(new String[]{"c"})}))));

		// exactly two blocks: {a}{b,c}, {b}{a,c}, {c}{a,b}
		assertEquals(3, UtilSet.splitSet(ABC, 2, 2, 1, 3).size());
		// blocks of at most one element: only the singletons
		assertEquals(1, UtilSet.splitSet(ABC, 1, 3, 1, 1).size());
	}

	@Test
	public void multiMap() {
		MultiMap mm = new MultiMap();
		mm.put("c1", "c1");
		mm.put("c1", "c2");
		mm.put("c1", "c1");
		assertEquals(Arrays.asList(new String[]{"c1", "c2"}), mm.get("c1"));

		// a list value appends its elements, once each
		mm.put("c1", Arrays.asList(new String[]{"c2", "c3"}));
		assertEquals(Arrays.asList(new String[]{"c1", "c2", "c3"}), mm.get("c1"));

		mm.addAll("c4", Arrays.asList(new String[]{"c5", "c5", "c6"}));
		assertEquals(Arrays.asList(new String[]{"c5", "c6"}), mm.get("c4"));
		assertEquals(2, mm.size());
	}

	/** x -> vertex named counter, whose next is itself when loop, else null. */
	private static Heap heap(String counter, boolean loop) {
		Heap h = new Heap();
		Vertex v = new Vertex(counter);
		h.link(new Root("x"), v);
		if (loop)
			h.link(v, v);
		return h;
	}

	@Test
	public void equivalenceList() {
		Heap h1 = heap("c1", false);
		Heap h2 = heap("c7", false);
		assertFalse(h1.equals(h2));

		EquivalenceList l = new EquivalenceList();
		l.add(heap("c3", true));
		l.add(h1);
		assertTrue(l.contains(h2));
		assertSame(h1, l.getFirstEquivalent(h2));
		assertSame(l.get(0), l.getFirstEquivalent(heap("c8", true)));

		// other roots: not equivalent
		Heap y = new Heap();
		y.link(new Root("y"), new Vertex("c1"));
		assertFalse(l.contains(y));
		assertNull(l.getFirstEquivalent(y));
	}
}
