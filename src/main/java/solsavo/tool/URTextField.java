/*
 * A public text field type that adds nothing to AccessibleTextField; each of its four constructors
 * passes its value, column count and valId arguments unchanged to the matching superclass
 * constructor.
 */
package solsavo.tool;

import unnamed.AccessibleTextField;

public class URTextField 
  extends AccessibleTextField  {

    public URTextField(int columns, String valId) {
        super(columns, valId);
    }

    public URTextField(String value) {
        super(value);
    }

    public URTextField(String value, int columns, String valId) {
        super(value, columns, valId);
    }

    public URTextField(String value, String valId) {
        super(value, valId);
    }
    
}
