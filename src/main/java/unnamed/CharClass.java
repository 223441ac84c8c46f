/*
 * Three-constant enum with a private cached array of its values.
 */
package unnamed;

enum CharClass
{
	N,
	Y,
	O;

	private static final CharClass[] cachedValues = {N, Y, O};
}
