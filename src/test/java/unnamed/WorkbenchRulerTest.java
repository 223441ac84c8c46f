/*
 * Paints the ruler that ComponentModel shows as the column header of its view and checks that it
 * marks every multiple of the step 7 within 30 pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorkbenchRulerTest {
	@Test
	void theRulerMarksEachGridStep() throws Exception {
		List<Integer> marks = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			ComponentModel model = new ComponentModel(null, false, true, false, null);
			model.setCurrentValue(7);
			model.setRulerVisible(true);
			JComponent ruler = (JComponent)model.viewPanel.getColumnHeader().getView();
			ruler.setSize(30, ruler.getPreferredSize().height);
			// A transparent ARGB image, so any non-zero pixel on the bottom row was painted by the
			// ruler: 0, 7, 14, 21 and 28 are the multiples of 7 below 30.
			BufferedImage image = new BufferedImage(30, ruler.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			ruler.paint(g);
			g.dispose();
			for (int x = 0; x < 30; x++) {
				if (image.getRGB(x, ruler.getHeight() - 1) != 0) {
					marks.add(x);
				}
			}
		});
		assertEquals(List.of(0, 7, 14, 21, 28), marks);
	}
}
