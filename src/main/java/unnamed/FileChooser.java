package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import solsavo.tool.SolsaVoDialog;

/**
 * A file chooser that lives in a window of its own (a dialog, or a frame with a pin when STAYUP_PIN is set),
 * with an accessory form below the file list, an optional message bar, and a default extension for saving.
 */
@SuppressWarnings("serial")
public class FileChooser extends JFileChooser
{
	boolean packEnabled = true;
	boolean usePlainPack = true;
	boolean centerOnScreen;
	SolsaVoDialog.Location placement = SolsaVoDialog.Location.CENTER;
	SolsaVoDialog.Location defaultLocation = SolsaVoDialog.Location.CENTER;
	/**
	 * The time in milliseconds the current message was set; 0 when the message is empty.
	 */
	long statusTime;
	JLabel statusLabel;
	private final DialogType type;
	private final Component parent;
	private final EnumSet<ChooserFlag> flags;
	private String defaultExtension;
	private FormPanel accessoryPanel;
	private FileChooserDialog dialog;
	private DirectoryChooserFrame frame;

	public FileChooser(Component parent, String approveText, String title, EnumSet<ChooserFlag> flags, String mode,
		String approveToolTip, char mnemonic, String language, String dialogName, boolean centered)
	{
		// This form is always a CHOOSE chooser with no default extension. Null texts and a 0
		// mnemonic keep Swing's defaults.
		this(DialogType.CHOOSE, parent, title, flags, null);
		if (approveText != null)
			setApproveButtonText(approveText);
		if (approveToolTip != null)
			setApproveButtonToolTipText(approveToolTip);
		if (mnemonic != 0)
			setApproveButtonMnemonic(mnemonic);
		if (dialogName != null)
			setName(dialogName);
		centerOnScreen = centered;
	}

	public FileChooser(DialogType type, Component parent, String title)
	{
		this(type, parent, title, EnumSet.noneOf(ChooserFlag.class), null);
	}

	public FileChooser(DialogType type, Component parent, String title, EnumSet<ChooserFlag> flags, String extension)
	{
		// Opens in the folder DefaultDirectory holds, which onVisibilityChanged updates on hiding.
		super(DefaultDirectory.getCurrentFile());
		this.type = type;
		this.parent = parent;
		// A copy, so later changes to the caller's set do not reach the chooser. Null means no
		// flags.
		this.flags = flags == null ? EnumSet.noneOf(ChooserFlag.class) : EnumSet.copyOf(flags);
		defaultExtension = extension;
		setDialogTitle(title);
		switch (type)
		{
			// SAVE and NEW make a Swing save dialog, which getSelectedFile needs to add an
			// extension.
			case SAVE:
			case NEW:
				setDialogType(SAVE_DIALOG);
				break;
			default:
				setDialogType(OPEN_DIALOG);
				break;
		}
		if (this.flags.contains(ChooserFlag.ALIGN_RIGHT))
			placement = SolsaVoDialog.Location.RIGHT;
		if (this.flags.contains(ChooserFlag.SHOW_MESSAGE_BAR))
		{
			statusLabel = new JLabel(" ");
			// The message bar exists only with SHOW_MESSAGE_BAR; without it, setStatus does
			// nothing.
			addMouseMotionListener(new StatusTimeoutMouseListener(this));
		}
	}

	/** Packs the window of the chooser after the pending events, so the file list has its size. */
	public static void packDeferred(FileChooser chooser)
	{
		SwingUtilities.invokeLater(() -> {
			Window window = chooser.getWindow();
			if (window == null)
				return;
			chooser.packEnabled = true;
			window.pack();
			chooser.packEnabled = false;
		});
	}

	public DialogType getType()
	{
		return type;
	}

	public FormPanel getAccessoryPanel()
	{
		// Made and installed as the accessory on first request. The builder, layout and extra
		// getters all return this same panel.
		if (accessoryPanel == null)
		{
			accessoryPanel = new FormPanel();
			setAccessory(accessoryPanel);
		}
		return accessoryPanel;
	}

	public FormPanel getAccessoryBuilder()
	{
		return getAccessoryPanel();
	}

	public FormPanel getLayoutBuilder()
	{
		return getAccessoryPanel();
	}

	public FormPanel getExtraPanel()
	{
		return getAccessoryPanel();
	}

	public void addFilter(FileFilter filter)
	{
		addChoosableFileFilter(filter);
	}

	public void setDefaultExtension(String extension)
	{
		defaultExtension = extension;
	}

	public String getDefaultExtension()
	{
		return defaultExtension;
	}

	/** Lays out the accessory form once the callers have filled it. */
	public void finishSetup()
	{
		if (accessoryPanel != null)
		{
			accessoryPanel.resetConstraints();
			accessoryPanel.revalidate();
		}
	}

	public void configure()
	{
		finishSetup();
	}

	public void applySettings()
	{
		finishSetup();
	}

