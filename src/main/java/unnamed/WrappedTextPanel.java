/*
 * Shows a fixed text as word-wrapped lines in a JLabel's font and colors. layoutText does both
 * jobs: with paint false it measures the wrapped lines and returns their size, and with paint true
 * it draws them at the same breaks. The wrap width is the panel's current width, or the
 * computeColumnWidth estimate before the panel is sized.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WrappedTextPanel extends JPanel {
	private static final int MAX_LINE_LENGTH = 120;
	private static final int MAX_LINE_COUNT = 2;
	private JLabel label = new JLabel();
	String text;
	private AccessibleContext accessContext;

	public WrappedTextPanel(String text) {
		super(false);
		this.text = text;
		getAccessibleContext().setAccessibleName(text);
		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessContext == null) {
			accessContext = new PanelAccessibleContext(this);
		}
		return accessContext;
	}

	@Override
	public Dimension getPreferredSize() {
		return layoutText(this.getToolkit(), false, null);
	}

	/**
	 * Returning the preferred size keeps layouts from shrinking the panel below the height the
	 * wrapped text needs.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setFont(getFont());
		layoutText(this.getToolkit(), true, (Graphics2D) g);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The JPanel constructor calls updateUI before field initializers run, so label is still
		// null on that first call.
		if (label == null) {
			return;
		}
		label.updateUI();
		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}

	/**
	 * The text counts as single-line when it is shorter than 240 chars and neither of its first
	 * two newline-separated segments exceeds 120. Width is then 120 'm' widths capped at 60% of
	 * the screen, otherwise 50 capped at 40%, with a 200-pixel floor; a 10-pixel 'm' on a
	 * 1920-pixel screen gives 1200, capped to 1152.
	 */
	private int computeColumnWidth() {
		// Check for newlines in the first few lines.
		boolean singleLine = true;
		if (text.length() < MAX_LINE_COUNT * MAX_LINE_LENGTH) {
			int last = 0;
			for (int i = 0; i < MAX_LINE_COUNT; ++i) {
				int next = text.indexOf('\n', last);
				if (next < 0) {
					if (text.length() - last > MAX_LINE_LENGTH) {
						singleLine = false;
					}
					break;
				}
				if (next - last > MAX_LINE_LENGTH) {
					singleLine = false;
					break;
				}
				last = next + 1;
			}
		} else {
			singleLine = false;
		}
		int width = singleLine ? MAX_LINE_LENGTH : 50;
		FontMetrics fm = this.getFontMetrics(this.getFont());
		width *= fm.charWidth('m');
		Dimension screenSize = this.getToolkit().getScreenSize();
		double percentWidth = singleLine ? 0.6 : 0.4;
		if (screenSize.width * percentWidth < width) {
			width = (int) (screenSize.width * percentWidth);
		}
		if (width < 200) {
			width = 200;
		}
		return width;
	}

	private Dimension layoutText(Toolkit kit, boolean paint, Graphics2D g2d) {
		FontMetrics fm = this.getFontMetrics(this.getFont());
		FontRenderContext context = fm.getFontRenderContext();
		float maxWidth = 0.0f;
		float totalHeight = 0.0f;
		float width = this.getSize().width;
		// An unsized panel reports width 0, so the first preferred-size query wraps at the
		// estimated column width.
		if (width == 0.0f) {
			width = this.computeColumnWidth();
		}
		int startAt = 0;
		boolean isLastLine = false;
		while (!isLastLine) {
			int endAt = text.indexOf('\n', startAt);
			if (endAt < 0) {
				endAt = text.length();
				isLastLine = true;
			}
			// An empty line becomes a single space so it still takes a line's height, since
			// AttributedString cannot apply attributes to zero-length text.
			String textLine = endAt > startAt ? text.substring(startAt, endAt) : " ";
			startAt = endAt + 1;
			String noQuoteText = textLine;
			// Spaces inside double quotes become underscores in a same-length copy, so the
			// whitespace search below never breaks inside a quoted phrase; in say "a b" now, a b
			// stays together.
			if (textLine.indexOf('\"') >= 0) {
				char[] replacedText = new char[textLine.length()];
				boolean inQuotes = false;
				for (int i = 0; i < textLine.length(); ++i) {
					char c = textLine.charAt(i);
					if (c == '\"') {
						inQuotes = !inQuotes;
					} else if (inQuotes && c == ' ') {
						c = '_';
					}
					replacedText[i] = c;
				}
				noQuoteText = new String(replacedText);
			}
			AttributedString as = new AttributedString(textLine);
			as.addAttribute(TextAttribute.FONT, this.getFont());
			AttributedCharacterIterator aci = as.getIterator();
			TextMeasurer measurer = new TextMeasurer(aci, context);
			for (int lastStart = 0; lastStart < aci.getEndIndex();) {
				// Start a little before the measurer's break index and grow while the line fits.
				int lastEnd = Math.max(lastStart + 1, measurer.getLineBreakIndex(lastStart, width) - 10);
				while (lastEnd + 1 <= aci.getEndIndex()) {
					TextLayout currentLayout = measurer.getLayout(lastStart, lastEnd + 1);
					float remainingWidth = width - currentLayout.getAdvance();
					if (remainingWidth < 0) {
						break;
					}
					lastEnd++;
				}
				// Forces at least one character per line so the loop advances even when a single
				// character is wider than width.
				if (lastEnd <= lastStart) {
					lastEnd++;
				}
				int lastLayoutEnd = lastEnd;

				// Prefer breaking at whitespace outside of quotes.
				if (lastEnd < aci.getEndIndex()) {
					// lastEnd is exclusive, so charAt(lastEnd) is the first character that did not
					// fit; on whitespace the line ends before it and the next starts after it,
					// otherwise the break stays mid-word.
					for (int i = lastEnd; i > lastStart; --i) {
						if (Character.isWhitespace(noQuoteText.charAt(i))) {
							lastEnd = i;
							lastLayoutEnd = lastEnd + 1;
							break;
						}
					}
				}

				TextLayout textLayout = measurer.getLayout(lastStart, lastEnd);
				lastStart = lastLayoutEnd;
				float pen = totalHeight + textLayout.getAscent();
				float currentAdvance = textLayout.getAdvance();
				if (paint) {
					textLayout.draw(g2d, 0.0f, pen);
				} else if (currentAdvance > maxWidth) {
					maxWidth = currentAdvance;
				}
				totalHeight = pen + (textLayout.getDescent() + textLayout.getLeading());
			}
		}
		if (paint) {
			return null;
		}
		return new Dimension((int) Math.ceil(maxWidth), (int) Math.ceil(totalHeight));
	}

	public String getText() {
		return text;
	}
}
