/*
 * Supplies a value with its index expressions and its declared and effective declared types.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public interface ViewerValueData {
   public Value getValue();
   public String getIndexExpressions();
   public Type getDeclaredType();
   public Type getEffectiveDeclaredType();
}
// End ViewerValueData
