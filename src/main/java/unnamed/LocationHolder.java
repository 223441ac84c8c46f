package unnamed;

import solsavo.tool.LocData;

/**
 * Класс позволяющий получить доступ к ноде узла.
 */
public class LocationHolder implements LocData {

    public LocationHolder(ProjectNode node) {
        source = node;
    }

    public ProjectNode getSource() {
        return source;
    }

    private ProjectNode source;
}
