package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;

/**
 * Stores information for a debugger value node in the variables window tree.
 */
public class ValueNode extends VariableView {

  final DebugController session;

  // Text displayed when there is no expression
  //
  private String defaultText;

  // Expression used for the node value
  //
  private String expressionText;

  // True if the expression is displayed in parentheses
  //
  private boolean parenthesized;

  //The declared type of the node or null if N/A
  //
  private Type declaredType;

  //True if value node is marked modified
  //
  private boolean modified;

  ValueNode(DebugController context, Value valueObj, Type type,
            String textDefault, String code, boolean parenthesized)
  {
    super(context);

    session = context;
    value = valueObj;
    
    declaredType = type;
    defaultText = textDefault;
    expressionText = code;
    this.parenthesized = parenthesized;
    hasExpression = (code != null);
  }

  @Override
  public void applyContext(List<TypeVariable> list, List<String> gvars, String sig)
  {
    //Not implemented
  }

  /**
   * Creates the GUI node.
   * @param filterable If true filter notice should be given.
   * @param leaf True if is expected to have no children.
   * @param selectable True if can be lazily populated.
   */
  @Override
  public DataNodeImpl createDescriptor(boolean filterable, boolean leaf,
		  boolean selectable, ThemeColor themeColor)
  {
    DataNodeImpl node = super.createDescriptor(filterable, leaf,
  						selectable, themeColor);

    try {

      if (expressionText == null) {
        node.setExpression(defaultText);
      } else if (parenthesized) {
        node.setExpression("(" + expressionText + ")");
      } else {
        node.setExpression(expressionText);
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    return node;
  }

  /**
   * Refreshes the node storage and displayed value.
   */
  @Override
  public void refresh()
  {
    buildNode(ThemeColor.NOT_APPLICABLE, false, false, modified,
               null, null, null, null, null, false, null, filter, listener);
  }

  /**
   * Returns true if other object being held is represents same value.
   * @param other Object being compared.
   */
  @Override
  public boolean equals(Object other)
  {
    try {

      if (!(other instanceof ValueNode)) {
	return false;
      } else try {

        if (((ValueNode)other).value != value) {
	  return false;
        }

      } catch (ObjectCollectedException ex) {
        throw ex;
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    return true;
  }

  /**
   * Clears the modified variable indicator.
   */
  @Override
  public void clearChanged()
  {
    modified = false;
  }

  /**
   * Returns the declared type, else the type of the value, else null.
   */
  @Override
  public Type getType()
  {
    try {

      if (declaredType != null) {
        return declaredType;
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    try {

      if (value == null) {
        return null;
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    return ArrayUtil.typeOf(value);
  }

  /**
   * Returns null.
   */
  @Override
  public String getLabel()
  {
    return null;
  }

  /**
   * Returns null.
   */
  @Override
  public String getSourceText()
  {
    return null;
  }

  /**
   * Returns the type name of the store value.
   */
  @Override
  public String toDisplayString(List<TypeVariable> typeVariables, List<TypeVariable> otherVariables, ReferenceType exclude)
  {
    StringBuilder buffer = new StringBuilder();
    String typeName = null;

    Type type = getValueType();
    if (type != null) {
      typeName = ArrayUtil.typeNameOf(type);
    }

    try {

      if (typeName == null && value != null) {
        typeName = ArrayUtil.valueTypeNameOf(value);
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    String suffix = getSourceText();

    if (suffix != null) {

      StringBuilder append = new StringBuilder();
      SignatureParser.appendSignature(	suffix, 0, suffix.length(), null, append,
										null, false, typeVariables, 1);
      buffer.append(append);

    } else {

      try {
        if (typeName != null) {
          buffer.append(typeName);
        }
      } catch (ObjectCollectedException ex) {
        throw ex;
      }
    }

    return buffer.toString();
  }

  /**
   * Returns the object hash code.
   */
  @Override
  public int hashCode()
  {
    int result = 1_456_731;

    try {

      if (value == null) {
        return result;
      }

    } catch (ObjectCollectedException ex) {
      throw ex;
    }

    try {
      result += value.hashCode() * 12_791;
    } catch (ObjectCollectedException | VMOutOfMemoryException
                                      | VMDisconnectedException ex) {
      // ignore
    }

    return result;
  }

  public void markModified()
  {
    modified = true;
  }

 static Type setDeclaredType(ValueNode node, Type declaredType) {
		return node.declaredType = declaredType;
	}

}
