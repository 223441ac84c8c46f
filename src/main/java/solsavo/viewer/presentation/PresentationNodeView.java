/*
 * Renders a debugger value as one centered, outlined box of text. updateState builds a new
 * PresentationState from the value, the subclass's display text and the primitive flag; configure
 * measures that text in a bold panel font to fix the full node size and a capped main size;
 * paintMainView draws the box inside the panel. configure and paintMainView do nothing until a
 * state exists, and painting also waits for configure to have created the element. Subclasses
 * supply the display text, priority and view name.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public abstract class PresentationNodeView extends ViewerRoot {

	/**
	 * Created by configure; supplies the edge, border and height metrics used for sizing and
	 * painting.
	 */
	private PresentationElement element;
	/**
	 * Size reported to the layout; its width is capped by the second label's width plus padding.
	 */
	private Dimension mainSize;
	/**
	 * Size that fits the whole text; paintMainView draws this box, shrunk only if the panel is
	 * smaller.
	 */
	private Dimension nodeSize;
	private PresentationState state;

	private static final String[] labels = decodeLabels();

	public PresentationNodeView() {
		super(false);
	}

	@Override
	public void configure() {
		if (state == null) {
			return;
		}
		JPanel panel = getMainPanel();
		// getGraphics returns null while the panel is not displayable, so configure quits and has
		// to be called again once it is shown.
		Graphics graphic = panel.getGraphics();
		if (graphic == null) {
			return;
		}
		PaintUtil.prepareGraphics((Graphics2D) graphic);
		Font font = panel.getFont();
		// Same bold derivation as in paintMainView, so measured widths match the drawn text.
		graphic.setFont(font.deriveFont(Font.BOLD, font.getSize()));
		element = new PresentationElement();
		element.configure(graphic, null, 0, 1, null, null,
				0, 0, 272, 100);
		FontMetrics metrics = graphic.getFontMetrics();
		// Longer of text and first label, plus 2 pixels and edge plus border on each side; e.g.
		// text 80, label 60, edge 3, border 2 gives 80 + 2 + 10 = 92.
		int width = Math.max(metrics.stringWidth(PresentationState.getText(state)),
				metrics.stringWidth(labels[0]))
				+ 2 + 2 * (element.getEdge() + element.getBorder());
		graphic.dispose();
		nodeSize = new Dimension(width, element.getFieldNodeHeight());
		// Narrower than nodeSize whenever the text is wider than the second label plus the same
		// padding.
		width = Math.min(width,
				metrics.stringWidth(labels[1]) + 2 + 2
						* (element.getEdge() + element.getBorder()));
		Dimension size = new Dimension(width, element.getFieldNodeHeight());
		// Layout is redone only when the size really changes, so repeated resize-driven calls do
		// not revalidate each time.
		if (!size.equals(mainSize)) {
			mainSize = size;
			panel.revalidate();
			panel.validate();
		}
	}

	@Override
	public void destroy() {
	}

	public abstract String getDisplayText(Value value, DebugContext context)
			throws ViewerException;

	@Override
	public Dimension getMainSize() {
		return mainSize;
	}

	@Override
	public abstract int getPriority(ViewerPriorityData priorityData);

	@Override
	public abstract String getViewName();

	@Override
	public void paintMainView(Graphics2D g, JPanel panel) {
		if (state == null) {
			return;
		}
		if (element == null) {
			return;
		}
		PaintUtil.prepareGraphics(g);
		Rectangle panel0 = new Rectangle(panel.getSize());
		Font font = panel.getFont();
		g.setFont(font.deriveFont(Font.BOLD, font.getSize()));
		// Starts at the origin with the full node size; each axis is shrunk to the panel or
		// centered in it, e.g. width 92 in a 200-pixel panel gives x = 54.
		Rectangle main = new Rectangle(nodeSize);
		if (panel0.width < main.width) {
			main.width = panel0.width;
		} else if (panel0.width > main.width) {
			main.x = (panel0.width - main.width) / 2;
		}
		if (panel0.height < main.height) {
			main.height = panel0.height;
		} else if (panel0.height > main.height) {
			main.y = (panel0.height - main.height) / 2;
		}
		// Primitive values get the viewer background; all others get object color 0.
		g.setColor(PresentationState.isPrimitive(state) ? Drawing
				.getColor(Colors.VIEWER_BG) : Drawing.getObjColor(0));
		g.fill(main);
		g.setColor(Drawing.getColor(Colors.OUTLINE));
		PaintUtil.drawRect(g, main, element.getThinEdge());
		String text = PresentationState.getText(state);
		if (text == null) {
			text = "";
		}
		text = Util.encodeString(text, true);
		// The text is cut to fit the box width minus edge and border on both sides.
		text = Util.chopText(text, g, main.width
				- 2 * (element.getEdge() + element.getBorder()));
		// Red marks a state that updateState flagged as an error.
		g.setColor(PresentationState.isError(state) ? Drawing
				.getColor(Colors.RED) : Drawing.getColor(Colors.BLACK));
		PaintUtil.drawCenteredText(text, g, main);
	}

	@Override
	public void updateState(ViewerValueData valueData,
			ViewerUpdateData updateData, DebugContext context)
			throws ViewerException {
		PresentationState oldState = state;
		// Goes through the marker constructor, whose argument is ignored, so null is fine.
		PresentationState newState = new PresentationState(null);
		Value value = valueData.getValue();
		PresentationState.setValue(newState, value);
		String text = getDisplayText(value, context);
		PresentationState.setText(newState, Util.encodeString(text, true));
		PresentationState.setPrimitive(newState, value.isPrimitive());
		state = newState;
		// The first update has nothing to compare with, so it is never flagged.
		if (oldState == null) {
			return;
		}
		// Only the isSameNaN result of old against new decides; when it is false the new state is
		// flagged and paintMainView draws it in red.
		if (PresentationState.getValue(oldState).isSameNaN(
				PresentationState.getValue(newState))) {
			return;
		}
		// The value differs from the previous one.
		PresentationState.setError(newState, true);
	}

	// Flips the first char of a single-char key.
	private static char[] toKeyChars(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x71;
		}
		return chars;
	}

	// XOR-decodes the chars in place with a 7-entry key.
	private static String decodeString(int i0, char[] chars) {
		int i1 = chars.length;
		int k = i0;
		for (int i = 0; i < i1; i++) {
			chars[i] ^= k ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3
					? i % 7 != 4 ? i % 7 != 5 ? 113 : 17 : 49 : 124 : 52 : 69
					: 82);
		}
		return new String(chars).intern();
	}

	// Splits the packed source into length-prefixed chunks and decodes each.
	private static String[] decodeLabels() {
		String[] strings = new String[2];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String src = "";
		int length = src.length();
		char chunk = 4;
		int pos = -1;
		while (length > 0) {
			pos++;
			strings[count++] = decodeString(122,
					toKeyChars(src.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			// Each chunk after the first is preceded by one char that gives its length; the first
			// chunk is 4 chars long.
			chunk = src.charAt(pos);
		}
		return strings;
	}

}
