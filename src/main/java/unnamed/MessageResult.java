/*
 * Evaluation result that carries a single message string.
 */
package unnamed;

public class MessageResult extends EvalResult {

	private String message;

	public MessageResult(String message) {
		super();
		
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
