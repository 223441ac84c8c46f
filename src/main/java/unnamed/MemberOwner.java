/*
 * The kinds of type that can declare a member.
 */
package unnamed;

public enum MemberOwner {
	CLASS,
	ENUM,
	INTERFACE
}
