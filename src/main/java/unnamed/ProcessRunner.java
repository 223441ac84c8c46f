package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs an external program and waits for it. */
final class ProcessRunner {
    private ProcessRunner() {
    }

    /**
     * Runs the command in dir (or the current folder), its output dropped, and waits for it at most timeout
     * milliseconds; true if it ended in time with the expected exit value. One that does not end in time is stopped.
     */
    static boolean run(String[] command, long timeout, int expectedExit, File dir) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        if (dir != null) {
            builder.directory(dir);
        }
        Process process = builder.start();
        if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
            // destroy does not wait, so the program may still be ending when false is returned.
            process.destroy();
            return false;
        }
        return process.exitValue() == expectedExit;
    }
}
