/*
 * Holds one member's owner, name, start and end positions and modifier set, fixed at construction,
 * with toString joining them into one colon-separated line.
 */
package unnamed;

import java.util.EnumSet;

public final class MemberInfo
{

   private MemberOwner owner = null;
   private String name = null;
   private int start = 0;
   private int end = 0;
   private EnumSet<MemberModifier> flags = null;

   public MemberInfo(MemberOwner owner, String name, int start,
         int end, EnumSet<MemberModifier> flags)
   {
      this.owner = owner;
      this.name = name;
      this.start = start;
      this.end = end;
      this.flags = flags;
   }

   public int getEnd()
   {
      return end;
   }

   /**
    * Returns a copy, so callers cannot change the stored modifier set.
    */
   public EnumSet<MemberModifier> getFlags()
   {
      return flags.clone();
   }

   public String getName()
   {
      return name;
   }

   public int getStart()
   {
      return start;
   }

   public MemberOwner getOwner()
   {
      return owner;
   }

   /**
    * Produces name:start:end:mods with modifiers joined by "|", e.g. "run:3:9:A|B"; an empty set
    * leaves a trailing colon, "run:3:9:".
    */
   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append(name);
      builder.append(":");
      builder.append(start);
      builder.append(":");
      builder.append(end);
      builder.append(":");
      boolean first = true;
      for (MemberModifier modifier : flags)
      {
         if (!first)
         {
            builder.append("|");
         }
         first = false;
         builder.append(modifier);
      }
      return builder.toString();

   }

}
