/*
 * Caches a three-part session string fetched over HTTP, and uses time and call-count gates to
 * limit how often it fetches again. It can write the fetch time and session to a colon-joined
 * string and read them back. All three methods synchronize on the class, so the cached triple,
 * last fetch time and counter change together.
 */
package unnamed;

public class SessionCache {
    private static StringTriple cachedSession = null;
    private static long lastFetchTime = 0;
    private static int failureCount = 0;

    public static synchronized StringTriple getSession(String where, String keyword, String pattern) {
        long now = System.currentTimeMillis();

        // cooldown gates
        if (now - lastFetchTime > 7 * 24 * 3600 * 1000) {
            cachedSession = null;
            failureCount = 0;
        } else if (failureCount++ > 15) {
            if (now - lastFetchTime > 24 * 3600 * 1000) {
                failureCount = 0;
            } else {
                return cachedSession;
            }
        }

        if (cachedSession != null) return cachedSession;
        // The time is recorded before the fetch, so a fetch that fails still starts both time
        // windows.
        lastFetchTime = now;

        // network call guarded by gates above
        String payload = HttpClient.fetchText(where, keyword, pattern, 10_000, null, 0, 300);

        // parse the colon-separated triplet
        int firstColon = (payload == null ? -1 : payload.indexOf(':'));
        // The first part must be non-empty. "a:b:c" gives "a", "b" and "c", and the third part
        // keeps any further colons. A payload with fewer than two colons leaves the cache null.
        if (firstColon > 0) {
            int secondColon = payload.indexOf(':', firstColon + 1);
            if (secondColon > 0) {
                cachedSession = new StringTriple(
                    payload.substring(0, firstColon),
                    payload.substring(firstColon + 1, secondColon),
                    payload.substring(secondColon + 1),
                    null
                );
            }
        }
        return cachedSession;
    }

    public static synchronized String toCacheString() {
        // Produces "time" or "time:first:second:third", which is the format loadFromString reads.
        StringBuilder sb = new StringBuilder(String.valueOf(lastFetchTime));
        if (cachedSession != null) {
            sb.append(':');
            sb.append(StringTriple.readFirst(cachedSession));
            sb.append(':');
            sb.append(StringTriple.readSecond(cachedSession));
            sb.append(':');
            sb.append(StringTriple.readThird(cachedSession));
        }
        return sb.toString();
    }

    public static synchronized void loadFromString(String input) {
        // split drops trailing empty strings, so an empty third part, or a third part that
        // contains colons, does not give exactly 4 parts and is not restored.
        String[] parts = input.split(":");
        if (parts.length < 1) return;

        try {
            lastFetchTime = Long.parseLong(parts[0]);
            // A timestamp in the future resets to 0, so the next getSession treats the cache as
            // expired.
            if (lastFetchTime > System.currentTimeMillis()) lastFetchTime = 0;
        } catch (NumberFormatException nfe) {
            return;
        }

        // only build a session if not already set
        if (parts.length != 4 || cachedSession != null) return;
        cachedSession = new StringTriple(parts[1], parts[2], parts[3], null);
    }
}
