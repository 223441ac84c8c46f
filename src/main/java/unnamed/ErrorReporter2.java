/*
 * Receives reports as string arrays, such as ClassRegistry's duplicate-class messages.
 */
package unnamed;

public abstract interface ErrorReporter2 {
  public abstract void report(String[] parameters);
}
