/*
 * Builds the context menu for a DebugTree node from the selected node's capability and flag sets
 * plus the viewer's loading, showing and suspended states, then sends clicks on its items to
 * viewer, tree or clipboard actions. createPopupMenu collects items in a list, with null entries
 * placed between groups, wraps them in an ActionPopupMenu and attaches an ActionContext snapshot
 * of the click. One shared listener, built in the static initializer, climbs from the clicked item
 * through nested menus to that ActionPopupMenu, takes its context and lets handleAction dispatch
 * on the item's action command. Item texts and command strings come from the static labels array,
 * and compactMenu is process-wide.
 */
package unnamed;

import static unnamed.ActionContext.getParentComponent;
import static unnamed.ActionContext.getPath;
import static unnamed.ActionContext.getScope;
import static unnamed.ActionContext.getSelection;
import static unnamed.ActionContext.getState;
import static unnamed.ActionContext.getTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/*
 * Builds the popup menus shown for the nodes of a DebugTree and handles
 * the actions of their items.
 */

public final class PopupMenuBuilder {

    /**
     * Process-wide switch read on each createPopupMenu call; when true, watch items move into a
     * submenu, the view item is placed after the invoke item, and some items are added or dropped.
     */
    private static boolean compactMenu;
    /**
     * A single listener serves every item and submenu of every menu; it holds no state and takes
     * everything from the ActionContext of the menu that was clicked.
     */
    private static ActionListener menuListener;

    private static final String[] labels;

    static {
        // Every slot gets a non-null value first, so the startsWith and endsWith calls in
        // handleAction never receive null for any index.
        String[] decoded = new String[45];
        java.util.Arrays.fill(decoded, "");

        int idx = 0;
        String enc = "";
        int encLength = "".length();
        // The first part has no length char before it, so its length is seeded here; pos starts at
        // -1 so the pos++ at the top of each pass lands on the part's first char.
        char partLength = '\u0016';
        int pos = -1;
        // Each encoded part is preceded by a char holding the length of the next part.
        while (encLength > 0) {
            pos++;
            decoded[idx++] = decipher(83, toChars(enc.substring(pos, pos + partLength)));
            // Advancing by the part length puts pos on the next part's length char; reaching the
            // end breaks out before charAt could read past it.
            if ((pos += partLength) >= encLength) {
                break;
            }
            partLength = enc.charAt(pos);
        }

        // Second block uses another key and seed length; idx is not reset, so its entries follow
        // those of the first block.
        enc = "";
        encLength = "".length();
        partLength = '\f';
        pos = -1;
        while (encLength > 0) {
            pos++;
            decoded[idx++] = decipher(6, toChars(enc.substring(pos, pos + partLength)));
            if ((pos += partLength) >= encLength) {
                break;
            }
            partLength = enc.charAt(pos);
        }

        labels = decoded;

        menuListener = e-> {
				Object obj = e.getSource();
				// Only menu item clicks are handled; other event sources are ignored.
				if (!(obj instanceof JMenuItem)) {
					return;
				}

				Container container = ((JMenuItem)obj).getParent();
				if (!(container instanceof JPopupMenu)) {
					return;
				}

				JPopupMenu menu = (JPopupMenu)container;
				// For an item inside a submenu, its popup is not the ActionPopupMenu; the
				// submenu's invoker is the menu that opened it, whose parent is the enclosing
				// popup, so this climbs level by level until it reaches the ActionPopupMenu, or
				// gives up with null when the chain leaves popup menus.
				while (!(menu instanceof ActionPopupMenu<?>)) {
					container = menu.getInvoker().getParent();

					if (!(container instanceof JPopupMenu)) {
						menu = null;
						break;
					}

					menu = (JPopupMenu)container;
				}

				if (menu == null) {
					return;
				}

				// The cast relies on createPopupMenu storing an ActionContext as the menu's value.
				@SuppressWarnings("unchecked")
				ActionContext context = ((ActionPopupMenu<ActionContext>)menu).getValue();
				handleAction(e, context);
			};
	}

	/**
	 * Static helper only; no instances.
	 */
	private PopupMenuBuilder() {
    }

