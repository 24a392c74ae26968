package util;

/**
 * Objects that can be compared up to a renaming: heaps, states and SGRs.
 */
public interface Equivalent {

	/** Witness returned when the two objects are equivalent as they stand. */
	public static final Object Identity = new Object();

	/**
	 * Returns null when o is not equivalent to this object, otherwise a witness of the
	 * equivalence (a heap returns its vertex mapping).
	 */
	public Object isEquivalentTo(Object o);
}
