/*
 * Counts down a fixed number of repeated ticks, keeping the absolute time of the next one. advance
 * is called for each tick: it moves nextTime forward, skips ticks that are already overdue and
 * stores the latest data. getRemaining and getNextTime expose the result.
 */
package unnamed;

import solsavo.Viewer;

public class ThrottleTimer {
    private long nextTime;
    private int interval;
    private int remaining;
    private int firstInterval;
    private Viewer viewer;
    private Object data;

    public ThrottleTimer(int count, int interval, int offset, int firstInterval, Object data, Viewer viewer) {
        // The first tick is due after the offset, or after one interval when the offset is not
        // positive.
        this.nextTime = System.currentTimeMillis() + (offset > 0 ? offset : interval);
        this.remaining = count;
        this.interval = interval;
        this.firstInterval = firstInterval;
        this.data = data;
        this.viewer = viewer;
    }

    public long advance(long currentTime, Object data) {
        remaining--;

        // The firstInterval step is used when exactly one tick remains after this decrement.
        if (remaining == 1 && firstInterval > 0) {
            nextTime += firstInterval;
        } else {
            nextTime += interval;
        }

        if (nextTime < currentTime) {
            // Some ticks were skipped, need to catch-up
            // Determine how many ticks should be skipped
            var skipped = 1 + (int)(currentTime - nextTime) / interval;
            // At least one tick is always kept, and the skip count never goes negative when
            // nothing remains.
            skipped = Math.max(0, Math.min(remaining - 1, skipped));
            remaining -= skipped;
            nextTime += (long)skipped * interval;
        }

        this.data = data;

        return nextTime;
    }

    public void reset() {
        // Reset only clears the count; nextTime keeps its last value.
        remaining = 0;
    }

    public Object getData() {
        return data;
    }

    public int getRemaining() {
        return remaining;
    }

    public long getNextTime() {
        return nextTime;
    }

    public Viewer getViewer() {
        return viewer;
    }
}
