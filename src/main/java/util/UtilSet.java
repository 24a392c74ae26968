package util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Enumerations over lists taken as sets: sub-lists and partitions.
 */
public class UtilSet {

	/**
	 * Every sub-list of l, order kept, with min to max elements (the empty one when min is 0).
	 */
	public static List powerSet(List l, int min, int max) {
		List result = new LinkedList();
		List all = new LinkedList();
		all.add(new LinkedList());
		// Each element doubles the sub-lists: without it and with it at the end.
		for (Iterator it = l.iterator(); it.hasNext();) {
			Object e = it.next();
			List with = new LinkedList();
			for (Iterator s = all.iterator(); s.hasNext();) {
				List sub = new LinkedList((List) s.next());
				sub.add(e);
				with.add(sub);
			}
			all.addAll(with);
		}
		for (Iterator s = all.iterator(); s.hasNext();) {
			List sub = (List) s.next();
			if (sub.size() >= min && sub.size() <= max)
				result.add(sub);
		}
		return result;
	}

	/**
	 * Every partition of l into minBlocks to maxBlocks blocks of minSize to maxSize elements. A
	 * partition is a List of blocks, a block a List.
	 */
	public static List splitSet(List l, int minBlocks, int maxBlocks, int minSize, int maxSize) {
		List partitions = new LinkedList();
		partitions.add(new LinkedList());
		// Each element joins one of the blocks already made, or opens a new one.
		for (Iterator it = l.iterator(); it.hasNext();) {
			Object e = it.next();
			List next = new LinkedList();
			for (Iterator p = partitions.iterator(); p.hasNext();) {
				List partition = (List) p.next();
				for (int i = 0; i <= partition.size(); i++) {
					List copy = new LinkedList();
					for (Iterator b = partition.iterator(); b.hasNext();)
						copy.add(new LinkedList((List) b.next()));
					if (i == copy.size())
						copy.add(new LinkedList());
					((List) copy.get(i)).add(e);
					next.add(copy);
				}
			}
			partitions = next;
		}
		List result = new LinkedList();
		for (Iterator p = partitions.iterator(); p.hasNext();) {
			List partition = (List) p.next();
			boolean ok = partition.size() >= minBlocks && partition.size() <= maxBlocks;
			for (Iterator b = partition.iterator(); ok && b.hasNext();) {
				int size = ((List) b.next()).size();
				ok = size >= minSize && size <= maxSize;
			}
			if (ok)
				result.add(partition);
		}
		return result;
	}
}
