/*
 * A Selectable entry that pairs a name with a JDI type, an owning reference and an enabled flag,
 * and displays as its name. Equality uses owner identity, the name, and the type's signature
 * computed once in the constructor, not the Type object itself. hashCode mixes the same three
 * values, so equal entries hash alike.
 */
package unnamed;

import com.sun.jdi.Type;

public class TypedNameEntry implements Selectable {

   private String name;
   private String signature;
   private Type type;
   private ReferenceOwner owner;
   private boolean enabled;

   public TypedNameEntry(String name, Type type, ReferenceOwner owner, boolean enabled) {

      this.name = name;
      this.type = type;
      // The signature is computed here because equals and hashCode compare it on every call.
      this.signature = ArrayUtil.getSignature(this.type);
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   public boolean equals(Object other) {

      if (!(other instanceof TypedNameEntry)) return false;

      TypedNameEntry n = (TypedNameEntry)other;

      return this.owner == n.owner && this.name.equals(n.name) && this.signature.equals(n.signature);
   }

   public ReferenceOwner getOwner() {

      return owner;
   }

   public Type getType() {

      return type;
   }

   @Override
   public int hashCode() {

      return owner.hashCode() * 3437 + name.hashCode() * 91221 + signature.hashCode();
   }

   @Override
   public boolean isSelected() {

      return enabled;
   }

   @Override
   public String toString() {

      return name;
   }
}
