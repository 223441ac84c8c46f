/*
 * Builds a window's icon list. It takes an ImageFactory from the icon data, or from the shape kind
 * (DEFAULT when null) when there is no data. It paints the factory into one ARGB image for each
 * entry of SIZES times the screen scale, and gives the list to setIconImages.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import solsavo.GIconData;

/**
 * Gives a window its icon images, painted by ImageFactory at the sizes that title bars, task bars
 * and window switchers ask for, scaled for the window's screen.
 */
public final class WindowSetup {
    private static final int[] SIZES = {16, 20, 24, 32, 40, 48, 64};

    private WindowSetup() {
    }

    public static void apply(Window window, ShapeKind kind, GIconData icon) {
        ImageFactory factory;
        if (icon != null) {
            factory = ImageFactory.getForData(icon, WindowSetup.class.getName());
        } else {
            factory = ImageFactory.getForKind(kind != null ? kind : ShapeKind.DEFAULT, WindowSetup.class.getName());
        }
        // Without a graphics configuration, or with a scale below 1, the scale is 1; at scale 2
        // the image sides run from 32 to 128 pixels.
        int scale = window.getGraphicsConfiguration() == null ? 1
            : Math.max(1, ComponentUtil.getScale(window.getGraphicsConfiguration()));
        List<Image> images = new ArrayList<>();
        for (int size : SIZES) {
            int side = size * scale;
            BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            ComponentUtil.enableAntialiasing(g, true);
            factory.setup(side, side);
            factory.paintImage(g, side, side);
            g.dispose();
            images.add(image);
        }
        window.setIconImages(images);
    }
}
