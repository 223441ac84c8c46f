/*
 * A ScaledFontTextField that turns antialiasing on or off, following the public antialias flag, on
 * the Graphics that Swing passes to getComponentGraphics before painting.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class AntialiasTextField extends ScaledFontTextField {

  AntialiasTextField(AppearancePanel appearancePanel, String text, String accessibleName) {
      this.panel = appearancePanel;
      super(text, accessibleName);
  }

  final AppearancePanel panel;

  public boolean antialias;

  @Override
  public Graphics getComponentGraphics(Graphics g) {
      ComponentUtil.setAntialias((Graphics2D)g, antialias);
      return g;
  }

}
