package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import solsavo.Colors;

/**
 * Theme-aware color provider that adapts to light/dark and high/low contrast states.
 *
 * <p>The state is read from the UIManager defaults and the colors of a text area, and
 * the shared instance refreshes itself (clearing its cached colors) whenever the UI is
 * updated. A second, fixed instance describes a plain white high-contrast state.
 */
public class Theme {
  private static Theme instance;
  private static Theme inverseInstance;
  private Color background;
  private boolean hinted;
  private boolean inherited;
  boolean darkBackground;
  private boolean highContrast;
  private boolean lowContrast;
  private static Color[] baseColors;
  private static Color[] altBaseColors;
  private Map<Colors, Color> colorCache;
  private Color[] cachedBaseColors;
  private Color[] cachedAltColors;
  private Map<Integer, LineBorder> borderCache;
  private Map<Integer, LineBorder> altBorderCache;
  private Map<Integer, LineBorder> thickBorderCache;
  private static final String[] lookupKeys;

  // Decodes the lookup keys in chunks.
  static {
    String[] keys = new String[6];
    java.util.Arrays.fill(keys, "");
    int keyIdx = 0;
    String encoded = "";
    int encodedLen = "".length();
    char chunkLen = '\u0003';
    int pos = -1;

    outer:
    while (true) {
      int xor = 45;
      pos++;
      String chunk = encoded.substring(pos, Math.min(pos + chunkLen, encodedLen));
      int stage = -1;

      while (true) {
        String dec =
          decodeString(xor, toCharBuffer(chunk));

        switch (stage) {
          case 0:
            keys[keyIdx++] = dec;

            if ((pos += chunkLen) < encodedLen) {
              chunkLen = encoded.charAt(pos);
              break;
            }

            lookupKeys = keys;
            break outer;

          default:
            keys[keyIdx++] = dec;

            if ((pos += chunkLen) < encodedLen) {
              chunkLen = encoded.charAt(pos);
              continue outer;
            }

            encoded = "";
            encodedLen = "".length();
            chunkLen = '\u0003';
            pos = -1;
            break;
        }

        xor = 119;
        pos++;
        chunk = encoded.substring(pos, Math.min(pos + chunkLen, encodedLen));
        stage = 0;
      }
    }
  }

  //~ Constructors /////////////////////////////////////////////////////////////////////////////////

  private Theme() {
    colorCache = new HashMap<Colors, Color>();
    cachedBaseColors = new Color[baseColors.length];
    cachedAltColors = new Color[altBaseColors.length];
    borderCache = new HashMap<Integer, LineBorder>();
    altBorderCache = new HashMap<Integer, LineBorder>();
    thickBorderCache = new HashMap<Integer, LineBorder>();
  }

  //~ Methods //////////////////////////////////////////////////////////////////////////////////////

  public static Theme getInstance() {
    if (instance == null) {
      instance = new Theme();
      instance.refresh();
      UiRefresher.addPreUpdater(() -> instance.refresh());
    }

    return instance;
  }

  public static Theme getInverseInstance() {
    if (inverseInstance == null) {
      inverseInstance = new Theme();
      inverseInstance.background = Color.WHITE;
      inverseInstance.hinted = false;
      inverseInstance.inherited = false;
      inverseInstance.darkBackground = false;
      inverseInstance.highContrast = true;
      inverseInstance.lowContrast = false;
    }

    return inverseInstance;
  }

  public boolean isInherited() {
    return inherited;
  }

  public boolean isDarkBackground() {
    return darkBackground;
  }

  public boolean isHighContrast() {
    return highContrast;
  }

  public boolean isLowContrast() {
    return lowContrast;
  }

  public int getStateFlags() {
    return
      (inherited ? 1 << 3 : 0) +
      (darkBackground ? 1 << 2 : 0) +
      (lowContrast ? 1 << 1 : 0) +
      (highContrast ? 1 : 0);
  }

  public Paint createPaint(float hue, float sat, float lightTop, float lightBottom,
                            float x0, float y0, float x1, float y1) {
    return createPaint(hue, sat, lightTop, lightBottom, 1.0f, x0, y0, x1, y1, false);
  }

  public Paint createPaint(
    float hue,
    float sat,
    float lightTop,
    float lightBottom,
    float x0,
    float y0,
    float x1,
    float y1, 
    boolean noSatBoost) {
    return createPaint(hue, sat, lightTop, lightBottom, 1.0f, x0, y0, x1, y1, noSatBoost);
  }

