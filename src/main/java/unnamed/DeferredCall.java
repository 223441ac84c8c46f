/*
 * Holds the arguments for one controller.executeDeferred call and replays them unchanged whenever
 * accept is invoked. The DebugContext passed in is ignored, and accept always returns true.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.DebugContext;

class DeferredCall implements ContextFilter {
    private String title;
    private Object target;
    private Component component;
    private int index1;
    private int index2;
    private int flags;
    private Object payload;
    final DebugController controller;

    DeferredCall(DebugController controller, String title, Object target, Component component, int index1, int index2, int flags, Object payload) {
        this.controller = controller;
        this.title = title;
        this.target = target;
        this.component = component;
        this.index1 = index1;
        this.index2 = index2;
        this.flags = flags;
        this.payload = payload;
    }

    @Override
    public boolean accept(DebugContext debugContext) {
        this.controller.executeDeferred(this.title, this.target, this.component, this.index1, this.index2, this.flags, this.payload);
        return true;
    }
}
