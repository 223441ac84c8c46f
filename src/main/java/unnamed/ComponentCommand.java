/*
 * A callback that, on a result, adds one row built from the stored text, command and owner to the
 * DebuggerView, with the fixed arguments 2, 0, 0 and null. Cancelling does nothing.
 */
package unnamed;

import java.awt.Component;

public class ComponentCommand implements ActionCallback {
    private String text;
    private String command;
    private Component owner;

    public ComponentCommand(String text, String command, Component owner) {
        this.text = text;
        this.command = command;
        this.owner = owner;
    }

    public void onResult(DebuggerView view) {
        view.addRow(text, command, owner, 2, 0, 0, null);
    }

    public void onCancel() {}
}
