/*
 * Single-method callback that is handed one String, named line, per call.
 */
package unnamed;

public interface Handler
{
    void handle(String line);
}
