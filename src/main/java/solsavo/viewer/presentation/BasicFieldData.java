/*
 * Fixed record of one field for the presentation layer: name, display text, int type code, Value
 * and cast type name.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

public class BasicFieldData implements PresentationElement.FieldInfo
{
   private String name;
   private int type;
   private String text;
   private Value value;
   private String castType;
   private boolean nullFlag;

   /**
    * Argument order is name, text, type code: t sets text and ty sets the int type.
    */
   public BasicFieldData(String n, String t, int ty, Value v, String castType)
   {
      name = n;
      text = t;
      type = ty;
      value = v;
      this.castType = castType;
      // The null flag is computed once here, with a missing Value counting as null, and isNull
      // returns this cached result instead of asking the Value again.
      if (value == null)
      {
         nullFlag = true;
      }
      else
      {
         nullFlag = value.isNull();
      }
   }

   public String getCastType()
   {
      return castType;
   }

   public String getName()
   {
      return name;
   }

   public String getText()
   {
      return text;
   }

   public int getType()
   {
      return type;
   }

   public Value getValue()
   {
      return value;
   }

   public boolean isNull()
   {
      return nullFlag;
   }
}
