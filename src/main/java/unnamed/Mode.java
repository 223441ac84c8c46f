/*
 * Three int constants from 0 to 2 and two distinct Mode instances, compared by identity because
 * equals is not overridden.
 */
package unnamed;

public final class Mode {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final Mode FULL = new Mode();
    public static final Mode TASK_MIDDLE = new Mode();
}
