/*
 * Evaluation result carrying a text string, which getText returns as stored.
 */
package unnamed;

public class TextResult extends EvalResult {

	private String text;

	public TextResult(String text) {
		super();
		
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
