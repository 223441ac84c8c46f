/*
 * Menu item that carries an execution context and a plain checked flag, with caption and action
 * command passed to ShortcutMenuItem.
 */
package unnamed;

class ActionMenuItem extends ShortcutMenuItem {

  // Execution context
  public ExecutionContext handler;

  /**
   * Plain field, separate from the Swing selection state of the item.
   */
  public boolean checked;

  ActionMenuItem(String caption, String command, ExecutionContext _handler) {
    // Defaults checked to false.
    this(caption, command, _handler, false);
  }

  ActionMenuItem(
      String caption, String command, ExecutionContext _handler, boolean _checked) {
    super(caption, command);
    handler = _handler;
    checked = _checked;
  }

}
