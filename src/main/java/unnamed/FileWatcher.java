package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

/**
 * Watches the folders of the open projects (each project's folder and the folders of its files) and tells its
 * listener of the files created, modified and deleted there since the last look. It looks every two seconds on the
 * event thread.
 */
class FileWatcher {

	private static final int INTERVAL = 2000;

	private final FileChangeListener listener;
	private final Map<File, Long> known = new HashMap<>();
	private final Set<File> watched = new HashSet<>();
	private final Timer timer;

	FileWatcher(FileChangeListener listener) {
		this.listener = listener;
		// A Swing Timer repeats on the event thread, so listener calls run there too.
		timer = new Timer(INTERVAL, e -> poll());
		timer.start();
	}

	/** Compares the watched folders with the last look and reports the differences. */
	void poll() {
		Set<File> dirs = new HashSet<>();
		for (ExecutionContext project : ExecutionContext.getAll()) {
			dirs.add(project.getDirectory());
			for (File f : project.getFiles()) {
				dirs.add(f.getParentFile());
			}
		}
		Map<File, Long> now = new HashMap<>();
		for (File dir : dirs) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isFile()) {
						// Only regular files are tracked, and subfolders are not scanned.
						now.put(child, child.lastModified());
					}
				}
			}
		}
		for (Map.Entry<File, Long> entry : now.entrySet()) {
			Long before = known.get(entry.getKey());
			if (before == null) {
				// A file counts as created only if its folder was watched last time. Files in a
				// newly watched folder, and all files on the first poll, are never reported.
				if (watched.contains(entry.getKey().getParentFile())) {
					listener.onFileCreated(entry.getKey());
				}
			} else if (!before.equals(entry.getValue())) {
				listener.onFileModified(entry.getKey());
			}
		}
		for (File old : known.keySet()) {
			// Deletions are reported only for folders still watched. Closing a project reports
			// none of its files as deleted.
			if (!now.containsKey(old) && dirs.contains(old.getParentFile())) {
				listener.onFileDeleted(old);
			}
		}
		// The snapshot is replaced only after every difference has been reported.
		known.clear();
		known.putAll(now);
		watched.clear();
		watched.addAll(dirs);
	}
}
