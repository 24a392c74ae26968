package util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Maps a name (a counter) to the list of names merged into it.
 */
@SuppressWarnings("serial")
public class MultiMap extends HashMap {

	/**
	 * Appends value to the key's list, or each element of value when it is a list. A name is kept
	 * once in a list.
	 */
	public Object put(Object key, Object value) {
		if (value instanceof Collection)
			return addAll(key, (Collection) value);
		return addAll(key, Collections.singletonList(value));
	}

	/**
	 * Appends every element of values to the key's list.
	 */
	public Object addAll(Object key, Collection values) {
		List l = (List) get(key);
		if (l == null) {
			l = new LinkedList();
			super.put(key, l);
		}
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			if (!l.contains(v))
				l.add(v);
		}
		return l;
	}
}
