package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * Tracks different events by the internal simple counters.
 * <p>Provides facility of the single thread working mode.
 * Public class methods cannot be used in multiple threads simultaneously.</p> 
 */
// Terminologies:
//     counter - simple integer value, which incremented by calling incrementCounter function.
//     counter key - String identifier of the counter.
//     report - sending counter values to the stats server.
//
// Configuration format (sequence of entries, each ending with a new line):
//   entry       ::= header value
//   header      ::= a | b | c | e
//   value       ::= integer | datetime | bool
//   a - level
//   b - last sync time
//   c - enabled
//   e - serialized counters
public final class CounterTracker
{
    private static SessionProvider session;
    private static String appKey;

    private static Map<String, Integer> counters;
    private static int level;
    private static boolean enabled;
    private static long lastSyncTime;
    private static ActionTimer timer;
    private static long timeOffset;
    private static Random random;
    private static List<StateListener> listeners;
    private static String source;

    private static final String[] strings;

    private CounterTracker()
    {
    }

    /**
     * Adds statistics state listener.
     * @param listener Listener to add.
     */
    public static void addListener(StateListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList<StateListener>();

        listeners.add(listener);
    }

    /**
     * Increments counter and returns its previous value.
     * @param key Counter key.
     * @return Previous counter value.
     */
    public static int incrementCounter(String key)
    {
        Integer value = counters.get(key);
        int pendingValue = value != null ? value : 0;
        counters.put(key, pendingValue + 1);
        return pendingValue;
    }

    /**
     * Gets statistics status string: level, last sync time and serialized counters.
     */
    public static String getStatus()
    {
        return level + strings[5] + lastSyncTime + strings[1] + (enabled ? "" : "") + strings[0] + serializeCounters() + '\n';
    }
    
    /**
     * Whether statistics is enabled.
     */
    public static boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Parses statistics configuration.
     * @param config Configuration.
     * @param showProperties If true then the enabled flag of the configuration is ignored.
     * @param source Statistics source.
     */
    public static void parseConfig(String config, boolean showProperties, String source)
    {
        CounterTracker.source = source;
        boolean prevEnabled = enabled;
        int configLen = config.length();
        for (int i = 0; i < configLen; ++i)
        {
            char h = config.charAt(i);
            if (h == 'a' || h == 'b' || h == 'c')
            {
                ScalarResult pair = SpecParser.parse(config, i + 1);
                if (pair.isFailure())
                    break;

                i = pair.getNextIndex();
                if (h == 'a')
                    level = pair.getValue();
                else if (h == 'b')
                    lastSyncTime = pair.getLongValue();
                else if (!showProperties)
                    enabled = pair.getValue() == 1;
            }
            else if (h == 'e')
            {
                int cEndPos = config.indexOf('\n', i + 1);
                if (cEndPos < 0)
                    break;

                loadCounters(config.substring(i + 1, cEndPos));
            }

            if (i < configLen)
            {
                i = config.indexOf('\n', i);
                if (i == -1)
                    break;
            }
        }

        if (enabled != prevEnabled)
            notifyListeners();
    }

    /**
     * Removes statistics state listener.
     * @param listener Listener to remove.
     */
    public static void removeListener(StateListener listener)
    {
        if (listeners == null)
            return;

        listeners.remove(listener);
    }
    
    /**
     * Disables statistics and clears the last sync time.
     */
    public static void reset()
    {
        enabled = false;
        notifyListeners();
        lastSyncTime = 0;
        scheduleSync(false);
    }

    /**
     * Enables or disables statistics.
     * @param value True to enable the statistics.
     */
    public static void setEnabled(boolean value)
    {
        if (enabled == value)
        {
            if (!enabled || timer != null)
                return;

            scheduleSync(false);
            return;
        }

        enabled = value;
        scheduleSync(false);
        notifyListeners();
    }

    /**
     * Initializes statistics tracker.
     * @param session Session provider.
     * @param appKey Application key.
     */
    public static void init(SessionProvider session, String appKey)
    {
        CounterTracker.session = session;
        CounterTracker.appKey = appKey;	
        scheduleSync(false);
    }

    /**
     * Sends counters to the server in a background thread.
     * Counters are merged back if sending fails.
     */
    public static void syncCounters()
    {
        if (counters.size() == 0)
        {
            lastSyncTime = 0;
            scheduleSync(false);
            return;
        }

        final String report = buildQuery();
        final Map<String, Integer> temp = new HashMap<String, Integer>(counters);
        counters.clear();
        if (report == null)
            return;

        new Thread(() -> {
            final boolean syncResult = sendReport(report);
            SwingUtilities.invokeLater(() -> {
                if (syncResult)
                    lastSyncTime = System.currentTimeMillis();
                else
                    mergeCounters(temp);

                scheduleSync(!syncResult);
            });
        }).start();
    }
    
    /**
     * Builds URL-encoded report string: level*source:platform*counters.
     */
    private static String buildQuery()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(level);
        builder.append('*');
        builder.append(source);        
        builder.append(':');
        builder.append(Platform.getPlatform().getIdentifier());        
        builder.append('*');
        builder.append(serializeCounters());