    public static ActionPopupMenu<ActionContext> createPopupMenu(ViewerCallbacks viewState, DebugTree tree, TreePath path, DataNode selection, boolean popupBySelection, Scope scope, Component parentComponent) {
        // Both sets stay null without a selection; every later use is guarded by a selection !=
        // null test, a short-circuit, or the else branch that needs a selection.
        var capabilities = selection == null ? null : (EnumSet<ValueCapability>) selection.getCapabilities();
        var flags = selection == null ? null : (EnumSet<VariableFlag>) selection.getFlags();
        // With no selection flags is null, so isBoot becomes true whenever the viewer is loading;
        // with a selection it also needs the IS_WORKBENCH flag.
        boolean isBoot = viewState.isLoading() && (flags == null || flags.contains(VariableFlag.IS_WORKBENCH));

        var items = new ArrayList<>();
        boolean alsoEmpty = false;

        // The full node menu is built only when popupBySelection is false and the selected node
        // has VALUE_VIEW; otherwise edit items appear just for an unselected-popup node with
        // TYPE_VIEW.
        if (popupBySelection || selection == null
                || !capabilities.contains(ValueCapability.VALUE_VIEW)) {
            if (!popupBySelection && selection != null
                    && capabilities.contains(ValueCapability.TYPE_VIEW)) {
                addEditItems(items, capabilities, compactMenu, viewState.isLoading(),
                        viewState.isShowing(), viewState.isSuspended());
                alsoEmpty = true;
            }
        } else {
            addArrayItems(items, capabilities);

            if (!compactMenu) {
                addWatchItems(items, capabilities, flags);
            }

            addEditItems(items, capabilities, compactMenu, viewState.isLoading(),
                    viewState.isShowing(), viewState.isSuspended());
            addExtraItems(items, capabilities);

            // In compact mode watch items live in a submenu titled labels[36]; otherwise a null
            // entry takes that position so the value items still start a new group.
            if (compactMenu && capabilities.contains(ValueCapability.CATEGORY_WATCHABLE)) {
                var list = new ArrayList<>();
                addWatchItems(list, capabilities, flags);
                items.add(new MnemonicMenu(65535,
                        labels[36], '\0', null, false,
                        list.toArray(), menuListener));
            } else {
                items.add(null);
            }

            addValueItems(items, capabilities);

            alsoEmpty = true;
        }

        // Closes the node-specific group only when one was actually built.
        if (alsoEmpty) {
            items.add(null);
        }

        boolean needsSpacer = false;
        if (viewState.isSuspended()) {
            addClipboardItems(items);
            needsSpacer = true;
        }

        // A null goes after the clipboard items only if more items follow: the boot items (isBoot
        // implies loading) or the compact-mode item added below.
        if (needsSpacer && viewState.isLoading() && (isBoot || compactMenu)) {
            items.add(null);
        }

        if (isBoot) {
            ShortcutMenuItem bootItem = new ShortcutMenuItem(labels[13]);
            items.add(bootItem);
            // Boot item stays visible but disabled when no node is selected.
            if (selection == null) {
                bootItem.setEnabled(false);
            }
            if (!compactMenu) {
                items.add(new ShortcutMenuItem(labels[26]));
            }
        }

        if (viewState.isLoading() && compactMenu) {
            items.add(new ShortcutMenuItem(labels[16]));
        }

        // Snapshot taken now; menuListener reads it when an item is clicked, however much later
        // that is.
        var state = new ActionContext(viewState, tree, path, selection, scope,
                parentComponent);
        var popup = new ActionPopupMenu<ActionContext>(items.toArray(), menuListener);
        popup.setValue(state);
        return popup;
    }

    /**
     * Affects only menus built after the call; menus already created keep their items.
     */
    public static void setCompactMenu(boolean enable) {
        compactMenu = enable;
    }

    /**
     * Both array items are added for any array node but enabled only with SCROLL_ARRAY; a null
     * then ends the group.
     */
    private static void addArrayItems(List<Object> items, EnumSet<ValueCapability> caps) {
        if (!caps.contains(ValueCapability.CATEGORY_ARRAY)) {
            return;
        }

        boolean scrollable = caps.contains(ValueCapability.SCROLL_ARRAY);

        JMenuItem item = new ShortcutMenuItem(labels[22]);
        items.add(item);
        if (!scrollable) {
            item.setEnabled(false);
        }

        item = new ShortcutMenuItem(labels[27]);
        items.add(item);
        if (!scrollable) {
            item.setEnabled(false);
        }

        items.add(null);
    }

    /**
     * Both items are always added; each is enabled by its own capability, NAMED or VALUE_STRING.
     */
    private static void addValueItems(List<Object> items, EnumSet<ValueCapability> caps) {
        boolean named = caps.contains(ValueCapability.NAMED);

        JMenuItem item = new ShortcutMenuItem(labels[35]);
        items.add(item);
        if (!named) {
            item.setEnabled(false);
        }

        boolean valString = caps.contains(ValueCapability.VALUE_STRING);

        item = new ShortcutMenuItem(labels[34]);
        items.add(item);
        if (!valString) {
            item.setEnabled(false);
        }
    }