  public Paint createPaint(
    float hue,
    float sat,
    float lightTop,
    float lightBottom,
    float altSat,
    float x0,
    float y0,
    float x1,
    float y1) {
    return createPaint(
      hue,
      sat,
      lightTop,
      lightBottom,
      altSat,
      x0,
      y0,
      x1,
      y1,
      false);
  }

  public Paint createPaint(
    float hue,
    float sat,
    float lightTop,
    float lightBottom,
    float altSat,
    float x0,
    float y0,
    float x1,
    float y1, 
    boolean noSatBoost) {
    float effectiveLightBottom = lightBottom;
    float effectiveSat = sat;
    if (highContrast) {
      if (effectiveSat > 0 && !noSatBoost) {
        float boost = (1 - effectiveSat) * 0.5f;
        effectiveSat += boost;
      }
      effectiveLightBottom = altSat;
    } else if (darkBackground) {
      effectiveLightBottom = lightBottom + (1 - lightBottom) / 3;
    }

    if (!inherited && !darkBackground) {
      return new GradientPaint(x0, y0, Color.getHSBColor(hue, effectiveSat, lightTop), x1, y1,
        Color.getHSBColor(hue, effectiveSat, lightBottom));
    }

    return Color.getHSBColor(hue, effectiveSat, effectiveLightBottom);
  }

  public Color deriveColor(Color base) {
    return deriveColor(base, false);
  }

