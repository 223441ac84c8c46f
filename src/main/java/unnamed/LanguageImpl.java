/*
 * Holds one language name, given at construction, for the Language interface.
 */
package unnamed;

import solsavo.Language;

class LanguageImpl implements Language {

   private String name;

   LanguageImpl(final String name) {
      this.name = name;
   }

   @Override
   public String getName() {
      return name;
   }

}
