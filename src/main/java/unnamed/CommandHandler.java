/*
 * Contract for applying a string value to a LauncherPanel, plus a validity check.
 */
package unnamed;

public interface CommandHandler {

    public void applyValue(final LauncherPanel panel, final String value);
    
    public boolean isValid();  

}
