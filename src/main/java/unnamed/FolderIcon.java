/*
 * Paints a folder, optionally with a text label drawn on it. An UP option adds an arrow centred on
 * the folder body, and a MENU option adds a small downward triangle at the right edge. With MENU
 * set, the folder is pinned to the left so the triangle has room on the right, and 1.5 instead of
 * 1 goes to the superclass constructor. The fill, edge and arrow paints are static and are rebuilt
 * through updateCache whenever the size or the theme state flags differ from the last paint.
 * Alternating icons of different sizes therefore rebuild them on each paint.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.EnumSet;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Folder icon
 *
 * @see FolderOption
 */
public class FolderIcon extends AutosizedIcon {
    private static Paint fillPaint;
    private static Paint edgePaint;
    private static Paint arrowPaint;
    
    /**
     * Both keys start at -1 so the first paint always builds the paints.
     */
    private static int cachedSize = -1;
    private static int cachedThemeId = -1;

    private boolean open;
    private boolean up;
    private boolean menu;
    
    private String label;

    public FolderIcon(EnumSet<FolderOption> options, String label) {
        super(options.contains(FolderOption.MENU) ? 1.5 : 1);
        this.open = options.contains(FolderOption.OPEN);
        this.up = options.contains(FolderOption.UP);
        this.label = label;
        this.menu = options.contains(FolderOption.MENU);
    }

    /**
     * Stores the key values and the paints in one step so the cached paints always match the size
     * and theme they were built for.
     */
    private static void updateCache(int size, int theme, Paint fillPaint, Paint edgePaint, Paint arrowPaint) {
        FolderIcon.cachedSize = size;
        FolderIcon.cachedThemeId = theme;
        FolderIcon.fillPaint = fillPaint;
        FolderIcon.edgePaint = edgePaint;
        FolderIcon.arrowPaint = arrowPaint;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);

        if (size < 3) {
            return;
        }

        int x0 = menu ? 0 : (width - size)/2;
        int y0 = (height-size)/2;
        
        Theme theme = Theme.getInstance();
        boolean dark = theme.isDarkBackground();
        boolean hc = theme.isHighContrast();
        
        int themeId = theme.getStateFlags(); 
        
        if (size != cachedSize || themeId != cachedThemeId) {
            // All three gradients span the same box, inset a fifth of the size from each edge
            // relative to the origin: size 20 runs from (4,4) to (16,16).
            updateCache(size, themeId,
                theme.createPaint(0.158f, 0.3f, 0.95f, 0.75f, size/5f, size/5f, size - size/5f, size - size/5f),
                theme.createPaint(0.158f, 0.3f, 0.90f, 0.75f, size/5f, size/5f, size - size/5f, size - size/5f),
                theme.createPaint(0.522f, 0.4f, 1, 0.7f, size/5f, size/5f, size - size/5f, size - size/5f)
            );
        }
        
        Rectangle rFill;
        
        if (label != null) {
            rFill = Drawing.drawTextFolder(g, x0, y0, size, size, fillPaint, edgePaint,
                theme.getNamedColor(Colors.BLACK), open, false, label, dark || hc
            );
        }
        else {
            rFill = Drawing.drawFolder(g, x0, y0, size, size, fillPaint, edgePaint, open, false, dark || hc);
        }
        
        if (up) {
            // The folder height rounded down to even, plus the parity of the fill width, so width
            // minus arrowSize is even and the arrow centres on whole pixels. Height 7 with width
            // 10 gives 6, and with width 11 gives 7.
            int arrowSize = rFill.height/2*2 + (rFill.width & 1);
            
            // Places the arrow a quarter of its size below the top of the fill, but never so low
            // that it extends past the bottom of the icon square.
            int arrowY = Math.min(y0+size-arrowSize, rFill.y+(arrowSize + 2)/4);
            
            Drawing.drawArrow(g, rFill.x + (rFill.width - arrowSize)/2, arrowY, arrowSize, size,
                arrowPaint, true, true, 1, 1, theme.isDarkBackground() || theme.isHighContrast()
            );
        }
        
        if (menu) {
            // m is half the free width to the right of the square, less 1 and a margin of about
            // width/30. For width 30 and size 20, m = (30 - 20 - 1 - 1)/2 = 4. The triangle then
            // has a base of 8 ending at the right edge and an apex 4 pixels lower, on the square's
            // bottom row.
            int m = (width - size - 1 - (width + 15)/30)/2;
            int m2 = m*2;
            
            GeneralPath bullet = new GeneralPath();
            bullet.moveTo(width - m2 - 0.5f, y0+size - m - 0.5f);
            bullet.lineTo(width - 0.5f, y0+size - m - 0.5f);
            bullet.lineTo(width - m2 + m - 0.5f, y0+size-0.5f);

            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.fill(bullet);
            // A 1-pixel stroke on coordinates ending in .5 falls on pixel centres, so the outline
            // is crisp.
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
            bullet.closePath();
            g.draw(bullet);
        }

    }
}
