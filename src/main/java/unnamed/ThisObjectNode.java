package unnamed;

import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Node for the "this" object of the current frame in the debuggee VM.
 */

class ThisObjectNode extends VariableView {

  final DebugController session;
  // Declaring type of the current frame's location
  //
  private ReferenceType declaringType;
  private static final String[] staticLabels;

  static {
    String[] labels = new String[3];
    java.util.Arrays.fill(labels, "");
    int index = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0006';
    int pos = -1;
    while (length > 0) {
      pos++;
      String label = decode(40, toCharArrayFixed(encoded.substring(pos, pos + chunkLength)));
      labels[index++] = label;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    staticLabels = labels;
  }
  

  ThisObjectNode(DebugController context)
  {
    super(context);

    session = context;
  }

  /**
   * Fills in the static fields of the declaring type into the specified node
   * on the variables window tree when there is no "this" object.
   * @param node Object representing this data item already in the var tree,
   *        or null to only check for static fields.
   * @return True if there are children to show.
   */
  @Override
  public boolean populateChildren(GenericTreeNode<DataNode> node, boolean filterable, boolean leaf)
  {
    try {

      if (value != null) {
        return super.populateChildren(node, filterable, leaf);
      }

      try {

        if (declaringType == null) {

          if (node != null) {
            node.removeAllChildren();
          }
          return false;
        }

        List<Field> fields = new ArrayList<Field>();

        for (Field field : declaringType.allFields()) {

          try {

            if (field.isStatic()) {

              if (node == null) {
                return true;
              }

              fields.add(field);
            }
          } catch (ClassNotPreparedException ex) {
            throw ex;
          }
        }

        if (node == null) {
          return false;
        }

        try {

          if (comparator != null) {
            fields.sort(comparator);
          } else {
            fields.sort(DebugController.defaultOrder);
          }

        } catch (ClassNotPreparedException ex) {
          throw ex;
        }

        List<DataNode> nodes = dataNode_list();
        

        return session.buildFieldNodes(node, fields, nodes,
                  declaringType, declaringType.getValues(fields),
                  filterable, null, leaf, startIndex, limit, hasExpression,
                  compact, comparator, filter, listener);

      } catch (ClassNotPreparedException | VMOutOfMemoryException
			 | VMDisconnectedException | ObjectCollectedException ex) {

        if (node != null) {
          node.removeAllChildren();
        }

        return false;
      }

    } catch (ClassNotPreparedException ex) {
      throw ex;
    }
  }

  /**
   * Returns true if has a this object "value".
   */
  @Override
  public boolean isExpandable()
  {
    try {
      return value != null;
    } catch (ClassNotPreparedException ex) {
      throw ex;
    }
  }

  /**
   * Creates the GUI node.
   * @param filterable If true filter notice should be given.
   * @param leaf True if is expected to have no children.
   * @param selectable True if can be lazily populated.
   * @param themeColor Color used for the node.
   */
  @Override
  public DataNodeImpl createDescriptor(boolean filterable, boolean leaf,
             boolean selectable, ThemeColor themeColor)
  {
    DataNodeImpl node = super.createDescriptor(filterable, leaf,
                                        selectable, themeColor);
    try {
      if (value == null) {
        if (declaringType != null) {

          try {
            node.setExpression(ArrayUtil.typeNameOf(declaringType));
          } catch (ClassNotPreparedException ex) {
            throw ex;
          }
        }

        node.setRequiresContext(true);
        node.addCapability(ValueCapability.CATEGORY_CREATE_INVOKE);
        node.addCapability(ValueCapability.INVOKE);
        node.addCapability(ValueCapability.CREATE);
        node.addCapability(ValueCapability.CREATE_ARRAY);
        node.addCapability(ValueCapability.TYPE_VIEW);
      } else {
      	node.setExpression(staticLabels[2]);
      }
   } catch (ClassNotPreparedException ex) {
      throw ex;
    }

    return node;
  }

  /**
   * Returns the declaring type or else null if not known.
   */
  @Override
  public Type getType()
  {
    return declaringType;
  }

  /**
   * Returns the declaring type name or else null if not known.
   */
  @Override
  public String getDeclaredTypeName()
  {
    try {

      if (declaringType == null) {
        return null;
      }

    } catch (ClassNotPreparedException ex) {
      throw ex;
    }

    return ArrayUtil.typeNameOf(declaringType);
  }

  /**
   * Returns the node label, depending on whether there is a "this" object.
   */
  @Override
  public String getLabel()
  {
    try {

      if (value == null) {
        return staticLabels[0];
      }

    } catch (ClassNotPreparedException ex) {
      throw ex;
    }

    return staticLabels[1];
  }

  /**
   * Returns the type name.
   */
  @Override
  public String toDisplayString(List<TypeVariable> typeVariables, List<TypeVariable> otherVariables, ReferenceType exclude)
  {
    return ArrayUtil.typeNameOf(declaringType);
  }

  /**
   * Returns true if this is a non-null "this" object value.
   */
  @Override
  public boolean hasValue()
  {
    try {
      return value != null;
    } catch (ClassNotPreparedException ex) {
      throw ex;
    }
  }

  /**
   * Refreshes the "this" object value and type from the debugger current
   * frame.
   */
  @Override
  public void refreshFrame()
  {
    StackFrame frame = session.getCurrentStackFrame();
    value = null;
    declaringType = null;

    try {

      ObjectReference potentialValue = (frame == null) 
  		? null
  		: frame.thisObject();

      try {

        value = potentialValue;
        declaringType = (frame == null) 
  		? null
  		: frame.location().declaringType();

      } catch (InvalidStackFrameException ex) {
        throw ex;
      }

    } catch (InvalidStackFrameException | VMOutOfMemoryException
                                        | VMDisconnectedException ex) {
      // ignore
    }
  }

  /**
   * Returns null if there is no "this" object, else the inherited value text.
   */
  @Override
  protected String getValueText()
  {
    try {

      if (value == null) {
        return null;
      }

    } catch (ClassNotPreparedException ex) {
      throw ex;
    }

    return super.getValueText();
  }

  private static char[] toCharArrayFixed(String string) {
	char[] cs = string.toCharArray();
	if (cs.length == 1)
		cs[0] ^= 15;
 	return cs;
}

private static String decode(int key, char[] cs) {
    for (int i = 0; i < cs.length; i++) {
        int mask;
        switch (i % 7) {
            case 0:
                mask = 52;
                break;
            case 1:
                mask = 28;
                break;
            case 2:
                mask = 78;
                break;
            case 3:
                mask = 104;
                break;
            case 4:
                mask = 107;
                break;
            case 5:
                mask = 60;
                break;
            default:
                mask = 15;
                break;
        }
        cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    String string = new String(cs).intern();
    return string;
}
}
