package solsavo.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import unnamed.ComponentUtil;

final public class Util {
   private Util() {}

   public static boolean checkText(String text, Graphics2D g, int width) {
      FontMetrics fontMetrics = g.getFontMetrics();
      return ComponentUtil.stringWidth(text, fontMetrics, g) <= width;
   }

   public static String chopText(String text, Graphics2D g, int width) {
      if (text.length() == 0)
         return text;
      FontMetrics fontMetrics = g.getFontMetrics();
      int totalWidth = ComponentUtil.stringWidth(text, fontMetrics, g);
      if (totalWidth <= width)
         return text;

      int ellipsisWidth = ComponentUtil.stringWidth(texts[4], fontMetrics, g);
      int i = 0;
      while (i < text.length()) {
         int remainingWidth = ComponentUtil.substringWidth(text, 0, i, fontMetrics, g);
         if (remainingWidth + ellipsisWidth > width) {
            i--;
            break;
         }
         i++;
      }
      if (i > 0)
         return text.substring(0, i) + texts[4];
      else if (ellipsisWidth <= width)
         return texts[4];
      else
         return "";
   }

   public static String chopTextLeft(String text, Graphics2D g, int width) {
      if (text.length() == 0)
         return text;
      FontMetrics fontMetrics = g.getFontMetrics();
      int totalWidth = ComponentUtil.stringWidth(text, fontMetrics, g);
      if (totalWidth <= width)
         return text;

      int ellipsisWidth = ComponentUtil.stringWidth(texts[3], fontMetrics, g);
      int i = text.length();
      while (i >= 0) {
         int remainingWidth = ComponentUtil.substringWidth(text, i, text.length(), fontMetrics, g);
         if (remainingWidth + ellipsisWidth > width) {
            i++;
            break;
         }
         i--;
      }

      if (i < text.length())
         return texts[4] + text.substring(i);
      else if (ellipsisWidth <= width)
         return texts[4];
      else
         return "";
   }

   public static String encodeChar(char c) {
      return escapeChar(c, true, false);
   }

   public static String encodeString(String text, boolean controlOnly) {
      boolean needToEscape = false;
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c < 0x100) {
            if (needsEscape[c]) {
               needToEscape = true;
               break;
            }
         }
      }

      if (!needToEscape)
         return text;

      StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         String escape = escapeChar(text.charAt(i), false, controlOnly);
         sb.append(escape);
      }
      return sb.toString();
   }

   public static java.awt.Rectangle getScrolledRect(JComponent c) {
      Container parent = SwingUtilities.getAncestorOfClass(JViewport.class, c);
      if (!(parent instanceof JViewport))
         return null;

      JViewport vp = (JViewport)parent;
      Component view = vp.getView();
      if (view == null)
         return null;

      Rectangle componentBounds = c.getBounds(null);

      Container componentParent = c.getParent();
      if (c == view) {
         return vp.getViewRect();
      }
      Rectangle vb2;
      if (componentParent == view)
         vb2 = vp.getViewRect();
      else
         vb2 = SwingUtilities.convertRectangle(view, vp.getViewRect(), componentParent);
      Rectangle returnValue = componentBounds.intersection(vb2);
      return returnValue;
   }

   public static char hexChar(int I) {
      if (I < 10)
         return (char)('0' + I);
      else
         return (char)('A' + I - 10);
   }

   private static String escapeChar(char c, boolean charLiteral, boolean controlOnly) {
      switch (c) {
         case '"':
            if (charLiteral || controlOnly) return String.valueOf(c);
            return texts[10];
         case '\'':
            if (charLiteral && !controlOnly) return texts[9];
            return String.valueOf(c);
         case '\b':
            return texts[0];
         case '\f':
            return texts[7];
         case '\n':
            return texts[2];
         case '\r':
            return texts[5];
         case '\t':
            return texts[6];
         case 0:
            return texts[8];
         default:
            if (c < 0x20 || c > 0x7f) if (!controlOnly) break;
            return String.valueOf(c);
      }
      return texts[1] + hexChar(c >> 12) + hexChar((c >> 8) & 0xf) + hexChar((c >> 4) & 0xf)
            + hexChar((c & 0xf));
   }

   static private String[] texts;
   static private boolean[] needsEscape;

   // Decodes the string table and marks the characters that need escaping.
   static {
      String[] result = new String[11];
      java.util.Arrays.fill(result, "");
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char partLength = '\u0002';
      int position = -1;
      int key = 'N';
      boolean lastSource = false;
      while (sourceLength > 0) {
         position++;
         String part = source.substring(position, position + partLength);
         result[count++] = decode(key, prepareChars(part));
         position += partLength;
         if (position < sourceLength) {
            partLength = source.charAt(position);
            continue;
         }
         if (lastSource)
            break;
         source = "";
         sourceLength = "".length();
         partLength = '\u0002';
         position = -1;
         key = 'g';
         lastSource = true;
      }
      texts = result;
      needsEscape = new boolean[256];
      needsEscape['\b'] = true;
      needsEscape['\t'] = true;
      needsEscape['\n'] = true;
      needsEscape['\f'] = true;
      needsEscape['\r'] = true;
      needsEscape['"'] = true;
      needsEscape['\0'] = true;
   }

   private static char[] prepareChars(String part) {
      char[] chars = part.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 'w';
      return chars;
   }

   /**
    * This method is called to decode the strings used in this class.
    */

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      int index = 0;
      while (length > index) {
         char c = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = '<';
            break;
         case 1:
            mask = 'r';
            break;
         case 2:
            mask = '(';
            break;
         case 3:
            mask = 'O';
            break;
         case 4:
            mask = 'g';
            break;
         case 5:
            mask = 'G';
            break;
         default:
            mask = 'w';
            break;
         }
         c ^= key ^ mask;
         chars[index] = c;
         index++;
      }
      return new String(chars).intern();
   }
}
