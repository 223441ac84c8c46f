/*
 * Passes three-quarter size to setup: 16 becomes (48+2)/4 = 12.
 */
package unnamed;

public class ScaledNotApplicableIcon extends NotApplicableIcon
{
  @Override
  public void setup (int w, int h)
  {
    super.setup ((w * 3 + 2) / 4, (h * 3 + 2) / 4);
  }
}
