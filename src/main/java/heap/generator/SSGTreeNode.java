/*
 * Enumerates trees whose nodes carry roots, groups them into forests of root-disjoint trees, and
 * turns them into heaps. enumerateTrees feeds each subset of the ids to enumerateDisjointTrees,
 * which splits it, asks enumerateJointTrees for trees over each part, and keeps sets of trees
 * sharing no root. generateAllHeaps converts every tree of a forest with convertToHeaps and merges
 * the per-tree heap lists with Heap.fusionHeaps. Equality is structural and order-sensitive, and
 * the enumerations rely on it to drop duplicates.
 */
package heap.generator;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.EquivalenceList;
import util.UtilSet;

public class SSGTreeNode {
	private List children = new LinkedList();
	/**
	 * Root entries, either Root objects or String names; only addRoot skips duplicates, while
	 * addRoots appends as given.
	 */
	private List roots = new LinkedList();

	public void addChild(SSGTreeNode child) {
		children.add(child);
	}

	public void addChildren(List c) {
		children.addAll(c);
	}

	public void addRoot(Object r) {
		if (!roots.contains(r))
			roots.add(r);
	}

	public void addRoots(List r) {
		roots.addAll(r);
	}

	public List getRoots() {
		return roots;
	}
	
	/**
	 * Collects this node's roots, then each child's, recursively in preorder; a root held by two
	 * nodes appears twice.
	 */
	public List getAllRoots() {
		List result = new LinkedList(roots);
		
		Iterator it = children.iterator();
		while (it.hasNext()) {
			SSGTreeNode t = (SSGTreeNode)it.next();
			List l = t.getAllRoots();
			result.addAll(l);
		}
		return result;
	}

	public SSGTreeNode getChild(int i) {
		return (SSGTreeNode) children.get(i);
	}

	public List getChildren() {
		return children;
	}

	public int getNbChildren() {
		return children.size();
	}

	
	/**
	 * Counts nodes in this subtree with no roots and exactly one child: a chain <.> -> <.> ->
	 * <[a]> gives 2, while a rootless node with two children counts 0.
	 */
	public int getNbEmptyNodes() {
		int result = 0;
		for (int i = 0 ; i < getNbChildren() ; i++)
			result += getChild(i).getNbEmptyNodes();
		if (roots.size() == 0 && getNbChildren() == 1)
			result++;
		return result;
	}
	
	
	/**
	 * Returns a list of forests, each a list of trees; a forest reached from several subsets is
	 * kept once.
	 */
	public static List /*List<List<SSGTreeNode>>*/ enumerateTrees(List l) {
		List trees = new LinkedList();
		List subsets = UtilSet.powerSet(l, 0, l.size());
		
		Iterator i = subsets.iterator();
		
		while (i.hasNext()) {
			List subset = (List)i.next();
			List disjointTrees = enumerateDisjointTrees(subset);
			Iterator j = disjointTrees.iterator();
			while (j.hasNext()) {
				Object tree = j.next();
				if (!trees.contains(tree))
					trees.add(tree);
			}
		}
		return trees;
	}

	/**
	 * Enumerates joint trees for every part of every split of l, starting with sep 1 at the top,
	 * then picks between 1 and l.size() of them that share no root.
	 */
	private static List /*List<List<SSGTreeNode>>*/ enumerateDisjointTrees(List l) {
		List jointTrees = new LinkedList();

		List splitL = UtilSet.splitSet(l, 1, l.size(), 1, l.size());

		Iterator si = splitL.iterator();
		while (si.hasNext()) {
			List subset = (List)si.next();
			Iterator sj = subset.iterator();
			while (sj.hasNext()) {
				List subsubset = (List)sj.next();
				List joinTrees = enumerateJointTrees(subsubset, 1, true);
				Iterator ji = joinTrees.iterator();
				while (ji.hasNext()) {
					Object tree = ji.next();
					if (!jointTrees.contains(tree))
						jointTrees.add(tree);
				}
			}
		}


		return disjointTreesPowerSet(jointTrees, 1, l.size());
	}

	private static List /*List<List<SSGTreeNode>>*/ disjointTreesPowerSet(List l, int min, int max) {
		LinkedList res = new LinkedList();
		disjointTreesPowerSet(l, new LinkedList(), res, min, max);
		return res;
	}

	/**
	 * Include/exclude recursion: skipping e just drops it, taking e filters the rest through
	 * treeDifference, so chosen trees have pairwise disjoint roots. With A{a}, B{b}, C{a,b} and
	 * min 1 it yields {C}, {B}, {A}, {A,B}.
	 */
	private static void disjointTreesPowerSet(List l, List result, List results, int min, int max) {
		if (result.size() > max)
			return;
		if (l.isEmpty()) {
			if (result.size() >= min) {
				results.add(result);
			}
			return;
		}
		Object e = l.get(0);
		List remainingTrees1 = new LinkedList(l);
		remainingTrees1.remove(e);
		List remainingTrees2 = treeDifference(l, (SSGTreeNode)e);

		LinkedList result1 = new LinkedList(result);

		LinkedList result2 = new LinkedList(result);
		result2.add(e);

		disjointTreesPowerSet(remainingTrees1, result1, results, min, max);
		disjointTreesPowerSet(remainingTrees2, result2, results, min, max);
	}

