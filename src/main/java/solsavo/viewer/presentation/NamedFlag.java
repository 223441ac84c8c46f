/*
 * A name with a boolean flag; ordering, equality and hash use the name alone.
 */
package solsavo.viewer.presentation;

class NamedFlag implements Comparable<NamedFlag> {
    public String name;
    public boolean flag;
    
    NamedFlag(String n, boolean b) {
	name = n;
	flag = b;
    }

    /**
     * Two entries differing only in flag compare equal, so a set keeps just the first.
     */
    public int compareTo(NamedFlag other) {
	return this.name.compareTo(other.name);
    }

    public boolean equals(Object other) { 
	if (!(other instanceof NamedFlag))
	    return false;
	NamedFlag onf = (NamedFlag) other;
	return this.name.equals(onf.name);
    }

    public int hashCode() {
	return name.hashCode();
    }
}
