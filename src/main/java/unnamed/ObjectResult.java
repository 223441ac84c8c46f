/*
 * Evaluation result wrapping one TypedValue, which getValue returns as stored.
 */
package unnamed;

public class ObjectResult extends EvalResult {

	private TypedValue value;

	public ObjectResult(TypedValue value) {
		super();
		
		this.value = value;
	}
	
	public TypedValue getValue() {
		return value;
	}
	
}
