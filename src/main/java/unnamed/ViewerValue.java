/*
 * Holds a Value with its declared type, effective declared type and index expressions, returning
 * each through the ViewerValueData getters; the constructor stores the references as given, and
 * nothing here reassigns them.
 */
package unnamed;

import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public class ViewerValue implements ViewerValueData {
  private Value value;
  private Type declaredType;
  /**
   * Kept apart from declaredType; this class never compares or derives one from the other.
   */
  private Type effectiveDeclaredType;
  private String indexExpressions;

  public ViewerValue(Value value, Type declaredType, Type effectiveDeclaredType, String indexExpressions) {
    this.value = value;
    this.declaredType = declaredType;
    this.effectiveDeclaredType = effectiveDeclaredType;
    this.indexExpressions = indexExpressions;
  }

  @Override
  public Type getDeclaredType() {
    return declaredType;
  }

  @Override
  public Type getEffectiveDeclaredType() {
    return effectiveDeclaredType;
  }

  @Override
  public String getIndexExpressions() {
    return indexExpressions;
  }

  @Override
  public Value getValue() {
    return value;
  }
}
