/*
 * A public text area type that adds nothing to AccessibleTextArea; each constructor passes its
 * arguments straight to the superclass.
 */
package solsavo.tool;

import unnamed.AccessibleTextArea;

public class URTextArea
    extends AccessibleTextArea  {

    public URTextArea(int i, int j, String s) {
        super(i, j, s);
    }

    public URTextArea(String s) {
        super(s);
    }

    public URTextArea(String s, String s1) {
        super(s, s1);
    }

}
