/*
 * Defines a scope that can describe itself as text, write itself as XML, test whether it includes
 * another scope under a ScopeTest, and rebuild itself through type and method id maps. MethodData
 * names a method by declaring type, name and description and works as a hash key, such as in the
 * methodIdMap given to update. UpdateException is the checked failure that update declares.
 */
package solsavo.viewer.jgrdi;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Scope
{
// Methods

   public String getID();
   public List<String> getTextDescription();
   public List<String> getTextDescriptionLabels();
   public void getTypesAndMethods(Set<String> types, Set<MethodData> methods);
   public boolean includes(Scope s, ScopeTest t);
   public void toXML(Document doc, Element parent);
   public Scope update(Map<String, String> typeIdMap, Map<MethodData, String> methodIdMap)
      throws UpdateException;
   public boolean isUtility();

   // Nested classes

   public static class MethodData
   {
      private String declaringType, name, description;

      public MethodData(String declaringType, String name, String description)
      {
         this.declaringType = declaringType;
         this.name = name;
         this.description = description;
      }

      public boolean equals(Object o)
      {
         if (!(o instanceof MethodData))
         {
            return false;
         }

         MethodData md = (MethodData)o;
         // Each field matches only when both sides are null, or both are non-null and equal; the
         // same pair of checks repeats for name and description.
         if ((declaringType == null) != (md.declaringType == null))
         {
            return false;
         }
         if (declaringType != null && !declaringType.equals(md.declaringType))
         {
            return false;
         }

         if ((name == null) != (md.name == null))
         {
            return false;
         }
         if (name != null && !name.equals(md.name))
         {
            return false;
         }

         if ((description == null) != (md.description == null))
         {
            return false;
         }
         if (description != null && !description.equals(md.description))
         {
            return false;
         }
         return true;
      }

      public String getDeclaringType()
      {
         return declaringType;
      }

      public String getDescription()
      {
         return description;
      }

      public String getName()
      {
         return name;
      }

      public int hashCode()
      {
         // Each field's hash is scaled by its own multiplier (1, 71833, 1338637) and summed,
         // wrapping on int overflow; a null field adds 0, consistent with equals treating two
         // nulls as equal.
         return (declaringType == null ? 0 : declaringType.hashCode()) +
            (name == null ? 0 : name.hashCode()*71833) +
            (description == null ? 0 : description.hashCode()*1338637);
      }
   }

   public static class UpdateException extends Exception
   {
      public UpdateException(String msg)
      {
         super(msg);
      }
   }
}
