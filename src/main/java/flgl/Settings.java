package flgl;

/**
 * Holds one mutable int; the factory argument is not stored.
 */
class Settings {
	public int value;
private Settings() { }
Settings(GraphElementFactory factory) { this(); }
}
