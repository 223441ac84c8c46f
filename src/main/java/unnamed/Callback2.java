/*
 * Callback that receives one TextEvent per accept call.
 */
package unnamed;

public interface Callback2 {

  void accept(TextEvent item);
}
