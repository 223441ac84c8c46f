package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The current release: its download host, download path and release name, as the update server gives them. The
 * server's release address is the system property update.url on this machine (see the README's stand-ins).
 */
public final class ReleaseLookup {
    public static final String URL_PROPERTY = "update.url";

    private ReleaseLookup() {
    }

    /**
     * Null when the property is unset or empty, is not a valid URI, or lacks a scheme, host or
     * path.
     */
    public static StringTriple lookup() {
        String address = System.getProperty(URL_PROPERTY);
        if (address == null || address.isEmpty()) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(address);
        } catch (URISyntaxException e) {
            return null;
        }
        // A relative address such as "updates/latest" has no scheme or host and gives null.
        if (uri.getScheme() == null || uri.getHost() == null || uri.getRawPath() == null) {
            return null;
        }
        return SessionCache.getSession(uri.getScheme(), uri.getHost(), uri.getRawPath());
    }

    /** The release name the server offers if it is newer than the running version, else null. */
    public static String newerRelease(String runningVersion) throws VersionFormatException {
        StringTriple release = lookup();
        if (release == null) {
            return null;
        }
        String offered = release.getThird();
        // Either version may throw VersionFormatException; an offered release that is not newer
        // gives null.
        return new VersionSpec(runningVersion).isBefore(new VersionSpec(offered)) ? offered : null;
    }
}
