package unnamed;

import java.awt.event.MouseMotionAdapter;

/** Mouse motion adapter that overrides nothing. */
final class NoOpMouseMotionAdapter extends MouseMotionAdapter {
}
