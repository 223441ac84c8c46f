package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class ValueTablePanel extends FormPanel implements EditableValue {
	private JScrollPane scrollPane;
	private DropIndicatorTable table;
	RowMovableModel tableModel;
	boolean expanded;
	private ButtonBar buttons;
	boolean editable;
	private boolean showFiles;
	String title;
	private EditDialog editDialog;
	BaseFileChooser extra;
	private Map<Integer, String> notes = new HashMap<Integer, String>();
	private static final String[] strings;
	static Codec codec;
	static ExtensionFileFilter resolver;

	static {
		// Unpack the string table: two packed blocks of length-prefixed chunks
		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 20;
		boolean lastBlock = false;
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0003';
			pos = -1;
			key = 10;
			lastBlock = true;
		}
		strings = decoded;
	}

	static {
		codec = Codec.create();
		resolver = new ExtensionFileFilter(strings[5], strings[4]);
	}

	ValueTablePanel(boolean editable, boolean showFiles, boolean expand) {
		this.showFiles = showFiles;
		this.expanded = expand;
		this.editable = editable;
		if (showFiles) this.title = strings[9];
		else if (editable) this.title = strings[15];
		else this.title = strings[7];
		buildTable();
		this.scrollPane = new BackgroundSyncScrollPane(this, table);

		add(scrollPane, 542);

		ActionListener listener = event -> onAction(event);
		buttons = addButtonRow(strings[18], 1, listener, 16401);
		resetConstraints();
		updateButtons((TaggedString)null);
	}

	public void onAction(ActionEvent event) {
		String cmd = event.getActionCommand();
		if (cmd.equals(strings[13])) {
			// Remove an entry
			int row = table.getSelectedRow();
			if (row < 0) return;
			TaggedString entry = (TaggedString)tableModel.getRow(row);
			if (!entry.isReadOnly()) return;
			DialogResult answer = MessageDialog.showQuestion(this,
					strings[16] + title + strings[10] + entry + strings[21],
					strings[6], strings[11], strings[0]);
			if (answer.getChoice() != 0) return;
			tableModel.removeRowAt(row);
		} else if (cmd.equals(strings[12])) {
			// Add a new entry
			if (editDialog == null) {
				Window ancestor = SwingUtilities.getWindowAncestor(this);
				if (ancestor instanceof JDialog) editDialog = new EditDialog(this, (JDialog)ancestor);
				else if (ancestor instanceof JFrame) editDialog = new EditDialog(this, (JFrame)ancestor);
				else editDialog = new EditDialog(this, null);
			}
			editDialog.setEntry(null, 0);
			editDialog.setLocationRelativeTo(this);
			editDialog.setVisible(true);
		} else if (cmd.equals(strings[20])) {
			// Edit an entry
			int row = table.getSelectedRow();
			if (row < 0) return;
			TaggedString entry = (TaggedString)tableModel.getRow(row);
			if (!entry.isReadOnly()) return;
			if (editDialog == null) {
				Window ancestor = SwingUtilities.getWindowAncestor(this);
				if (ancestor instanceof JDialog) editDialog = new EditDialog(this, (JDialog)ancestor);
				else if (ancestor instanceof JFrame) editDialog = new EditDialog(this, (JFrame)ancestor);
				else editDialog = new EditDialog(this, null);
			}
			editDialog.setEntry(entry, row);
			editDialog.setLocationRelativeTo(this);
			editDialog.setVisible(true);
		}
	}

	@Override
	public Object getValue2() {
		StringBuilder value = new StringBuilder();
		Object[] rows = tableModel.toRowArray();
		for (int i = 0; i < rows.length; ++i) {
			if (i > 0) value.append('\n');
			String note = notes.get(i);
			if (note != null) {
				value.append(note);
				value.append('\n');
			}
			value.append(((TaggedString)rows[i]).getDisplayValue());
		}
		String lastNote = notes.get(rows.length);
		if (lastNote != null) {
			if (rows.length > 0) value.append('\n');
			value.append(lastNote);
		}
		return value.toString();
	}

	@Override
	public void setEditable(boolean editable) {
		// Not allowed
		return;
	}

	public void setExpanded(boolean expand) {
		if (!editable) return;
		if (expanded == expand) return;
		expanded = expand;

		// Rebuild the model and table header
		Object value = getValue2();
		buildTable();
		scrollPane.setViewportView(table);
		setValue2(value);

		// Update the Edit dialog, if created
		if (editDialog != null) editDialog.updateFlagVisibility();
	}

	@Override
	public void setValue2(Object valueObj) {
		tableModel.clearRows();
		notes.clear();
		String[] lines = StringEscapes.splitLines((String)valueObj);

		// Check for files
		File[] files = AppState.getFiles();
		boolean[] checkedOut = null;
		if (showFiles) checkedOut = new boolean[files.length];

		// Insert the entries into the table
		for (String line : lines) {
			if (line.startsWith(strings[2]) || line.startsWith("\t")) {
				if (checkedOut == null) continue;
				boolean polluted = line.startsWith("");
				if (line.length() < (polluted ? 3 : 2)) continue;
				int file = line.charAt(polluted ? 2 : 1) - '0';
				if ((file < 0) || (file >= files.length))
					continue;
				if (checkedOut[file]) continue;

				// Add it, unless it's a missing file
				if (files[file] == null) {
					notes.merge(tableModel.getRowCount(), line, (first, next) -> first + "\n" + next);
					continue;
				}
				checkedOut[file] = true;
				tableModel.addRow(new TaggedString((polluted ? "" : "") + "" +
						files[file].getAbsolutePath() + "", false, "\t" + file));
				continue;
			}

			// Decode the value
			String s = line;
			boolean polluted = s.startsWith("");
			if (polluted) s = s.substring(1);
			int pos = s.indexOf(0);
			String value = null;
			if (pos >= 0) {
				String suffix = codec.decode(s.substring(0, pos));
				String suffix2 = codec.decode(s.substring(pos + 1));
				if ((suffix != null) && (suffix2 != null))
					value = suffix + "" + suffix2;
			} else value = codec.decode(s);
			if (value == null)
				// Skip invalid values
				continue;
			if (polluted) value = "" + value;

			// Add it
			tableModel.addRow(new TaggedString(value, true, null));
		}
	}

	private void buildTable() {
		if (editable) {
			if (expanded)
				table = new DropIndicatorTable(3, new String[] { "", strings[14], strings[17], strings[1] });
			else
				table = new DropIndicatorTable(2, new String[] { "", strings[8], strings[22] });
		} else {
			table = new DropIndicatorTable(1, null);
		}
		if (!editable) table.getTableHeader().setPreferredSize(new Dimension(0, 0));
		table.setShowGrid(false);
		this.tableModel = (RowMovableModel)table.getModel();
		table.getSelectionModel().addListSelectionListener(event -> {
			TaggedString selected = (TaggedString)table.getSelectedValue();
			updateButtons(selected);
		});
	}

	private void updateButtons(TaggedString entry) {
		buttons.findButton(strings[19]).setEnabled((entry != null) && entry.isReadOnly());
		buttons.findButton(strings[3]).setEnabled((entry != null) && entry.isReadOnly());
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x6d;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 50; break;
				case 1: mask = 125; break;
				case 2: mask = 82; break;
				case 3: mask = 94; break;
				case 4: mask = 8; break;
				case 5: mask = 63; break;
				default: mask = 109; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
