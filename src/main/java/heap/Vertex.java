/*
 * Models a heap vertex with a counter name, a file id and an id taken from a counter shared by all
 * instances.
 */
package heap;

public class Vertex {

	private String counterName;

	private int fileid;

	private int id;

	/**
	 * The two non-copy constructors use its current value as the id, then increment it, so ids
	 * follow creation order.
	 */
	private static int nextid = 0;

	public Vertex(String ctr, int fid) {
		this.counterName = ctr;
		this.fileid = fid;
		this.id = Vertex.nextid;
		Vertex.nextid++;
	}

	public Vertex(String ctr) {
		this.counterName = ctr;
		// Without an explicit file id one is derived from the counter: the vertex created while
		// nextid is 5 gets file id 905.
		this.fileid = 900 + Vertex.nextid;
		this.id = Vertex.nextid;
		Vertex.nextid++;
	}

	/**
	 * Keeps the source's id and leaves nextid untouched, so copy and source share an id.
	 */
	public Vertex(Vertex vertex) {
		this.counterName = new String(vertex.counterName);
		this.fileid = vertex.fileid;
		this.id = vertex.id;
	}

	public String counter() {
		return this.counterName;
	}

	/**
	 * Renaming changes equals and hashCode, so do it only while the vertex is outside hashed
	 * collections.
	 */
	public void setCounter(String s) {
		this.counterName = s;
	}

	public int fileid() {
		return this.fileid;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Equality compares the counter name only, and so does hashCode.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Vertex other = (Vertex) obj;
		if (counterName == null) {
			if (other.counterName != null)
				return false;
		} else if (!counterName.equals(other.counterName))
			return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((counterName == null) ? 0 : counterName.hashCode());
		return result;
	}

	public String toString() {
		return new String(this.fileid + " : " + this.counterName);
	}
}
