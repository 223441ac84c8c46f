/*
 * Binds the ActionBar's subtitle as an editable name and uses the bar's associated text as its
 * label.
 */
package unnamed;

class ProjectNameBinding implements NameBinding
{
  final ActionBar actionBar;
   ProjectNameBinding(final ActionBar actionBar)
   {
      super();
      this.actionBar = actionBar;
   }

     @Override
     public String getName()
     {
         return actionBar.subtitleName;
     }

     @Override
     public String getLabel()
     {
         return actionBar.readAssociatedText();
     }

     @Override
     public void setName(String name)
     {
         // The bar is marked modified only when the value really changes. For example, null to "a"
         // and "a" to null take the first branch, "a" to "b" takes the second, and null to null or
         // "a" to "a" leaves the flag alone. The new name is stored in every case.
         if ((actionBar.subtitleName == null)  != (name == null))
         {
             actionBar.setModified(true);
         }
         else if (actionBar.subtitleName != null  &&  ! actionBar.subtitleName.equals(name))
         {
             actionBar.setModified(true);
         }
         actionBar.subtitleName = name;
     }
}
