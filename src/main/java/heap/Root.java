/*
 * Names a root and tags it as POINTER or LOCATION; equality and hashing look only at the name, so
 * same-named roots of different types are equal.
 */
package heap;

public class Root {

	private String name;

	public final static int POINTER = 0;

	public final static int LOCATION = 1;

	private int type = Root.POINTER;

	/*
	 * Constructeurs de la classe Root.
	 */
	public Root(String s) {
		this.name = s;
		type = POINTER;
	}
	public Root(String s, int t) {
		this.name = s;
		// Any type other than POINTER is stored as LOCATION, so the field only ever holds 0 or 1.
		type = (t == POINTER) ? POINTER : LOCATION;
	}

	public String name() {
		return name;
	}

	/**
	 * Copies the type too, though equality ignores it.
	 */
	public Root(Root r) {
		this.name = new String(r.name);
		this.type = r.type;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}


	public int getType() {
		return type;
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Root other = (Root) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	
	public String toString() {
		return name;
	}
}