    /**
     * Order of the view item depends on mode: when compact, suspended and CREATE_INVOKE all hold,
     * it moves from first place to between the invoke and create items. Example, compact and
     * suspended with VALUE_VIEW and CREATE_INVOKE: labels[8], labels[7], labels[21], null,
     * labels[37]; non-compact gives labels[7], labels[8], labels[21], labels[37].
     */
    private static void addEditItems(List<Object> items, EnumSet<ValueCapability> caps, boolean compact, boolean isLoading, boolean isShowing, boolean isSuspended) {
        JMenuItem viewItem = null;
        JMenuItem item;

        if (isLoading && caps.contains(ValueCapability.VALUE_VIEW)) {
            viewItem = new ShortcutMenuItem(labels[7]);
            // This test and the one guarding the later add are exact complements, so a built view
            // item is added exactly once.
            if (!compact || !isSuspended || !caps.contains(ValueCapability.CATEGORY_CREATE_INVOKE)) {
                items.add(viewItem);
            }
        }

        if (isSuspended) {
            if (caps.contains(ValueCapability.CATEGORY_CREATE_INVOKE)) {
                boolean invokable = caps.contains(ValueCapability.INVOKE);

                item = new ShortcutMenuItem(labels[8]);
                items.add(item);
                if (!invokable) {
                    item.setEnabled(false);
                }

                if (compact && viewItem != null) {
                    items.add(viewItem);
                }

                boolean creatable = caps.contains(ValueCapability.CREATE);

                item = new ShortcutMenuItem(labels[21]);
                items.add(item);
                if (!creatable) {
                    item.setEnabled(false);
                }

                if (compact) {
                    items.add(null);
                }
            }

            // The create-array item appears whenever suspended, even without CREATE_INVOKE, and is
            // disabled unless CREATE_ARRAY is present.
            boolean creatArr = caps.contains(ValueCapability.CREATE_ARRAY);

            item = new ShortcutMenuItem(labels[37]);
            items.add(item);
            if (!creatArr) {
                item.setEnabled(false);
            }
        }

        // Unlike the other items, this one is left out entirely rather than added disabled.
        if (isShowing && caps.contains(ValueCapability.CHANGE_VALUE)) {
            items.add(new ShortcutMenuItem(labels[20]));
        }
    }

    /**
     * Added unconditionally; the caller decides, calling only when the viewer is suspended.
     */
    private static void addClipboardItems(List<Object> items) {
        items.add(new ShortcutMenuItem(labels[40]));
        items.add(new ShortcutMenuItem(labels[4]));
        items.add(new ShortcutMenuItem(labels[30]));
    }

    /**
     * First item is enabled by NAMED, the same capability that enables the first value item; the
     * second is always enabled.
     */
    private static void addExtraItems(List<Object> items, EnumSet<ValueCapability> caps) {
        boolean analyzable = caps.contains(ValueCapability.NAMED);

        JMenuItem item = new ShortcutMenuItem(labels[32]);
        items.add(item);
        if (!analyzable) {
            item.setEnabled(false);
        }

        items.add(new ShortcutMenuItem(labels[42]));
    }

    /**
     * Four check items, each ticked from its flag and enabled by its matching capability, then a
     * null; flags is non-null here because callers reach this only with a selection. In compact
     * mode the trailing null lands inside the submenu.
     */
    private static void addWatchItems(List<Object> items,
            EnumSet<ValueCapability> caps, EnumSet<VariableFlag> flags) {
        if (!caps.contains(ValueCapability.CATEGORY_WATCHABLE)) {
            return;
        }

        boolean canWatch = caps.contains(ValueCapability.WATCH_MODIFICATION);

        JMenuItem check = new CheckMenuItem(labels[0], flags.contains(VariableFlag.MODIFICATION_WATCHED));
        items.add(check);
        if (!canWatch) {
            check.setEnabled(false);
        }

        canWatch = caps.contains(ValueCapability.WATCH_ACCESS);

        check = new CheckMenuItem(labels[23], flags.contains(VariableFlag.ACCESS_WATCHED));
        items.add(check);
        if (!canWatch) {
            check.setEnabled(false);
        }

        canWatch = caps.contains(ValueCapability.WATCH_ALL_MODIFICATION);

        check = new CheckMenuItem(labels[19],
                flags.contains(VariableFlag.MODIFICATION_WATCHED_ALL));
        items.add(check);
        if (!canWatch) {
            check.setEnabled(false);
        }

        canWatch = caps.contains(ValueCapability.WATCH_ALL_ACCESS);

        check = new CheckMenuItem(labels[10], flags.contains(VariableFlag.ACCESS_WATCHED_ALL));
        items.add(check);
        if (!canWatch) {
            check.setEnabled(false);
        }

        items.add(null);
    }

