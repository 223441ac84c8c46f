/*
 * Deletes a given file, handing its name to FileUtils.deleteFile, and then passes the same data on
 * to an optional next listener, so several listeners can be chained.
 */
package unnamed;

import java.io.File;

import solsavo.tool.PostExecData;

public class FileCleanupListener implements PostExecListener {
    private File file;
    private String name;
    private PostExecListener next;

    public FileCleanupListener(File file, String name, PostExecListener next) {
        this.file = file;
        this.name = name;
        this.next = next;
    }

    @Override
    public void onPostExec(PostExecData data) {
        // A null file skips deletion and a null next ends the chain, so either part can be left
        // out.
        if(file != null) {
            FileUtils.deleteFile(file, name);
        }
        if(next != null) {
            next.onPostExec(data);
        }
    }
}
