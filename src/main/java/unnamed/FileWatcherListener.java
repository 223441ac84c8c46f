/*
 * Mirrors file-system events into the router's file tree. Creations, modifications and deletions
 * update the node under the file's parent, renames also rewrite the primary and secondary path
 * lists, and moves go to the router as one batch of old and new files.
 */
package unnamed;

import java.io.File;
import java.util.Collection;

// File system watcher listener - forwards file system changes to the router
class FileWatcherListener implements FileChangeListener {
    final ActionRouter router;

    FileWatcherListener(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void onFileCreated(final File newFile) {
        FileDialogs.remember(newFile);
        router.fileTree.addFile(newFile.getParentFile(), newFile);
    }

    @Override
    public void onFileRenamed(final File newFile) {
        router.fileTree.updateFile(newFile.getParentFile(), newFile);

        // updatePaths gets the renamed file's new absolute path for both path lists, each list
        // paired with its own view.
        final var oldFile = newFile.getAbsolutePath();

        ActionRouter.updatePaths(router.primaryPaths, oldFile, router.primaryView);
        ActionRouter.updatePaths(router.secondaryPaths, oldFile, router.secondaryView);
    }

    @Override
    public void onFileModified(final File file) {
        router.fileTree.refreshFile(file.getParentFile(), file);
    }

    @Override
    public void onFilesMoved(final Collection<? extends File> oldFiles, final Collection<? extends File> newFiles) {
        router.moveFiles(oldFiles, newFiles);
    }

    @Override
    public void onFileDeleted(final File file) {
        router.fileTree.removeFile(file);
    }
}
