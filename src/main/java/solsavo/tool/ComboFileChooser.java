/*
 * A panel that pairs an editable combo box holding the current path with a browse button that
 * opens a file chooser. The combo's text is the one place the path lives. Browsing seeds the
 * chooser from that text and writes an approved choice back into it. The file getter and setter
 * convert between that text and a File. Action listeners and the history list are passed straight
 * through to the combo.
 */
package solsavo.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import unnamed.HistoryComboBox;

public class ComboFileChooser extends JPanel {

	private HistoryComboBox combo;
	private JButton browseButton;
	private JFileChooser chooser;
	private String title;

	public ComboFileChooser(String[] history, String title, String browseLabel, int selectionMode) {
		super(new BorderLayout());
		this.title = title;
		combo = new FileChooserCombo(this, Integer.MAX_VALUE, 10, false, history, title);
		browseButton = new JButton(browseLabel);
		browseButton.addActionListener(e -> browse());
		chooser = new JFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		add(combo, BorderLayout.CENTER);
		add(browseButton, BorderLayout.LINE_END);
	}

	private void browse() {
		String text = combo.getText();
		// Empty or null text leaves the chooser where it last was, or at its default directory on
		// first use.
		if (text != null && text.length() > 0) {
			File current = new File(text);
			// A directory opens the dialog inside it. Any other path, even one that does not
			// exist, is preselected as the file.
			if (current.isDirectory()) {
				chooser.setCurrentDirectory(current);
			}
			else {
				chooser.setSelectedFile(current);
			}
		}
		chooser.setDialogTitle(title);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			combo.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	public void addActionListener(ActionListener l) {
		combo.addActionListener(l);
	}

	public File getSelectedFile() {
		String text = combo.getText();
		// Empty text gives null rather than a File for the empty path.
		return text == null || text.length() == 0 ? null : new File(text);
	}

	public void setSelectedFile(File file) {
		combo.setText(file == null ? "" : file.getAbsolutePath());
	}

	public String[] getHistory() {
		return combo.getHistory();
	}

	public void setHistory(String[] history) {
		combo.updateHistory(history);
	}

	public void storeHistory() {
		combo.commitText();
	}
}
