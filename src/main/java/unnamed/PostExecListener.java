/*
 * Single-method callback taking a PostExecData; FileCleanupListener implements it and forwards to
 * another instance to form chains.
 */
package unnamed;

import solsavo.tool.PostExecData;

public interface PostExecListener {
    void onPostExec(PostExecData data);
}
