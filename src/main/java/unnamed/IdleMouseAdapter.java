package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener that reacts to nothing: registering it makes a container
 * receive mouse events, which WindowUtil's event listener then sees.
 */
final class IdleMouseAdapter extends MouseAdapter {
}
