package unnamed;

/**
 * Receives a single string result, for example from ListProvider.open.
 */
public interface TextCallback {
   void accept(String result);
}
