/*
 * The helper program stubs/UpdateServer.java is run as its own Java process, serving files from a
 * temporary folder. ReleaseLookup is pointed at it through a system property. Lookup yields null
 * while the folder has no release-info file. Once the file exists, lookup yields its three
 * colon-separated parts. After each test the process is destroyed and the property cleared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReleaseLookupTest {
    private Process server;

    static Process startStandIn(Path folder) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The source file is launched directly, and its error output is merged so that a start
        // failure's first line reaches the exception message.
        Process process = new ProcessBuilder(java, "stubs/UpdateServer.java", folder.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        // Reading the first line blocks until the server reports "listening", so no lookup is
        // attempted before it is ready.
        if (line == null || !line.startsWith("listening")) {
            process.destroy();
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        return process;
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.destroy();
        }
        // Clearing the property lets later tests see ReleaseLookup's default location.
        System.clearProperty(ReleaseLookup.URL_PROPERTY);
    }

    @Test
    void theReleaseIsReadFromTheStandInOnceItOffersOne(@TempDir Path folder) throws Exception {
        server = startStandIn(folder);
        System.setProperty(ReleaseLookup.URL_PROPERTY, "http://127.0.0.1/release-info");
        // Nothing is served at release-info yet, so no release is found.
        assertNull(ReleaseLookup.lookup());

        // Split on colons into host, path and version, returned in that order.
        Files.writeString(folder.resolve("release-info"), "127.0.0.1:/downloads/:4.7.1");
        StringTriple release = ReleaseLookup.lookup();
        assertEquals("127.0.0.1", release.getFirst());
        assertEquals("/downloads/", release.getSecond());
        assertEquals("4.7.1", release.getThird());
        // readFirst gives the same host as getFirst, taken from a fresh lookup.
        assertEquals(release.getFirst(), StringTriple.readFirst(ReleaseLookup.lookup()));
    }
}
