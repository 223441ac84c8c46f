package unnamed;

/**
 * The text a frame on the workbench shows, and whether the frame floats transparent over the
 * desktop.
 */
public class TextBounds {
	final String text;
	final boolean floating;

	public TextBounds(String text, boolean floating) {
		this.text = text;
		this.floating = floating;
	}
}