    private static void selectNextRow(ActionContext context) {
        // The indent level is used as the row count, and the prompt's upper bound is one less than
        // it.
        int numRows = getSelection(context).getIndentLevel();
        int next = NumberPromptDialog.promptForNumber(getTree(context), numRows - 1);
        // A negative answer ends the action with nothing changed.
        if (next < 0) {
            return;
        }

        if (!getTree(context).isExpanded(getPath(context))) {
            getTree(context).expandPath(getPath(context));
        }

        // Too-large answers are clamped to the last row: with 10 rows, entering 25 selects
        // position 9.
        if (next >= numRows) {
            next = numRows - 1;
        }

        getSelection(context).setPosition(next);
        // Reload after setting the position so the tree shows the new row.
        getTree(context).reloadPath(getPath(context));
    }

    private static void handleAction(ActionEvent e, ActionContext context) {
        String cmd = e.getActionCommand();

        // Commands are compared in order and the first match wins.
        if (cmd.equals(labels[2])) {
            getTree(context).activatePath(getPath(context));
        } else if (cmd.equals(labels[33])) {
            selectNextRow(context);
        } else if (cmd.equals(labels[17])) {
            applyEdit(context);
        } else if (cmd.startsWith(labels[44])) {
            // The watch family shares the labels[44] prefix; labels[12] as prefix selects the all
            // variant, labels[9] as suffix the second kind, and set is the check item's state
            // after the click.
            boolean all = cmd.startsWith(labels[12]);
            boolean second = cmd.endsWith(labels[9]);
            boolean set = ((JCheckBoxMenuItem)e.getSource()).isSelected();

            getState(context).applyFlags(getSelection(context), set, all, second);
        } else if (cmd.equals(labels[3])) {
            String expression = DebugTree.pathLabel(getPath(context));
            // A null path label copies nothing to the clipboard.
            if (expression != null) {
                StringSelection data = new StringSelection(expression);
                ClipboardHelper.setContents(getParentComponent(context).getToolkit()
                        .getSystemClipboard(), data, data, true, getTree(context));
            }
        } else if (cmd.equals(labels[18])) {
            String comment = getSelection(context).getComment();
            if (comment != null) {
                StringSelection data = new StringSelection(comment);
                ClipboardHelper.setContents(getParentComponent(context).getToolkit()
                        .getSystemClipboard(), data, data, true, getTree(context));
            }
        } else if (cmd.equals(labels[24])) {
            getState(context).select(getSelection(context));
        } else if (cmd.equals(labels[25]) || cmd.equals(labels[11])) {
            // Two commands share the refresh; a null viewer state ends it without action.
            ViewerCallbacks state = getState(context);
            if (state == null) {
                return;
            }

            state.refresh();
        } else if (cmd.equals(labels[14])) {
            getState(context).openPath(getPath(context), getSelection(context),
                    getTree(context));
        } else if (cmd.equals(labels[38])) {
            getState(context).showTooltip(getTree(context), getSelection(context),
                    DebugTree.pathLabel(getPath(context)));
        } else if (cmd.equals(labels[28])) {
            getState(context).showEditDialog(getTree(context), getSelection(context),
                    DebugTree.pathLabel(getPath(context)));
        } else if (cmd.equals(labels[39])) {
            getState(context).showDialog(getTree(context), getSelection(context),
                    DebugTree.pathLabel(getPath(context)));
        } else if (cmd.equals(labels[5])){
            // Unlike the next branch, this registers an ActionBar without the path expression or
            // scope.
            new ActionBar(getState(context), getSelection(context), null, null, null, null, null, null, null).setRegistered(true);
        } else if (cmd.equals(labels[43])) {
            String expression = DebugTree.pathLabel(getPath(context));
            new ActionBar(getState(context), getSelection(context),
                    null, null, expression, null, getScope(context), null, null).setRegistered(true);
        } else if (cmd.equals(labels[41])) {
            getState(context).showMessage(labels[1],
                    labels[28], getParentComponent(context));
        } else if (cmd.equals(labels[31])) {
            getState(context).showMessage(labels[15],
                    labels[39], getParentComponent(context));
        } else if (cmd.equals(labels[6])) {
            getState(context).showMessage(labels[29],
                    labels[38], getParentComponent(context));
        }
    }

    private static void applyEdit(ActionContext context) {
        getState(context).showPopup(getTree(context), getSelection(context));
    }

    /**
     * A one-char part gets an extra XOR with 0x3a before decipher; longer parts pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with key ^ mask, where mask follows a seven-step cycle chosen by
     * i % 7. Example: key 83 at i = 0 uses 83 ^ 5 = 86; key 6 at i = 3 uses 6 ^ 48 = 54. The
     * result is interned, so equal labels share one String instance.
     */
    private static String decipher(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
