/*
 * Delivers a one-shot ActionEvent to a listener on the Swing event thread once a nanoTime deadline
 * is reached. The constructor registers the timer with TaskScheduler, and start or scheduleAt arms
 * it by setting pending and a deadline. fire, which is package-private, posts the dispatcher
 * through invokeLater. The dispatcher checks pending again before it calls the listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ActionTimer {

    private ActionListener listener;
    private long delay;
    private boolean repeat;
    /**
     * Set by start and scheduleAt and cleared by stop and the dispatcher, so a stop that lands
     * after fire has posted still drops the event.
     */
    private boolean pending;
    private Runnable dispatcher = () -> {
        // Checked again on the event thread because stop may have run between fire and this task.
        if (!pending) {
            return;
        }
        // Cleared before the listener runs, so each start gives at most one delivery.
        pending = false;
        ActionEvent event = new ActionEvent(ActionTimer.this,
                ActionEvent.ACTION_PERFORMED,
                actionCommand);
        listener.actionPerformed(event);
        // With repeat set, the timer also removes itself from the scheduler after a delivery.
        if (repeat) {
            cancel();
        }
    };
    private long deadline;
    private static final String actionCommand = decodeString(43, toKeyChars(""));

    public ActionTimer(long delayNanos, ActionListener listener) {
        this(delayNanos, listener, false);
    }

    public ActionTimer(long delayNanos, ActionListener listener, boolean repeat) {
        this.delay = delayNanos;
        // Long.MAX_VALUE means no deadline until start or scheduleAt sets one.
        deadline = Long.MAX_VALUE;
        this.listener = listener;
        this.repeat = repeat;
        TaskScheduler.getInstance().addTask(this);
    }

    public void cancel() {
        TaskScheduler.getInstance().removeTask(this);
    }

    public long getDelay() {
        return delay;
    }

    public long getDeadline() {
        return deadline;
    }

    public boolean isPending() {
        return pending;
    }

    public void setDelay(long delayNanos) {
        this.delay = delayNanos;
        // The deadline is not moved here, so a new delay only counts from the next start.
        TaskScheduler.getInstance().wakeScheduler();
    }

    public void start() {
        pending = true;
        // For example, a delay of 1_000_000 gives a deadline 1 ms past now, in nanoTime units
        // only.
        this.deadline = System.nanoTime() + this.delay;
        TaskScheduler.getInstance().wakeScheduler();
    }

    /**
     * The deadline is absolute and must come from System.nanoTime.
     */
    public void scheduleAt(long deadline) {
        pending = true;
        this.deadline = deadline;
        TaskScheduler.getInstance().wakeScheduler();
    }

    public void stop() {
        pending = false;
    }

    synchronized void fire() {
        if (!pending) {
            return;
        }

        SwingUtilities.invokeLater(dispatcher);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask picked by position modulo 7, then interns
     * the result.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