  public Color deriveColor(Color base, boolean noSatBoost) {
    float[] hsb =
      Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), null);

    return deriveColor(hsb[0], hsb[0], hsb[1], hsb[2], hsb[2] * 0.7f, noSatBoost);
  }

  public Color deriveColor(float hue, float sat, float lightTop, float lightBottom) {
    return deriveColor(hue, hue, sat, lightTop, lightBottom, false);
  }

  public Color deriveColor(
    float hue,
    float sat,
    float lightTop,
    float lightBottom,
    boolean noSatBoost) {
    return deriveColor(hue, hue, sat, lightTop, lightBottom, noSatBoost);
  }

  public Color deriveColor(
    float baseHue,
    float altHue,
    float sat,
    float lightTop,
    float lightBottom) {
    return deriveColor(baseHue, altHue, sat, lightTop, lightBottom, false);
  }

  public Color deriveColor(
    float baseHue,
    float altHue,
    float sat,
    float lightTop,
    float lightBottom,
    boolean noSatBoost) {
    if (!highContrast && !lowContrast) {
      return Color.getHSBColor(baseHue, sat, lightTop);
    }

    float effectiveSat = sat;
    float effectiveHue = baseHue;
    float effectiveLightTop = lightBottom;

    if (highContrast) {
      if (effectiveSat > 0) {
        if (!noSatBoost) {
          float boost = (1 - effectiveSat) * 0.5f;
          effectiveSat += boost;
        }

        effectiveHue = altHue;
      }

      effectiveLightTop = 1.0f;
    } else if (darkBackground) {
      effectiveHue = altHue;
      effectiveLightTop = lightBottom + (1 - lightBottom) / 3;
    }

    return Color.getHSBColor(
      effectiveHue,
      effectiveSat,
      effectiveLightTop);
  }

  public Color deriveShadeColor(Color base) {
    float[] hsb =
      Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), null);

    return deriveShadeColor(hsb[0], hsb[0], hsb[1], hsb[2], hsb[2] * 0.8f);
  }

  public Color deriveShadeColor(
    float baseHue,
    float altHue,
    float sat,
    float lightTop,
    float lightBottom) {
    if (!highContrast && !lowContrast) {
      return Color.getHSBColor(baseHue, sat, lightTop);
    }

    float effectiveSat = sat;
    float effectiveHue = baseHue;
    float effectiveLightTop = lightTop;
    float effectiveLightBottom = lightBottom;

    if (highContrast) {
      if (effectiveSat > 0) {
        effectiveHue = altHue;
      }

      effectiveLightTop = 1.0f;
    } else {
      effectiveSat *= 0.7f;

      if (darkBackground) {
        effectiveHue = altHue;
        effectiveLightTop = effectiveLightBottom;
      }
    }

    return Color.getHSBColor(
      effectiveHue,
      effectiveSat,
      effectiveLightTop);
  }

  public Color[] deriveColors(Color[] baseColors) {
    Color[] colors = new Color[baseColors.length];

    for (int i = 0; i < baseColors.length; i++) {
      colors[i] = deriveShadeColor(baseColors[i]);
    }

    return colors;
  }

  public float getBaseLightness() {
    if (highContrast) {
      return 1;
    }

    if (!lowContrast) {
      return 0.95f;
    }

    return darkBackground ? 0.7f : 0.75f;
  }

  public Color getNeutralColor() {
    return Color.getHSBColor(0f, 0f, getBaseLightness());
  }

  public Color getSubtleColor() {
    float baseLightness = getBaseLightness();

    if (highContrast) {
      baseLightness = 1.0f;
    } else if (darkBackground) {
      baseLightness = 0.8f;
    }

    return Color.getHSBColor(0f, 0f, baseLightness);
  }

  public Color getMidGrayColor() {
    float brightness;

    if (highContrast) {
      brightness = 0.4f;
    } else {
      brightness = lowContrast ? 0.45f : 0.65f;
    }

    return Color.getHSBColor(0f, 0f, brightness);
  }

  public Color getDarkGrayColor() {
    float brightness;

    if (highContrast) {
      brightness = 0.2f;
    } else {
      brightness = lowContrast ? 0.35f : 0.5f;
    }

    return Color.getHSBColor(0f, 0f, brightness);
  }

  public Color getShadowColor() {
    float brightness;

    if (!lowContrast) {
      brightness = 0;
    } else {
      brightness = darkBackground ? 0.25f : 0.35f;
    }

    return Color.getHSBColor(0f, 0f, brightness);
  }

  public Color getAccentColor() {
    return deriveColor(
      0.0f, 0.83f, 1.0f, 0.6f);
  }

  public Color getRedColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = bright = 1.0f;
    } else {
      sat = darkBackground ? 0.65f : 0.6f;
      bright = darkBackground ? 0.85f : 0.75f;
    }

    return Color.getHSBColor(0f, sat, bright);
  }

  public Color getGreenColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = bright = 1.0f;
    } else {
      sat = darkBackground ? 0.75f : 0.5f;
      bright = darkBackground ? 0.65f : 0.8f;
    }

    return Color.getHSBColor(0.333f, sat, bright);
  }

  public Color getDarkGreenColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = 1.0f;
      bright = 0.7f;
    } else {
      sat = darkBackground ? 0.75f : 0.5f;
      bright = darkBackground ? 0.7f : 0.65f;
    }

    return Color.getHSBColor(0.333f, sat, bright);
  }

  public Color getBlueColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = bright = 1.0f;
    } else {
      sat = darkBackground ? 0.75f : 1.0f;
      bright = darkBackground ? 0.75f : 1.0f;
    }

    return Color.getHSBColor(0.666f, sat, bright);
  }

  public Color getCyanColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = bright = 1.0f;
    } else {
      sat = darkBackground ? 0.75f : 0.5f;
      bright = darkBackground ? 0.65f : 0.85f;
    }

    return Color.getHSBColor(darkBackground ? 0.55f : 0.666f, sat, bright);
  }

  public Color getSkyColor() {
    float sat;
    float bright;

    if (!inherited || highContrast) {
      sat = 1.0f;
      bright = 0.7f;
    } else {
      sat = darkBackground ? 0.75f : 0.1f;
      bright = darkBackground ? 0.35f : 0.9f;
    }

    return Color.getHSBColor(0.6f, sat, bright);
  }

  public Color getBackground() {
    return background;
  }

  public Color getInvertedBackground() {
    float[] comps =
      Color.RGBtoHSB(
        background.getRed(),
        background.getGreen(),
        background.getBlue(), null);

    if (comps[2] > 0.5f) {
      comps[2] -= 0.1f;
    } else {
      comps[2] += 0.15f;
    }

    return Color.getHSBColor(comps[0], comps[1], comps[2]);
  }

  public Color getPurpleColor() {
    float sat;
    float bright;

    if (highContrast) {
      sat = 1.0f;
      bright = 0.7f;
    } else {
      sat = darkBackground ? 0.75f : 0.5f;
      bright = darkBackground ? 0.65f : 0.75f;
    }

    return Color.getHSBColor(0.833f, sat, bright);
  }

  public Color getTealColor() {
    float sat;
    float bright;

    if (inherited || darkBackground) {
      bright = highContrast ? 1.0f : 0.7f;
      sat = highContrast ? 1.0f : (darkBackground ? 0.4f: 0.6f);
    } else {
      sat = 1.0f;
      bright = 1.0f;
    }

    return Color.getHSBColor(darkBackground ? 0.55f : 0.666f, sat, bright);
  }

  public Color getRedTint() {
    float sat;
    float bright;

    if (inherited || darkBackground) {
      bright = highContrast ? 1.0f : 0.7f;
      sat = highContrast ? 1.0f : (darkBackground ? 0.4f: 0.6f);
    } else {
      sat = 1.0f;
      bright = 1.0f;
    }

    return Color.getHSBColor(0f, sat, bright);
  }

  public Color getGreenTint() {
    float sat;
    float bright;

    if (inherited || darkBackground) {
      bright = highContrast ? 1.0f : 0.7f;
      sat = highContrast ? 1.0f : (darkBackground ? 0.4f: 0.6f);
    } else {
      sat = 1.0f;
      bright = 0.7f;
    }

    return Color.getHSBColor(0.333f, sat, bright);
  }

  public Color getOrangeColor() {
    float sat;
    float bright;

    if (inherited || darkBackground) {
      bright = highContrast ? 1.0f : 0.7f;
      sat = highContrast ? 1.0f : (darkBackground ? 0.4f: 0.6f);
    } else {
      sat = 1.0f;
      bright = 1.0f;
    }

    return Color.getHSBColor(0.058f, sat, bright);
  }

  private float getForegroundLightness() {
    if (darkBackground) {
      if (highContrast) {
        return 1.0f;
      }

      return lowContrast ? 0.7f : 0.95f;
    }

    return lowContrast ? 0.35f : 0.0f;
  }

  public Color getForeground() {
    return Color.getHSBColor(0.0f, 0.0f, getForegroundLightness());
  }

  public Color getMutedForeground() {
    float[] bg =
      Color.RGBtoHSB(
        background.getRed(),
        background.getGreen(),
        background.getBlue(), null);

    float brt =
      bg[2] + 0.6f * (getForegroundLightness() - bg[2]);

    return Color.getHSBColor(0.0f, 0.0f, brt);
  }

  public Color getSubtleForeground() {
    float[] bg =
      Color.RGBtoHSB(
        background.getRed(),
        background.getGreen(),
        background.getBlue(),
        null);

    float brt =
      bg[2] + 0.3f * (getForegroundLightness() - bg[2]);

    return Color.getHSBColor(0.0f, 0.0f, brt);
  }

  public Color getDisabledForeground() {
    float brightness;

    if (darkBackground) {
      brightness =
        highContrast ? 0 : (lowContrast ? 0.1f : 0.05f);
    } else {
      brightness = lowContrast ? 0.75f : 1.0f;
    }

    return Color.getHSBColor(0.0f, 0.0f, brightness);
  }

  public String getStateName() {
    StringBuilder sb = new StringBuilder();

    if (inherited) {
      sb.append(lookupKeys[1]);
    }

    if (darkBackground) {
      sb.append(lookupKeys[2]);
    }

    if (lowContrast) {
      sb.append(lookupKeys[4]);
    }

    if (highContrast) {
      sb.append(lookupKeys[0]);
    }

    return sb.toString();
  }

  private void clearCaches() {
    colorCache.clear();
    cachedBaseColors = new Color[baseColors.length];
    cachedAltColors = new Color[altBaseColors.length];
  }

  public void setInherited(boolean inherited) {
    this.inherited = inherited;
    clearCaches();
  }

  public void setDarkBackground(boolean darkBackground) {
    this.darkBackground = darkBackground;
    clearCaches();
  }

  public void setHighContrast(boolean highContrast) {
    this.highContrast = highContrast;
    clearCaches();
  }

  public void setLowContrast(boolean lowContrast) {
    this.lowContrast = lowContrast;
    clearCaches();
  }

  public void refresh() {
    clearCaches();
    loadFromUIDefaults();
    ColorUtils.setShadowDisabled(inherited);
  }

  private void loadFromUIDefaults() {
    UIDefaults defaults = UIManager.getDefaults();
    inherited = false;
    darkBackground = false;
    highContrast = false;
    lowContrast = false;
    background = Color.WHITE;
    String laf = defaults.getString(lookupKeys[5]);

    if (laf == null) {
      return;
    }

    hinted = laf.contains(lookupKeys[3]);
    JComponent c = new JTextArea("");
    inherited = hinted;
    background = c.getBackground();

    if (background == null) {
      return;
    }

    Color fg = c.getForeground();

    if (fg == null) {
      return;
    }

    darkBackground = ColorUtils.perceivedBrightness(background) < 0.4;

    double contrast =
      Math.abs(
        ColorUtils.perceivedBrightness(background) - 
        ColorUtils.perceivedBrightness(fg));

    highContrast = darkBackground && contrast > 0.9;

    if (hinted) {
      lowContrast = !highContrast;
    } else {
      lowContrast = contrast < 0.65;
    }
  }

  public LineBorder getDefaultBorder() {
    return getBorder(1);
  }

  public LineBorder getBorder(int width) {
    LineBorder border = borderCache.get(width);

    if (border != null) {
      return border;
    }

    border = new ThemedLineBorder(null, getNamedColor(Colors.FG), width, null);
    borderCache.put(width, border);

    return border;
  }

  public LineBorder getFocusBorder() {
    return getFocusBorder(1);
  }

  public LineBorder getFocusBorder(int thickness) {
    LineBorder border = altBorderCache.get(thickness);

    if (border != null) {
      return border;
    }

    border = new SubduedLineBorder(this, getNamedColor(Colors.FG), thickness); 
    altBorderCache.put(thickness, border);

    return border;
  }

  public LineBorder getThickBorder() {
    return getThickBorder(1);
  }

  public LineBorder getThickBorder(int width) {
    LineBorder border = thickBorderCache.get(width);

    if (border != null) {
      return border;
    }

    border = new HideableLineBorder(this, getNamedColor(Colors.FG), width);
    thickBorderCache.put(width, border);

    return border;
  }

  public Color getNativeTextColor() {
    if (!hinted) {
      return null;
    }

    if (highContrast) {
      return Color.WHITE;
    }

    if (darkBackground) {
      return new Color(176, 176, 176);
    }

    return new Color(110, 110, 110);
  }

  public Color getNamedColor(Colors key) {
    Color color = colorCache.get(key);

    if (color == null) {
      color = key.computeColor(this);
      colorCache.put(key, color);
    }

    return color;
  }

  public Color getPaletteColor(int index) {
    return getPaletteColor(index, true);
  }

  public Color getPaletteColor(int index, boolean ruleToPrimary) {
    if (ruleToPrimary) {
      int idx = index % cachedAltColors.length;

      if (cachedAltColors[idx] == null) {
        cachedAltColors[idx] =
          deriveShadeColor(altBaseColors[idx]);
      }

      return cachedAltColors[idx];
    }

    int idx = index % cachedBaseColors.length;

    if (cachedBaseColors[idx] == null) {
      cachedBaseColors[idx] = deriveShadeColor(baseColors[idx]);
    }

    return cachedBaseColors[idx];
  }

  private static char[] toCharBuffer(String string) {
    char[] buf = string.toCharArray();

    if (buf.length == 1) {
      buf[0] ^= 0x79;
    }

    return buf;
  }

  private static String decodeString(int key1, char[] buffer) {
    for (int i = 0, n = buffer.length; i < n; i++) {
      int key2 = 0;

      switch (i % 7) {
        case 0:
          key2 = 126;
          break;

        case 1:
          key2 = 109;
          break;

        case 2:
          key2 = 49;
          break;

        case 3:
          key2 = 17;
          break;

        case 4:
          key2 = 111;
          break;

        case 5:
          key2 = 82;
          break;

        default:
          key2 = 121;
          break;
      }

      buffer[i] = (char)(buffer[i] ^ (key1 ^ key2));
    }

    return new String(buffer).intern();
  }

  //~ Static initializers //////////////////////////////////////////////////////////////////////////

  static {
    baseColors =
      new Color[] {
        new Color(209, 232, 255),
        new Color(219, 255, 184),
        new Color(255, 184, 255),
        new Color(255, 219, 184),
        new Color(184, 184, 255)
      };

    altBaseColors =
      new Color[] {
        new Color(224, 240, 255),
        new Color(232, 255, 209),
        new Color(255, 209, 255),
        new Color(255, 232, 209),
        new Color(209, 209, 255)
      };
  }

  public void setFirstFlag(boolean flag) {
    setDarkBackground(flag);
  }

  public void setSecondFlag(boolean flag) {
    setHighContrast(flag);
  }

  public void setThirdFlag(boolean flag) {
    setInherited(flag);
  }

  public String getThemeSuffix() {
    return getStateName();
  }
}
