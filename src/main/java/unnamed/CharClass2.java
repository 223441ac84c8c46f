/*
 * Three-constant enum with a private cached array of its values.
 */
package unnamed;

enum CharClass2
{
	N,
	Y,
	O;

	private static final CharClass2[] cachedValues = {N, Y, O};
}
