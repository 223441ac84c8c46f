/*
 * Plain separator that carries caller-supplied text in a public field.
 */
package unnamed;

import javax.swing.JSeparator;

class LabeledSeparator extends JSeparator {

   public String text;

   LabeledSeparator(String label) {
      text = label;
   }

}
