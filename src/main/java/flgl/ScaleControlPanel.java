/*
 * A form panel of buttons that change a shared scale value, with a readout label that shows it.
 * The sign and size of each button's number decide how it changes the scale. The new value goes to
 * the connected ScaleElement, which then calls setScale on the other controls, so setScale only
 * updates the readout and does not push back. Button presses and adjustScale use the element
 * without a null check, so connect must be called first.
 */
package flgl;

import flgl.util.ExpFmt;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import unnamed.FormPanel;

public class ScaleControlPanel extends FormPanel implements ScaleControl {
   private static Insets margin;
   private ScaleElement scaleElement;
   /**
    * Created during instance initialization, which reads labels; the static block has already
    * filled labels by then, because static initialization finishes before any instance is built.
    */
   private JLabel readout = this.addLabel(labels[1], 34305);
   private static final String[] labels;
   private double scale;

   public ScaleControlPanel() {
      // Default buttons: -2.0 halves the scale, 1001.0 sets it to 1.0, and 2.0 doubles it.
      this(new double[]{-2.0, 1001.0, 2.0}, new String[]{labels[2], labels[4], labels[0]});
   }

   public ScaleControlPanel(double[] values, String[] names) {
      // Negative values divide the scale, values below 1000 multiply it, larger ones set it to value - 1000.
      ActionListener listener = (event) -> {
         if (event.getSource() instanceof ValueButton) {
            double factor = ((ValueButton)event.getSource()).value;
            // Examples: -4 divides the scale by 4, 0.5 halves it, and 1002.5 sets it to 2.5.
            if (factor < 0.0) {
               this.scale /= -factor;
               this.scaleElement.setScale(this.getValue(), this);
            } else if (factor < 1000.0) {
               this.scale *= factor;
               this.scaleElement.setScale(this.getValue(), this);
            } else {
               this.scale = factor - 1000.0;
               this.scaleElement.setScale(this.getValue(), this);
            }

            this.readout.setText(labels[3] + ExpFmt.format(this.scale, 6));
         }
      };

      for(int index = 0; index < values.length; ++index) {
         ValueButton button = new ValueButton(names[index], values[index]);
         button.setMargin(margin);
         // The first and last buttons get different constraint flags from the middle ones; with a
         // single button, both special cases apply to it.
         this.add(button, (index == values.length - 1 ? 32777 : 256) | (index == 0 ? 16392 : 128));
         button.addActionListener(listener);
      }

      this.resetConstraints();
   }

   /**
    * A positive direction multiplies the scale by 1.2, a negative one divides it by 1.2, and zero
    * resets it to 1.0. The element skips this panel as the source, so the readout is not refreshed
    * here.
    */
   public void adjustScale(int direction) {
      if (direction > 0) {
         this.scale *= 1.2;
      } else if (direction < 0) {
         this.scale /= 1.2;
      } else {
         this.scale = 1.0;
      }

      this.scaleElement.setScale(this.getValue(), this);
   }

   public void connect(ScaleElement element) {
      this.scaleElement = element;
   }

   public double getValue() {
      return this.scale;
   }

   /**
    * Called by the element when another control changes the scale. It stores and shows the value
    * without notifying the element, which keeps the update from looping. The readout uses a
    * different label prefix from setValue.
    */
   public void setScale(double newScale) {
      this.scale = newScale;
      this.readout.setText(labels[5] + ExpFmt.format(this.scale, 6));
   }

   /**
    * Unlike setScale, this also notifies the element, when one is connected, so every other
    * control follows.
    */
   public void setValue(double newScale) {
      this.scale = newScale;
      if (this.scaleElement != null) {
         this.scaleElement.setScale(this.getValue(), this);
      }

      this.readout.setText(labels[3] + ExpFmt.format(this.scale, 6));
   }

   /**
    * A one-character string gets an extra XOR before the per-position XOR in decodeString18.
    */
   private static char[] prepareChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 18;
      }

      return chars;
   }

   /**
    * Each char is XORed with the key combined with a value picked by its index modulo 7, in place;
    * the result is interned.
    */
   private static String decodeString18(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= (char)(key ^ switch (index % 7) {
            case 0 -> 104;
            case 1 -> 70;
            case 2 -> 117;
            case 3 -> 89;
            case 4 -> 73;
            case 5 -> 60;
            default -> 18;
         });
      }

      return (new String(chars)).intern();
   }

   // Decodes the label table and sets up the shared button margin.
   static {
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 9;
      int offset = -1;

      // Each chunk's length is read from the character just after the previous chunk. The first
      // run of chunks uses key 62. When its data ends, the state resets and a second run uses key
      // 68. labels and margin are assigned only after that second run ends.
      outer:
      while(true) {
         int key = 62;
         ++offset;
         String chunk = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength));
         int pass = -1;

         while(true) {
            String value = decodeString18(key, prepareChars(chunk));
            switch (pass) {
               case 0 -> {
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                  } else {
                     labels = decoded;
                     margin = new Insets(2, 2, 2, 2);
                     break outer;
                  }
               }
               default -> {
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                     continue outer;
                  }

                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = 9;
                  offset = -1;
               }
            }

            key = 68;
            ++offset;
            chunk = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength));
            pass = 0;
         }
      }
   }
}
