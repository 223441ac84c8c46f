/*
 * Holds a delay in milliseconds, starting at 500, and calls every registered DelayListener when
 * setDelay changes it to a different value. A slider position maps to a delay through a piecewise
 * scale, and a delay maps back through the inverse. updateLabel writes the delay as seconds digits
 * into a JLabel. newToken hands out SliderMenuItems bound to this scheduler. removeToken first
 * follows a token's sub-item, then drops whatever listener listenerByToken records for each token.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class DelayScheduler {
   private static final int DEFAULT_CAPACITY = 40;
   List<DelayListener> listeners = new ArrayList<>();
   /**
    * removeToken looks up a token here to find the listener to unregister; a token with no entry
    * removes nothing.
    */
   Map<SliderMenuItem, DelayListener> listenerByToken = new HashMap<>();
   /**
    * Current delay in milliseconds; setDelay compares against it so unchanged values notify
    * nobody.
    */
   int delay = 500;
   private static final String UNIT_SUFFIX = decode(17, toChars(""));

   // Maps a slider position to a delay in milliseconds
   private static int indexToDelay(int index) {
      // Four ranges: 0–9 step 10 ms (0–90), 10–18 step 100 ms (100–900), 19–28 step 500 ms
      // (1000–5500), and 29 up step 2000 ms, e.g. index 31 gives 6000 + 2*2000 = 10000.
      if (index >= 29) {
         return 6000 + (index - 29) * 2000;
      } else if (index >= 19) {
         return 1000 + (index - 19) * 500;
      } else {
         return index >= 10 ? 100 + (index - 10) * 100 : index * 10;
      }
   }

   // Maps a delay in milliseconds back to its slider position
   private static int delayToIndex(int delay) {
      // Integer division rounds delays between steps down to the lower position, e.g. 1700 gives
      // (700)/500 + 19 = 20, which maps back to 1500 rather than 1700.
      if (delay >= 6000) {
         return (delay - 6000) / 2000 + 29;
      } else if (delay >= 1000) {
         return (delay - 1000) / 500 + 19;
      } else {
         return delay >= 100 ? (delay - 100) / 100 + 10 : delay / 10;
      }
   }

   public void addListener(DelayListener listener) {
      this.listeners.add(listener);
   }

   public SliderMenuItem newToken() {
      return new SliderMenuItem(this);
   }

   public int getDelay() {
      return this.delay;
   }

   public void removeToken(SliderMenuItem token) {
      // The sub-item chain is removed depth first, so a token's nested items lose their listeners
      // before the token itself.
      if (SliderMenuItem.getSubItem(token) != null) {
         this.removeToken(SliderMenuItem.getSubItem(token));
      }

      DelayListener listener = this.listenerByToken.remove(token);
      if (listener != null) {
         this.listeners.remove(listener);
      }

   }

   public void removeListener(DelayListener listener) {
      this.listeners.remove(listener);
   }

   final void setDelay(int delay) {
      // Listeners run in registration order on the caller's thread; adding or removing listeners
      // inside onDelayChanged would make the ArrayList iterator throw
      // ConcurrentModificationException.
      if (this.delay != delay) {
         this.delay = delay;

         for (DelayListener l : this.listeners) {
            l.onDelayChanged(delay);
         }

      }
   }

   private void updateLabel(JLabel label) {
      // Works in hundredths of a second: 1230 ms gives 123, so digits 1 (seconds), 2 (tenths) and
      // 3 (hundredths); from 10 s up, e.g. 12000 ms gives 1200, the hundredths digit is dropped,
      // leaving 12 and 0.
      int centiseconds = this.delay / 10;
      int tenthsDigit = centiseconds % 100 / 10;
      String text = String.valueOf(centiseconds / 100);
      text = text + "" + tenthsDigit;
      if (centiseconds < 1000) {
         int hundredthsDigit = centiseconds % 10;
         text = text + String.valueOf(hundredthsDigit);
      }

      text = text + UNIT_SUFFIX;
      label.setText(text);
   }

   /**
    * Package-level static entry points wrap the private mapping and label methods.
    */
   static int toIndex(int delay) {
      return delayToIndex(delay);
   }

   static void showDelay(DelayScheduler scheduler, JLabel label) {
      scheduler.updateLabel(label);
   }

   static int toDelay(int index) {
      return indexToDelay(index);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      // Only single-character arrays get this extra XOR before decode; longer arrays pass through
      // unchanged.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 114);
      }

      return chars;
   }

   // Decodes an encoded string constant
   private static String decode(int key, char[] chars) {
      int length = chars.length;

      // Each char is XORed with both the key and a mask that repeats every seven positions; the
      // result is interned.
      for(int index = 0; length > index; ++index) {
         char original = chars[index];
         char mask;
         switch(index % 7) {
         case 0:
            mask = '?';
            break;
         case 1:
            mask = '!';
            break;
         case 2:
            mask = 'i';
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = 'o';
            break;
         case 5:
            mask = ']';
            break;
         default:
            mask = 'r';
         }

         chars[index] = (char)(original ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }
}
