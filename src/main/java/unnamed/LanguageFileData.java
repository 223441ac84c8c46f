/*
 * Holds a file together with the languages found for it. The constructor asks FileDialogs for the
 * file's type ids and maps each one, in order, through TypeRegistry.getKey to a LanguageImpl.
 */
package unnamed;

import java.io.File;
import java.util.List;

import solsavo.FileData;
import solsavo.Language;

public class LanguageFileData implements FileData {

    private Language[] languages;
    private File file;

    public LanguageFileData(final File file) {
      this.file = file;
      final List<Integer> fileTypes = FileDialogs.getFileTypes(file.getAbsolutePath(), file.getName());
      languages = new Language[fileTypes.size()];
      for (int i = 0; i < fileTypes.size(); i++) {
         languages[i] = new LanguageImpl(TypeRegistry.getKey(fileTypes.get(i)));
      }
   }

    @Override
    public File getFile() {
      return file;
   }

    @Override
    public Language[] getLanguages() {
      // Hands out a copy of the array, so callers cannot replace entries in the array this object
      // holds.
      return (Language[])languages.clone();
   }

    @Override
    public boolean hasLanguage(final String language) {
      // Matches names exactly and is case-sensitive. It returns at the first match.
      for (Language l : languages) {
         if (l.getName().equals(language)) {
            return true;
         }
      }
      return false;
   }

}
