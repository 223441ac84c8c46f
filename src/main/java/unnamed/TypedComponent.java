package unnamed;

import java.awt.Component;

/**
 * Groups an enabled flag, a type tag and a GUI component.
 *
 */
class TypedComponent {
    /**
     * Whether enabled.
     */
    public boolean enabled;
    /**
     * Type tag.
     */
    public TextCallback type;

    /**
     * Associated component in GUI
     */
    public Component component;

    TypedComponent(boolean enabled,
                   String[] text, TextCallback type, Component component) {
        this.enabled = enabled;
        this.type = type;
        this.component = component;
    }
}