	private static List disjointTreesPowerSetWithEmptinessCheck(List l, int min, int max, int emptyLimit) {
		LinkedList res = new LinkedList();
		disjointTreesPowerSetWithEmptinessCheck(l, new LinkedList(), res, min, max, emptyLimit);
		return res;
	}
	
	/**
	 * Adds an empty-node budget: taking e lowers emptyLimit by e's count and drops remaining trees
	 * above it, so with limit 1 and e holding one empty node only trees without empty nodes can
	 * follow.
	 */
	private static void disjointTreesPowerSetWithEmptinessCheck(List l, List result, List results, int min, int max, int emptyLimit) {
		if (result.size() > max)
			return;
		if (l.isEmpty()) {
			if (result.size() >= min) {
				results.add(result);
			}
			return;
		}
		Object e = l.get(0);
		List remainingTrees1 = new LinkedList(l);
		remainingTrees1.remove(e);
		List remainingTrees2 = treeDifferenceWithEmptinessCheck(l, (SSGTreeNode)e, emptyLimit - ((SSGTreeNode)e).getNbEmptyNodes());

		LinkedList result1 = new LinkedList(result);

		LinkedList result2 = new LinkedList(result);
		result2.add(e);

		disjointTreesPowerSetWithEmptinessCheck(remainingTrees1, result1, results, min, max, emptyLimit);
		disjointTreesPowerSetWithEmptinessCheck(remainingTrees2, result2, results, min, max, emptyLimit - ((SSGTreeNode)e).getNbEmptyNodes());
	}
	
	
	/**
	 * Builds single trees over l: each subset from UtilSet.powerSet becomes this node's roots, and
	 * the rest, if any, is split into groups whose recursive trees become children; when sep is 0
	 * or less an empty root set is skipped.
	 */
	private static List /*List<SSGTreeNode>*/ enumerateJointTrees(List l, int sep, boolean top) {
		List result = new LinkedList();
		List subsets = UtilSet.powerSet(l, 0, l.size());

		Iterator i = subsets.iterator();

		while (i.hasNext()) {
			List rootsetsub = (List)i.next();
			if (sep <= 0 && rootsetsub.isEmpty())  {
				continue;
			}
			List rest = difference(l, rootsetsub);
			if (!rest.isEmpty()) {
				List splitRest = UtilSet.splitSet(rest, 1, rest.size(), 1, rest.size());

				Iterator si = splitRest.iterator();

				while (si.hasNext()) {
					List splitRestE = (List)si.next();
					List subtrees = new LinkedList();
					// A single group recurses with sep lowered by one when this non-top node has
					// no roots, so under sep 1 its child must carry roots; several groups each
					// recurse with sep unchanged.
					if (splitRestE.size() == 1)
						subtrees = enumerateJointTrees((List)splitRestE.get(0), (top ? sep : rootsetsub.isEmpty() ? sep - 1 : sep), false);
					else {
						Iterator j = splitRestE.iterator();
						while (j.hasNext()) 
							subtrees.addAll(enumerateJointTrees((List)j.next(), sep, false));
					}
					// Needs at least as many subtrees as groups, with disjoint roots and an
					// empty-node budget equal to the sep handed down.
					List powerSet = disjointTreesPowerSetWithEmptinessCheck(subtrees, splitRestE.size(), subtrees.size(), (top ? sep : rootsetsub.isEmpty() ? sep - 1 : sep));
					Iterator k = powerSet.iterator();
					while (k.hasNext()) {
						List ps = (List)k.next();
						SSGTreeNode newtree = new SSGTreeNode();
						newtree.addRoots(rootsetsub);
						newtree.addChildren(ps);
						result.add(newtree);
					}
				}
			}
			else {
				SSGTreeNode newtree = new SSGTreeNode();
				newtree.addRoots(rootsetsub);
				result.add(newtree);
			}
		}
		return result;
	}
	