	/** The icon size for the file nodes: the height of a line of the list font. */
	public int getNodeFlags()
	{
		Font font = getFont();
		// At least 16 pixels; 16 when there is no font.
		return font == null ? 16 : Math.max(16, getFontMetrics(font).getHeight());
	}

	/** The extensions a filter stands for; the first one is the one added to a name without extension. */
	protected List<String> getFilterNames(FileFilter filter)
	{
		List<String> names = new ArrayList<>();
		if (filter instanceof ExtensionFilter)
		{
			ExtensionFilter extensionFilter = (ExtensionFilter) filter;
			for (int i = 0; i < extensionFilter.getPatternCount(); i++)
				names.add(extensionFilter.getPattern(i));
		}
		return names;
	}

	@Override
	public File getSelectedFile()
	{
		File file = super.getSelectedFile();
		// An extension is added only in a save dialog, for a file that does not exist and has no
		// dot in its name.
		if (file == null || getDialogType() != SAVE_DIALOG || file.exists() || file.getName().indexOf('.') >= 0)
			return file;
		String extension = defaultExtension;
		List<String> names = getFileFilter() != null ? getFilterNames(getFileFilter()) : new ArrayList<>();
		// The current filter's first extension wins over the default one. "report" with "txt" or
		// ".txt" becomes "report.txt".
		if (!names.isEmpty() && names.get(0).length() > 0)
			extension = names.get(0);
		if (extension == null || extension.length() == 0)
			return file;
		return new File(file.getParentFile(), file.getName() + (extension.startsWith(".") ? "" : ".") + extension);
	}

	public JDialog getDialog()
	{
		if (dialog == null)
		{
			// The owner is the parent itself if it is a window, else the parent's window, else the
			// shared dialog owner.
			Window owner = parent == null ? MessageDialog.getDialogOwner()
				: parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
			// The dialog is made and filled once, and later calls reuse it.
			dialog = new FileChooserDialog(this, owner, getDialogTitle(), false, null);
			fillWindow(dialog.getContentPane());
		}
		return dialog;
	}

	Window getWindow()
	{
		return frame != null ? frame : dialog;
	}

	/** Shows or hides the window of the chooser. */
	public void setOpen(boolean open)
	{
		// The pinned frame is used only while no dialog has been made; once getDialog has built
		// one, the dialog is shown instead.
		if (flags.contains(ChooserFlag.STAYUP_PIN) && dialog == null)
		{
			if (frame == null)
			{
				GraphicsConfiguration config = parent != null ? parent.getGraphicsConfiguration() : null;
				frame = new DirectoryChooserFrame(this, getDialogTitle(), config);
				fillWindow(frame.getContentPane());
			}
			frame.setVisible(open);
			return;
		}
		getDialog().setVisible(open);
	}

	public void setDialogVisible(boolean visible)
	{
		setOpen(visible);
	}

	/** Shows a message in the message bar; it goes when the mouse moves a few seconds later. */
	public void setStatus(String text)
	{
		if (statusLabel == null)
			return;
		// An empty message stores 0, so there is nothing to time out.
		statusTime = text.length() > 0 ? System.currentTimeMillis() : 0L;
		statusLabel.setText(" " + text);
	}

	@Override
	public void setDialogTitle(String title)
	{
		super.setDialogTitle(title);
		// The title also goes to whichever window already exists.
		if (dialog != null)
			dialog.setTitle(title);
		if (frame != null)
			frame.setTitle(title);
	}

	@Override
	public void approveSelection()
	{
		super.approveSelection();
	}

	@Override
	public void cancelSelection()
	{
		super.cancelSelection();
		// Cancelling hides the window here; approving does not.
		Window window = getWindow();
		if (window != null)
			window.setVisible(false);
	}

	/** Packs the dialog and keeps it within the screen it is on. */
	void cropDialogToFitBounds()
	{
		if (dialog == null)
			return;
		// usePlainPack is true only for the length of this pack.
		usePlainPack = true;
		dialog.pack();
		usePlainPack = false;
		Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
		Dimension size = dialog.getSize();
		// Only the size is clamped to the screen bounds; the position is left as it is.
		dialog.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
	}

	private void fillWindow(Container content)
	{
		content.setLayout(new BorderLayout());
		content.add(this, BorderLayout.CENTER);
		if (statusLabel != null)
		{
			JPanel bar = new JPanel(new BorderLayout());
			bar.add(statusLabel, BorderLayout.CENTER);
			content.add(bar, BorderLayout.SOUTH);
		}
	}

	/** Called as the chooser's window shows or hides; on hiding, the folder it shows becomes the next chooser's. */
	public void onVisibilityChanged(boolean visible)
	{
		// On hiding, the folder shown becomes the start folder of the next chooser.
		if (!visible && getCurrentDirectory() != null)
			DefaultDirectory.setCurrentFile(getCurrentDirectory());
	}

	/** Opens in the folder path names, when it is one. */
	public void setStartDirectory(String path)
	{
		File dir = new File(path);
		// A path that is not an existing folder is ignored.
		if (dir.isDirectory())
			setCurrentDirectory(dir);
	}
}
