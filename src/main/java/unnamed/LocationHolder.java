package unnamed;

import solsavo.tool.LocData;

/**
 * Класс позволяющий получить доступ к ноде узла.
 */
public class LocationHolder implements LocData {

    public LocationHolder(ExecutionContext node) {
        source = node;
    }

    public ExecutionContext getSource() {
        return source;
    }

    private ExecutionContext source;
}
