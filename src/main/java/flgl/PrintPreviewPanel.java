package flgl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.ComboBoxField;
import unnamed.ComponentUtil;
import unnamed.Theme;

public abstract class PrintPreviewPanel extends JPanel {
	private static final int SCALE_MODE_FIT = 0;
	private static final int SCALE_MODE_ACTUAL = 1;
	private static final int SCALE_MODE_POINTS = 2;
	private static final int SCALE_MODE_RESOLUTION = 3;
	private static final int MAX_GRID_SIZE = 12;
    Printable printable;
    PageFormat pageFormat;
    Data data;
    private PreviewPane preview;
    private JButton prevButton;
    private JButton nextButton;
    JComboBox<String> zoomCombo;
    private JLabel pageLabel;
    private boolean printRequested;
    int columns = 1;
    int rows = 1;
    int horizontalPages = 1;
    int verticalPages = 1;
    int pageOffset;
    int scaleMode = 0;
    private static final String[] labels;

	public PrintPreviewPanel(Printable printable, PageFormat pageFormat, Data data) {
		super(false);
		this.printable = printable;
		this.pageFormat = pageFormat;
		this.data = data;

		this.setLayout(new BorderLayout());
		
		JScrollPane scrollPane = new JScrollPane(this.preview = new PreviewPane(this));
		
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		scrollPane.setViewportBorder(Theme.getInstance().getDefaultBorder());

		this.add(scrollPane, labels[23]);

		ActionListener buttonListener;
		{ // ----- SCALE
			JPanel scaleButtonPanel = new JPanel(false);
			((FlowLayout)scaleButtonPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			((FlowLayout)scaleButtonPanel.getLayout()).setHgap(0);
			((FlowLayout)scaleButtonPanel.getLayout()).setVgap(0);
		{ // Previous page
			this.prevButton = new JButton(labels[22]);
			this.prevButton.setToolTipText(labels[21]);

			buttonListener = (e) -> {
				String command;
				if (e.getSource() instanceof JComboBox) {
					command = ComponentUtil.getSelectedString((JComboBox<String>)e.getSource());
				} else {
					command = e.getActionCommand();
				}
				if (command.equals(labels[15])) {
					rows = 1;
					columns = 1;
					updatePreview(true);
				} else if (command.equals(labels[16])) {
					if (pageOffset + 2 > horizontalPages * verticalPages) {
						pageOffset = Math.max(0, horizontalPages * verticalPages - 2);
					}
					rows = 1;
					columns = 2;
					updatePreview(true);
				} else if (command.equals(labels[27]) || command.equals(labels[12])) {
					pageOffset = 0;
					rows = verticalPages;
					columns = horizontalPages;
					if (rows > MAX_GRID_SIZE)
						rows = MAX_GRID_SIZE;
					if (columns > MAX_GRID_SIZE)
						columns = MAX_GRID_SIZE;
					updatePreview(true);
				} else if (command.equals(labels[6])) {
					pageOffset -= 1;
					updatePreview(false);
				} else if (command.equals(labels[36])) {
					pageOffset += 1;
					updatePreview(false);
				} else if (command.equals(labels[29])) {
					scaleMode = SCALE_MODE_FIT;
					updatePreview(true);
				} else if (command.equals(labels[8])) {
					scaleMode = SCALE_MODE_ACTUAL;
					updatePreview(true);
				} else if (command.equals(labels[18])) {
					scaleMode = SCALE_MODE_POINTS;
					updatePreview(true);
				} else if (command.equals(labels[35])) {
					scaleMode = SCALE_MODE_RESOLUTION;
					updatePreview(true);
				} else if (command.equals(labels[14])) {
					printRequested = true;
					close();
				} else if (command.equals(labels[5])) {
					close();
				}
			};
			
			this.prevButton.addActionListener(buttonListener);
			this.prevButton.setEnabled(false);
			scaleButtonPanel.add(this.prevButton);
		} // Previous page
		{ // Next Page
			this.nextButton = new JButton(labels[33]);
			this.nextButton.setToolTipText(labels[28]);
			this.nextButton.addActionListener(buttonListener);
			this.nextButton.setEnabled(false);
			scaleButtonPanel.add(this.nextButton);
		} // Next Page
		{ // zoom
			this.zoomCombo = new ComboBoxField<String>(labels[30]);

			this.zoomCombo.addItem(labels[4]);
			this.zoomCombo.addActionListener(buttonListener);
			
			scaleButtonPanel.add(this.zoomCombo);
		} // Zoom
		{ // Page scale
			JComboBox<String> scaleCombo = new ComboBoxField<>(labels[31]);

			scaleCombo.addItem(labels[25]);
			scaleCombo.addItem(labels[32]);
			scaleCombo.addItem(labels[1]);
			scaleCombo.addItem(labels[17]);
			scaleCombo.addActionListener(buttonListener);

			scaleButtonPanel.add(scaleCombo);
		} // Page scale
		{ // page ranges
			this.pageLabel = new JLabel();
			scaleButtonPanel.add(this.pageLabel);
		} // page ranges
		this.add(scaleButtonPanel, labels[10]);
		} // ---- SCALE

		{ // action buttons
			JPanel buttonPanel = new JPanel(false);
			buttonPanel.setLayout(new BorderLayout());
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		{ // first action button
			JButton firstActionButton = new JButton(labels[19]);
			firstActionButton.addActionListener(buttonListener);
			buttonPanel.add(firstActionButton, labels[7]);
		} // first action button
		{ // second action button
			JButton secondActionButton = new JButton(labels[2]);
			secondActionButton.addActionListener(buttonListener);
			buttonPanel.add(secondActionButton, labels[26]);
		} // second action button
		this.add(buttonPanel, labels[3]);
		} // ----- action buttons
	}

	public abstract void close();

	public boolean printPressed() {
		return this.printRequested;
	}
	
	private void updatePreview(boolean showAll) { // ----- update the preview
		if (showAll) {
			double width = pageFormat.getWidth();
			double height = pageFormat.getHeight();
			if (this.data.isLandscape()) {
				double h = width;
				width = height;
				height = h;
			}
			Insets insets = this.preview.getInsets();
			if (this.scaleMode == SCALE_MODE_ACTUAL) {
				int width2 = (int)((width + insets.left) * columns + insets.right + .5);
				int height2 = (int)((height + insets.top) * rows + insets.bottom + .5);
				this.preview.setPreferredSize(new Dimension(width2, height2));
			} else if (this.scaleMode == SCALE_MODE_POINTS) {
				int i = (int)((width * 100f / 72f + insets.left) * columns + insets.right + .5);
				int l = (int)((height * 100f / 72f + insets.top) * rows + insets.bottom + .5);
				this.preview.setPreferredSize(new Dimension(i, l));
			} else if (this.scaleMode == SCALE_MODE_RESOLUTION) {
				int i = (int)((width * data.getHorizontalResolution() / 72f + insets.left) * columns + insets.right + .5);
				int l = (int)((height * data.getVerticalResolution() / 72f + insets.top) * rows + insets.bottom + .5);
				this.preview.setPreferredSize(new Dimension(i, l));
			} else {
				this.preview.setPreferredSize(
					new Dimension(
						(int)((100 + insets.left) * columns + insets.right + .5),
						(100 + insets.top) * rows + insets.bottom
					)
				);
			}
		}
		this.prevButton.setEnabled(this.pageOffset > 0 && (this.columns < this.horizontalPages || this.rows < this.verticalPages));
		this.nextButton.setEnabled(this.pageOffset + this.columns * this.rows < this.horizontalPages * this.verticalPages && (this.columns < this.horizontalPages || this.rows < this.verticalPages));
		if (this.columns * this.rows == this.verticalPages * this.horizontalPages) {
			this.pageLabel.setText("");
		} else { // not all pages
			if (this.columns * this.rows == 2) {
				this.pageLabel.setText(new StringBuilder().append(labels[34]).append(pageOffset + 1).append(labels[11]).append(pageOffset + 2).append(labels[9]).append(this.verticalPages * this.horizontalPages).toString());
			} else if (this.columns * this.rows == 1) {
				this.pageLabel.setText(new StringBuilder().append(labels[13]).append(pageOffset + 1).append(labels[0]).append(Math.max(this.verticalPages * this.horizontalPages, 1)).toString());
			} else {
				int i = pageOffset + this.columns * this.rows;
				if (i > this.verticalPages * this.horizontalPages) {
					i = this.verticalPages * this.horizontalPages;
				}
				this.pageLabel.setText(new StringBuilder().append(labels[20]).append(pageOffset + 1).append(labels[24]).append(i).append(labels[0]).append(this.verticalPages * this.horizontalPages).toString());
			}
		}
		if (showAll) {
			this.preview.revalidate();
		}
		this.preview.repaint();
	} // ----- updatePreview

	public interface Data {
		public boolean isLandscape();

		public int getVerticalPages();

		public int getHorizontalPages();

		public int getHorizontalResolution();

		public int getVerticalResolution();
	}
	
    // XORs every char with the key and a position-dependent mask
    private static String decodeString(int key, char[] chars) {
       for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
          case 0:
             mask = 54;
             break;
          case 1:
             mask = 82;
             break;
          case 2:
             mask = 75;
             break;
          case 3:
             mask = 122;
             break;
          case 4:
             mask = 71;
             break;
          case 5:
             mask = 120;
             break;
          default:
             mask = 65;
             break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
       }
       return new String(chars).intern();
    }
    
    private static char[] toDecodeChars(String s) {
        char[] charAry = s.toCharArray();
        if (charAry.length == 1)
        	charAry[0] ^= 0x41;
        return charAry;
    }

    // unpacks the length-prefixed chunks of two packed strings into the label table
    static {
        String[] decoded = new String[37];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 94;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String s = decodeString(key, toDecodeChars(chunk));
                switch (stage) {
                case 0:
                    decoded[count++] = s;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    labels = decoded;
                    break outer;
                default:
                    decoded[count++] = s;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0012';
                    pos = -1;
                    break;
                }
                key = 116;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    } 
	
}