        try
        {
            return URLEncoder.encode(builder.toString(), StandardCharsets.UTF_8.name());
        }
        catch (UnsupportedEncodingException ignored)
        {
        }

        return null;
    }

    /**
     * Serializes counters.
     */
    private static String serializeCounters()
    {
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, Integer> pair: counters.entrySet())
            str.append(pair.getKey()).append('*').append(pair.getValue()).append('*');

        return str.toString();
    }

    /**
     * Loads and deserializes counters.
     */
    private static void loadCounters(String config)
    {
        String[] keyValuePairs = config.split(strings[3]);
        for (int i = 0; i < keyValuePairs.length - 1; i += 2)
        {
            String key = keyValuePairs[i];
            String value = keyValuePairs[i + 1];
            try
            {
                int intValue = Integer.parseInt(value);
                counters.put(key, intValue);
            }
            catch (NumberFormatException ignored)
            {
            }
        }
    }

    /**
     * Merges the given counters into the current ones.
     */
    private static void mergeCounters(Map<String, Integer> temp)
    {
        if (counters.size() == 0)
        {
            counters.putAll(temp);
            return;
        }

        for (Map.Entry<String, Integer> pair: temp.entrySet())
        {
            Integer tempValue = counters.get(pair.getKey());
            if (tempValue == null)
                counters.put(pair.getKey(), pair.getValue());
            else
                counters.put(pair.getKey(), tempValue + pair.getValue());
        }
    }

    /**
     * Notifies all listeners.
     */
    private static void notifyListeners()
    {
        if (listeners == null)
            return;

        StateEvent e = new StateEvent(CounterTracker.class, enabled);
        StateListener[] listenersCopy = listeners.toArray(new StateListener[0]);
        for (StateListener listener: listenersCopy)
            listener.onStateChanged(e);
    }
        
    /**
     * Schedules synchronization action.
     * @param force If false then the delay is computed from the last sync time. Otherwise a fixed retry delay is used.
     */
    private static void scheduleSync(boolean force)
    {
        long delay;
        if (!enabled)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }

            return;
        }
        else if (force)
        {
            delay = 1200 * 1000000000L;
        }
        else
        {
            long day = 24 * 60 * 60 * 1000;
            long hour = 60 * 60 * 1000;
            long localOffset = timeOffset - 5 * hour;
            long utcTime = System.currentTimeMillis();
            if (lastSyncTime == 0)
                lastSyncTime = utcTime;

            delay = (long)(((lastSyncTime + localOffset + 3 * hour) / day + 1) * day - utcTime - localOffset - random.nextDouble() * hour);
            if (delay < 0)
                delay = 0;

            delay *= 1000000L;
        }

        if (timer == null)
            timer = new ActionTimer(delay, e -> syncCounters());
        else
            timer.setDelay(delay);
        
        timer.start();
    }

    /**
     * Performs report sending.
     * @param report Report string.
     */
    private static boolean sendReport(String report)
    {
        StringTriple sessionInfo = session.getSession();
        if (sessionInfo == null)
            return false;

        report = HttpClient.fetchText(strings[4], sessionInfo.getFirst(), sessionInfo.getSecond() + "" + appKey + strings[2] + report, 10 * 1000, null, 0, 200);
        if (report == null)
            return false;

        int reportLength = report.length();
        if (reportLength > 0 && report.charAt(reportLength - 1) == '\n')
            report = report.substring(0, reportLength - 1);

        if (!report.endsWith(strings[6]) || report.length() == 2)
            return false;

        report = report.substring(0, report.length() - 2);
        int syncLevel;
        try
        {
            syncLevel = Integer.parseInt(report);
        }
        catch (NumberFormatException ignored)
        {
            return false;
        }

        if (level == 0)
            level = syncLevel;

        return true;
    }

    static
    {
        String[] ss = new String[7];
        java.util.Arrays.fill(ss, "");
        int i = 0;
        String s = "";
        int l = s.length();
        int c = 2;
        int x = -1;
        int key = '/';
        boolean last = false;
        while (l > 0)
        {
            ++x;
            ss[i++] = decodeString(key, toKeyChars(s.substring(x, x + c)));
            if ((x += c) < l)
            {
                c = s.charAt(x);
                continue;
            }

            if (last)
                break;

            // Switch to the second encoded block
            s = "";
            l = s.length();
            c = 2;
            x = -1;
            key = '\'';
            last = true;
        }

        strings = ss;
        counters = new HashMap<String, Integer>();
        Calendar calendar = Calendar.getInstance();
        timeOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        random = new Random();
    }
    
    private static char[] toKeyChars(String s)
    {
        char[] k = s.toCharArray();
        if (k.length == 1)
            k[0] ^= 4;

        return k;
    }
    
    private static String decodeString(int key, char[] c)
    {
        int l = c.length;
        for (int i = 0; i < l; ++i)
            c[i] = (char)(c[i] ^ key ^ (new int[] { 61, 60, 112, 49, 87, 93, 4 })[i % 7]);

        return new String(c).intern();
    }
}
