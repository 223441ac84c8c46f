/*
 * Generic event holding two values of T: getOldValue returns the first constructor value and
 * getNewValue the second.
 */
package unnamed;

import java.util.EventObject;

public class ValueEvent<T> extends EventObject {
  private T value1, value2;

  public ValueEvent(final Object source, final T value1, final T value2) {
    super(source);
    this.value1 = value1;
    this.value2 = value2;
  }

  public T getNewValue() {
    return value2;
  }

  public T getOldValue() {
    return value1;
  }
}
