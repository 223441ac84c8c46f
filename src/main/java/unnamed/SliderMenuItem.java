/*
 * Builds a transparent menu row with a caption label, a slider from 0 to 40 and a label that shows
 * the delay of a shared DelayScheduler. Moving the slider converts its index into a delay and sets
 * it on the scheduler. A listener registered with the scheduler moves the slider back and
 * refreshes the label when the delay changes elsewhere. As a MenuElement the row ignores mouse and
 * key events and has no children. Static accessors let other classes read and write its armed,
 * pressed, active and sub-item state.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public
class SliderMenuItem extends FormPanel
  implements MenuElement, Highlightable, Paintable
{
  /**
   * This copy is made on demand by createMenuElement and then reused.
   */
  private SliderMenuItem cachedSubItem;
  private boolean subItemFlag;
  private boolean armed;
  private boolean pressed;
  private boolean active;
  final DelayScheduler scheduler;

  SliderMenuItem( DelayScheduler scheduler)
  {
    this.scheduler = scheduler;
    setOpaque( false);

    addLabel( labels[ 1], 1280);

    // The slider starts at the scheduler's current delay converted to an index.
    JSlider slider2 = new SliderField2(
       this, 0, 40,
       DelayScheduler.toIndex( scheduler.delay),
       scheduler);
    slider2.getAccessibleContext().setAccessibleName( labels[ 0]);
    slider2.setOpaque( false);
    add( slider2, 1418);

    JLabel label = new JLabel();
    add( label, 1152);
    resetConstraints();

    DelayScheduler.showDelay( scheduler, label);

    slider2.addChangeListener(
      ( e) ->
        this.scheduler.setDelay( DelayScheduler.toDelay( slider2.getValue())));

    // keeps the slider and label in step with delay changes made elsewhere
    DelayListener delayListener = ( delay) -> {
      int index2 = DelayScheduler.toIndex( delay);
      // The inequality check skips setValue when the slider already shows the index, so a change
      // that began at this slider does not set it again.
      if ( slider2.getValue() != index2 )
        slider2.setValue( index2);
      DelayScheduler.showDelay( this.scheduler, label);
    };
    // The listener is added to the broadcast list and also stored in the map under this item.
    scheduler.listeners.add( delayListener);
    scheduler.listenerByToken.put( this, delayListener);
  }

  @Override
  public
  Component getComponent()
  {
    return this;
  }

  @Override
  public
  MenuElement createMenuElement()
  {
    // The first call builds a copy flagged as a sub-item. Later calls refresh that copy's UI
    // instead, so each item creates at most one copy and one extra scheduler listener.
    if ( cachedSubItem == null ) {
      cachedSubItem = new SliderMenuItem( scheduler);
      cachedSubItem.subItemFlag = true;
    }
    else
      cachedSubItem.updateUI();

    return cachedSubItem;
  }

  /**
   * These MenuElement hooks do nothing, and getSubElements returns an empty array, so menu
   * navigation sees the row as a leaf.
   */
  @Override
  public
  void processMouseEvent( MouseEvent ev, MenuElement []path, MenuSelectionManager mgr)
  {
  }

  @Override
  public
  void processKeyEvent( KeyEvent ev, MenuElement []path, MenuSelectionManager mgr)
  {
  }

  @Override
  public
  MenuElement[] getSubElements()
  {
    return new MenuElement[0];
  }

  @Override
  public
  void menuSelectionChanged( boolean flag)
  {
  }

  @Override
  public
  void updateUI()
  {
    super.updateUI();
    // Look-and-feel updates are forwarded to the copy. The null check covers the case where no
    // copy has been made yet.
    if ( cachedSubItem != null )
      cachedSubItem.updateUI();
  }

  @Override
  public
  void onVisibilityChanged( boolean flag)
  {
    // This stores the last visibility flag for isActive to read.
    active = flag;
  }

  private static final
  String []labels;

  // decodes the label table
  static {
    // Two slots are prefilled with "" so that unwritten slots are empty rather than null.
    String []decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int len = "".length();
    char chunk = 31;
    int pos = -1;

    while (len > 0) {
      pos += 1;
      decoded[count++] = SliderMenuItem.decodeString15( 46,
         SliderMenuItem.toDecodeChars( packed.substring( pos, pos + chunk)));

      pos += chunk;
      if ( !(pos < len) ) break;
      chunk = packed.charAt( pos);
    }

    labels = decoded;
  }

  /**
   * Each setter returns the value it assigned.
   */
  static
  boolean isArmed( SliderMenuItem sliderMenuItem2)
  {
    return sliderMenuItem2.armed;
  }

  static
  boolean setArmed( SliderMenuItem sliderMenuItem2, boolean flag)
  {
    return sliderMenuItem2.armed = flag;
  }

  static
  boolean isPressed( SliderMenuItem sliderMenuItem2)
  {
    return sliderMenuItem2.pressed;
  }

  static
  boolean setPressed( SliderMenuItem sliderMenuItem2, boolean flag)
  {
    return sliderMenuItem2.pressed = flag;
  }

  static
  boolean isSubItem( SliderMenuItem item)
  {
    return item.subItemFlag;
  }

  static
  boolean isActive( SliderMenuItem sliderMenuItem2)
  {
    return sliderMenuItem2.active;
  }

  static
  SliderMenuItem getSubItem( SliderMenuItem sliderMenuItem2)
  {
    return sliderMenuItem2.cachedSubItem;
  }

  private static
  char []toDecodeChars( String s)
  {
    char []t = s.toCharArray();
    // A one-char string gets an extra XOR with 30 first.
    if ( t.length == 1 )
      t[0] ^= 30;
    return t;
  }

  private static
  String decodeString15( int key, char []chars)
  {
    // This follows the same seven-position mask scheme as the other decoder, with this class's own
    // masks and key.
    for (int n = 0; n < chars.length; n++)
    {
      int mask;
      switch (n % 7)
      {
        case 0: mask = 80; break;
        case 1: mask = 8; break;
        case 2: mask = 21; break;
        case 3: mask = 70; break;
        case 4: mask = 69; break;
        case 5: mask = 82; break;
        default: mask = 30;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

}
