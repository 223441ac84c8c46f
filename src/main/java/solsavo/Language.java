package solsavo;

public interface Language {

    /**
     * Gets the name of this language.
     * @return the name of this language.
     */
    String getName();
}
