package util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A list whose membership is equivalence (see Equivalent) rather than equality.
 */
@SuppressWarnings("serial")
public class EquivalenceList extends LinkedList {

	public boolean contains(Object o) {
		return getFirstEquivalent(o) != null;
	}

	/**
	 * Returns the first element equivalent to o, or null when there is none.
	 */
	public Object getFirstEquivalent(Object o) {
		for (Iterator it = iterator(); it.hasNext();) {
			Object e = it.next();
			if (((Equivalent) e).isEquivalentTo(o) != null)
				return e;
		}
		return null;
	}
}
