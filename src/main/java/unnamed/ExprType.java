/*
 * Joins the Callback and Span interfaces under one generic type, adding no members.
 */
package unnamed;

public interface ExprType<T> extends Callback<T>, Span  {
	
}
