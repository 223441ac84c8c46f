package solsavo.tool;

import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import solsavo.GIconData;

import unnamed.AccessChecker;
import unnamed.FrameIconUtil;
import unnamed.ComponentHost;
import unnamed.FrameComponentHost;
import unnamed.PersistentWindow;
import unnamed.IconToggleButton2;
import unnamed.ShapeKind;
import unnamed.UiFactory;

public class SolsaVoFrame extends PersistentWindow {
	
	public interface VisibilityHandler {

		void visibilityChanged(boolean visible, String title, SolsaVoFrame frame, ComponentHost frameHelper);
	}
	
	private static VisibilityHandler visibilityHandler;

	private JLabel messageLabel;
	private String title;
	private transient ComponentHost frameHelper;

	/**
	 * The AlwaysOnTop toggle button.
	 */
	private IconToggleButton2 aatBox;

	/**
	 * Indicates whether or not the frame is in "always on top" mode.
	 */
	private boolean aat;
	
	public SolsaVoFrame(String title, GIconData icon, GraphicsConfiguration graphicsConfiguration) {
		
		super(graphicsConfiguration, null, icon);

		this.title = title;

		frameHelper = new FrameComponentHost(this, "" + this.title + "", icon);
		
		if (icon != null) {
			FrameIconUtil.setFrameIcon(this, icon);
		}
		else {
			FrameIconUtil.setFrameIcon(this, ShapeKind.DEFAULT);
		}
		
		JPanel bottomPanel = new JPanel(false); // container
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		messageLabel = new JLabel(" ");
		aatBox = UiFactory.createAlwaysOnTopItem(messageLabel);
		aatBox.addActionListener(e -> setAat(aatBox.isSelected()));
		bottomPanel.add(aatBox);
		bottomPanel.add(messageLabel);

		getContentPane().add(bottomPanel, keys[2]);
			
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(AccessChecker.createKeyStroke(87), keys[4]);
		getRootPane().getActionMap().put(keys[0], new HideFrameAction(this));
		
	    getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
	    .put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), keys[3]);
		getRootPane().getActionMap().put(keys[1], new SendToBackAction(this));
	}
	
	public static void setVisibilityHandler(VisibilityHandler visibilityHandler) {
		SolsaVoFrame.visibilityHandler = visibilityHandler;
	}

	/**
	 * Sets the AlwaysOnTop state of the frame.
	 * 
	 * @param mode
	 *            <b>true</b> if AlwaysOnTop is to be turned on, <b>false</b>
	 *            if to be turned off
	 */
	public void setAat(boolean mode) {
		
		if (aat == mode) {
			return;
		}
		
		aat = mode;
		
		setKeepOnTop(mode);
		
		if (aatBox.isSelected() != mode) {
			aatBox.setSelected(mode);
		}
	}
	
	public void setMessageText(String msg) {
		messageLabel.setText(msg);;
	}

	/**
	 * Temporarily sets the AlwaysOnTop state (or returns to the actual
	 * AlwaysOnTop state) if the mode is {@code false}.
	 * 
	 * @param mode
	 *            {@code true} if temporary AlwaysOnTop is to be turned on, or
	 *            else {@code false} to return to the actual AlwaysOnTop state
	 */
	public void setTmpAat(boolean mode) {
		
		if (mode && !aat) {
			setKeepOnTop(true);
		} else {
			if (!mode) {
				setKeepOnTop(aat);
			}
		}
	}
	
	@Override
	public void setVisible(boolean mode) {
		super.setVisible(mode);

		if (visibilityHandler == null)
			return;
		
		visibilityHandler.visibilityChanged(mode, "" + title + "", this, frameHelper);
	}
	
	// ========================
	// string deobfuscation
	// ========================
	
	private static final String[] keys;

	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = unpack("", 17, decoded, 0);
		unpack("", 101, decoded, count);
		keys = decoded;
	}

	/**
	 * Splits a packed string into segments and decodes each one. The first
	 * segment is 6 characters long; each following segment is preceded by a
	 * character holding its length.
	 * 
	 * @param packed the packed string
	 * @param key the key used for decoding
	 * @param target the array receiving the decoded strings
	 * @param index the first index of the array to fill
	 * @return the index after the last filled one
	 */
	private static int unpack(String packed, int key, String[] target, int index) {
		int segmentLength = 6;
		int pos = 0;
		
		while (packed.length() > 0) {
			target[index++] = decode(key, toChars(packed.substring(pos, pos + segmentLength)));
			pos += segmentLength;
			
			if (pos >= packed.length()) {
				return index;
			}
			
			segmentLength = packed.charAt(pos);
			pos++;
		}
		return index;
	}

	/**
	 * Decodes an obfuscated string.
	 * 
	 * @param key the key used for decoding
	 * @param val the characters to be decoded, decoded in place
	 * @return the decoded string
	 */
	private static String decode(int key, char [] val) {
		int i;
		int n;
		int stringLength = val.length;
	
		for (i = 0; i < stringLength; ++i) {
			switch (i % 7) {
				case 0:
					n = 75;
					break;
				case 1:
					n = 108;
					break;
				case 2:
					n = 117;
					break;
				case 3:
					n = 36;
					break;
				case 4:
					n = 24;
					break;
				case 5:
					n = 11;
					break;
				default:
					n = 107;
					break;
			}
			
			n ^= (val[i] ^ key);
			
			val[i] = (char) n;	
		}
		
		return new String(val).intern();
	}
	
	/**
	 * Converts a string to an array of characters for decoding.
	 * 
	 * @param str a string
	 * @return the characters of the string
	 */
	private static char[] toChars(String str) {
		char[] vector = str.toCharArray();
		
		if (vector.length == 1) {
			vector[0] = (char) (vector[0] ^ 0x6b);
		}

		return vector;
	}

}
