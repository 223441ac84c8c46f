package unnamed;

import java.awt.Color;

/**
 * One series of {@link ProfileViewer}: its name, its colour, and the weight its values are multiplied by when
 * several series are shown side by side.
 */
public class WeightedColor {
    private final String name;
    private final double weight;
    private final Color color;

    /**
     * Nothing is checked here. Name and color are kept as given, and weight may be zero or
     * negative.
     */
    public WeightedColor(String name, double weight, Color color) {
        this.name = name;
        this.weight = weight;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public double getWeight() {
        return weight;
    }

    public Color getColor() {
        return color;
    }
}
