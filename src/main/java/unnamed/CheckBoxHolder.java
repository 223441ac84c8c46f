/*
 * Pairs an index and a label with a check box that is attached later through setCheckBox. Static
 * accessors take the holder as an argument, and getCheckBox returns null until setCheckBox has
 * run.
 */
package unnamed;

import javax.swing.JCheckBox;

class CheckBoxHolder {

    private int index;
    private String label;
    private JCheckBox checkBox;

    CheckBoxHolder(final int i, final String string) {
      index = i;
      label = string;
   }

    static String getLabel(final CheckBoxHolder holder) {
      return holder.label;
   }

    /**
     * Returns its argument so a new check box can be stored and used in one expression.
     */
    static JCheckBox setCheckBox(final CheckBoxHolder holder, final JCheckBox checkBox) {
      holder.checkBox = checkBox;
      return checkBox;
   }

    static int getIndex(final CheckBoxHolder holder) {
      return holder.index;
   }

    static JCheckBox getCheckBox(final CheckBoxHolder holder) {
      return holder.checkBox;
   }

}