	private static List difference(List l, List sl) {
		List result = new LinkedList();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (!sl.contains(o))
				result.add(o);
		}
		return result;
	}

	/**
	 * Keeps trees sharing no root with t anywhere in either subtree; t itself goes too whenever it
	 * holds a root.
	 */
	private static List treeDifference(List l, SSGTreeNode t) {
		List result = new LinkedList();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			SSGTreeNode o = (SSGTreeNode)i.next();
			if (!o.containsAnyRoot(t)) {
				result.add(o);
			}
		}
		return result;
	}


	private static List treeDifferenceWithEmptinessCheck(List l, SSGTreeNode t, int emptyLimit) {
		List result = new LinkedList();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			SSGTreeNode o = (SSGTreeNode)i.next();
			if (!o.containsAnyRoot(t) && o.getNbEmptyNodes() <= emptyLimit) {
				result.add(o);
			}
		}
		return result;
	}


	/**
	 * Compares the full subtree root lists with List.contains, so Root entries match by name.
	 */
	private boolean containsAnyRoot(SSGTreeNode t) {
		List l1 = t.getAllRoots();
		List l2 = getAllRoots();
		Iterator i = l1.iterator();
		while (i.hasNext()) {
			if (l2.contains(i.next()))
				return true;
		}
		return false;
	}
	
	/**
	 * Creates a vertex named by heap.uniqueCounter, links each Root or String root to it, a String
	 * becoming a POINTER Root, links the vertex to its parent, then recurses into children; other
	 * entry types are ignored and the top vertex gets no parent link.
	 */
	private Vertex convertToHeap(Heap heap, Vertex parent) {
		Vertex vertex = new Vertex(heap.uniqueCounter());
		heap.add(vertex);
		Iterator i = roots.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof Root) {
				heap.add((Root)o);
				heap.link((Root)o, vertex);
			}
			else if (o instanceof String) {
				Root root = new Root((String)o);
				heap.add(root);
				heap.link(root, vertex);
			}
		}
		if (parent != null)
			heap.link(vertex, parent);
		for (int j = 0 ; j < getNbChildren() ; j++)
			getChild(j).convertToHeap(heap, vertex);
		return vertex;
	}
	
	/**
	 * For each vertex of the built heap, a clone gains a link from the top vertex to it; clones
	 * are taken before heap.normalize runs, so each starts unnormalized. A top T with child C
	 * gives T to T and T to C, plus the plain heap when heap.getRoots(front) is not empty.
	 */
	public List convertToHeaps() {
		List result = new EquivalenceList();
		Heap heap = new Heap();
		Vertex front = convertToHeap(heap, null);
		List vertices = heap.getVertices();
		Iterator i = vertices.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			Heap newheap = (Heap)heap.clone();
			newheap.link(front, (Vertex)o);
			newheap.normalize();
			if (!result.contains(newheap))
				result.add(newheap);
		}
		heap.normalize();
		if (!heap.getRoots(front).isEmpty() && !result.contains(heap))
			result.add(heap);
		return result;
	}
	
	
	/**
	 * Merges the heap lists of a forest's trees left to right with Heap.fusionHeaps, and ends with
	 * one empty Heap.
	 */
	public static List generateAllHeaps(List ids) {
		List result = new EquivalenceList();
		List forests = SSGTreeNode.enumerateTrees(ids);
		Iterator i = forests.iterator();
		while (i.hasNext()) {
			List forest = (List)i.next();
			List forestHeaps = null;
			Iterator j = forest.iterator();
			while (j.hasNext()) {
				SSGTreeNode stn = (SSGTreeNode)j.next();
				List list = stn.convertToHeaps();
				if (forestHeaps == null)
					forestHeaps = list;
				else
					forestHeaps = Heap.fusionHeaps(forestHeaps, list);
			}
			result.addAll(forestHeaps);
		}
		result.add(new Heap());
		return result;
	}
	
	
	/**
	 * Shows roots as <[a, b]>, or <.> for a rootless node; children are left out.
	 */
	public String toString() {
		if (!roots.isEmpty())
			return new StringBuffer().append("<").append(roots.toString()).append(">").toString();
		else
			return "<.>";
	}
	
	public String toString(String prefix) {
		return new StringBuffer().append(prefix).append(toString()).toString();
	}
	
	/**
	 * Prints the subtree in preorder, each level prefixed by one more --.
	 */
	public void dump(String prefix) {
		System.out.println(toString(prefix));
		if (children != null)
			for(int i = 0 ; i < children.size() ; i++) {
				SSGTreeNode o = (SSGTreeNode)children.get(i);
				if (o != null)
					o.dump(new StringBuffer().append(prefix).append("--").toString());
			}
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes both lists, so the hash covers the whole subtree and depends on order.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((children == null) ? 0 : children.hashCode());
		result = prime * result + ((roots == null) ? 0 : roots.hashCode());
		return result;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Compares roots and children in order, recursing through the subtree.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SSGTreeNode other = (SSGTreeNode) obj;
		if (children == null) {
			if (other.children != null)
				return false;
		} else if (!children.equals(other.children))
			return false;
		if (roots == null) {
			if (other.roots != null)
				return false;
		} else if (!roots.equals(other.roots))
			return false;
		return true;
	}



}
