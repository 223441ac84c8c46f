/*
 * Cache key for a directory listing that combines a File, six boolean options read from AppState
 * when the key is built, and a set of listing flags. Two keys are equal only when all eight parts
 * match.
 */
package unnamed;

import java.io.File;
import java.util.EnumSet;

class DirectoryKey {

  private File file;
  private boolean optionOne;
  private boolean optionTwo;
  private boolean optionThree;
  private boolean optionFour;
  private boolean optionFive;
  private boolean optionSix;
  private EnumSet<ListingFlag> types;


  DirectoryKey(File file, AppState state, EnumSet<ListingFlag> types) {
    this.file = file;
    this.optionOne = state.getOption(66);
    this.optionTwo = state.getOption(67);
    this.optionThree = state.getOption(68);
    this.optionFour = state.getOption(69);
    this.optionFive = state.getOption(70);
    this.optionSix = state.getOption(71);
    // The set is cloned so that later changes to the caller's EnumSet cannot alter this key's
    // equality or hash.
    this.types = types.clone();
  }

  public boolean equals(Object other) {
    if(!(other instanceof DirectoryKey)) {
      return false;
    } else {
      DirectoryKey key = (DirectoryKey)other;
      return key.file.equals(this.file) && key.optionOne == this.optionOne && key.optionTwo == this.optionTwo && key.optionThree == this.optionThree && key.optionFour == this.optionFour && key.optionFive == this.optionFive && key.optionSix == this.optionSix && key.types.equals(this.types);
    }
  }

  public int hashCode() {
    // Only the file and the flag set feed the hash; the options are left out, which still agrees
    // with equals because equal keys share both parts.
    return this.file.hashCode() + this.types.hashCode() * 783;
  }
}
