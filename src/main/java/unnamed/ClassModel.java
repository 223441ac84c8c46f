/*
 * Mutable holder for one class's modifier flags, its target and source names, and two lists of
 * MemberInfo: those declared by the class and those it inherits. Setters and add methods fill it,
 * and the getters return read-only views or a merged copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassModel
{
   
   
   private boolean finalFlag;
   private boolean staticFlag;
   private boolean abstractFlag;
   
   private String targetName;
   private String sourceName;
   
   /**
    * Both lists grow only through addDeclared and addInherited; duplicates are kept.
    */
   private List<MemberInfo> declared = new ArrayList<>();
   private List<MemberInfo> inherited = new ArrayList<>();
   
   public void addDeclared( MemberInfo m )
   {
      declared.add( m );
   }
   public void addInherited( MemberInfo m )
   {
      inherited.add( m );
   }
   /**
    * A read-only view over the live list, so later addDeclared calls show through it.
    */
   public List<MemberInfo> getDeclared()
   {
      return Collections.unmodifiableList( this.declared );
   }
   /**
    * Returns a new list with declared members first, then inherited ones; changing it does not
    * touch the model.
    */
   public List<MemberInfo> getAllMembers()
   {
      List<MemberInfo> all = new ArrayList<>(declared);
      all.addAll( inherited );
      return all;
   }
   public String getSourceName()
   {
      return sourceName;
   }
   public List<MemberInfo> getInherited()
   {
      return Collections.unmodifiableList( inherited );
   }
   public String getTargetName()
   {
      return targetName;
   }
   public boolean isFinal()
   {
      return finalFlag;
   }
   public boolean isStatic()
   {
      return staticFlag;
   }
   public boolean isAbstract()
   {
      return abstractFlag;
   }
   public void setSourceName( String s )
   {
      this.sourceName = s;
   }
   public void setFinal( boolean b )
   {
      this.finalFlag = b;
   }
   public void setStatic( boolean b )
   {
      this.staticFlag = b;
   }
   public void setAbstract( boolean b )
   {
      this.abstractFlag = b;
   }
   public void setTargetName( String s )
   {
      this.targetName = s;
   }
   
}
