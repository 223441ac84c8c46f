package solsavo.viewer.presentation;

public class AndNameTest implements NameTest
{
// Fields

   private NameTest term1;
   private NameTest term2;

// Methods

   public AndNameTest(NameTest term1, NameTest term2)
   {
      this.term1 = term1;
      this.term2 = term2;
   }

   public boolean matches(String name)
   {
      // term2 is consulted only when term1 matches.
      if (!term1.matches(name))
      {
         return false;
      }
      return term2.matches(name);
   }
}
