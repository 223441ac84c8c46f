/*
 * Host of one component: takes Command events, title, attach and close calls, and reports whether
 * it is active.
 */
package unnamed;

import java.awt.Component;

public interface ComponentHost3
{
    void handleEvent(Command command);

    void refresh();

    void setTitle(String title);

    Component getComponent();

    void close();

    void attach(Component component, boolean input);

    boolean isActive();
}
