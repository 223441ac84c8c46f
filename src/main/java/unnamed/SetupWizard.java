/*
 * Builds and shows a setup dialog whose pages come from a set of page kinds: an editor preview
 * with a look-and-feel selector, a statistics opt-in, and an announcement. Each page goes into a
 * CardLayout panel and into the static pages list. Back and Next move the card and pageIndex
 * together, and updateButtons relabels them from those two values. UI text comes from the string
 * table filled by the class initializer, and the listeners share state through static fields. The
 * returned StatsOption holds the opt-in checkbox's choice.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import solsavo.tool.SolsaVoDialog;

public class SetupWizard
{
	/**
	 * UI text indexed by fixed positions throughout the class; filled once in the class
	 * initializer.
	 */
	private static final String[] strings;
	/**
	 * Index of the visible card, kept in step with every CardLayout move so updateButtons can tell
	 * the first and last page.
	 */
	static int pageIndex;
	/**
	 * Back is looked up only for multi-page dialogs, so it may be null; updateButtons checks for
	 * that.
	 */
	static JButton backButton, nextButton;
	/**
	 * Pages added to the card panel, in the order theme, statistics, announcement; its size drives
	 * the button labels.
	 */
	static List<JComponent> pages;
	/**
	 * Preview editor of the theme page, also reached by EditorListener; null until
	 * createEditorPage runs.
	 */
	static EditorConstants editor;
	/**
	 * Set while the combo box is reset in code, so its item listener ignores that selection.
	 */
	static boolean updatingBox;
	/**
	 * Last look and feel that applied, used to restore the box when a change fails.
	 */
	static LookAndFeelItem selectedLookAndFeel;

	// Decodes the string table from two length-prefixed encoded blocks.
	static
	{

		// Every slot starts non-null, so an index past the decoded count still yields a string.
		strings = new String[20];
		java.util.Arrays.fill(strings, "");
		int si = 0;
		String s = "";
		// e is the encoded data's length and c the current block's length; x walks the data,
		// skipping each block's length char before reading the block.
		int e = "".length();
		char c = 12;
		int x = -1;
		main:
		while (e > 0)
		{
			int p = 80;
			x++;
			String b = s.substring(x, x + c);
			int i = -1;
			while (true)
			{
				// Blocks of the first encoded string use key 80 and return to the outer loop after
				// each one; the later blocks use key 23 and stay in the inner loop.
				String v = restoreString(p, prepareChars(b));

				switch (i)
				{
					case 0:
					{
						strings[si++] = v;
						if ((x += c) < e)
						{
							c = s.charAt(x);
							break;
						}
						// Running past the end of the second encoded string ends decoding.
						break main;
					}
					default:
						strings[si++] = v;
						if ((x += c) < e)
						{
							c = s.charAt(x);
							continue main;
						}
						// Switches to the second encoded string, whose first block has a fixed
						// length of 4 and no prefix char.
						s = "";
						e = "".length();
						c = 4;
						x = -1;
						break;
				}
				p = 23;
				x++;
				b = s.substring(x, x + c);
				i = 0;
			}
		}

		pages = new ArrayList<>();
	}

	/**
	 * Builds one card per requested kind and shows the dialog. Returns the option that the
	 * statistics checkbox writes to; if that page is not requested, the option keeps its default
	 * of enabled.
	 */
	public static StatsOption showDialog(Component parent, EnumSet<PageKind> kinds, String title)
	{
		final SolsaVoDialog dialog = SolsaVoDialog.createDialog(parent, true);
		dialog.setDoublePack(true);
		// The title is a fixed prefix from the table followed by the caller's text.
		dialog.setTitle(strings[7] + title);

		final CardLayout cl = new CardLayout();
		FormPanel outerPanel = new FormPanel();
		dialog.setContentPane(outerPanel);

		final JPanel content = new JPanel();
		content.setLayout(cl);

		final StatsOption statsOption = new StatsOption();

		// Pages are added in a fixed order, whatever order the caller built the set in.
		if(kinds.contains(PageKind.THEME))
		{
			JComponent component = createEditorPage(parent);
			content.add(component, strings[11]);
			pages.add(component);
		}
		if(kinds.contains(PageKind.STATS_REPORT))
		{
			JComponent component = createStatsPage(statsOption);
			content.add(component, strings[15]);
			pages.add(component);
		}
		if(kinds.contains(PageKind.ANNOUNCEMENT))
		{
			JComponent component = createAnnouncementPage();
			content.add(component, strings[0]);
			pages.add(component);
		}

		// Shows the first card; pageIndex must point at the same page for the button labels to be
		// right.
		cl.first(content);
		outerPanel.add(content, 103);
		// A single page gets a different button set than several pages. The listener steps one
		// card back or forward for two commands, updating pageIndex to match, and hides the dialog
		// on any other command.
		ButtonPanel buttonPanel = outerPanel.addButtonGroup(pages.size() == 1 ? strings[2] : strings[4], null, 515, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e.getActionCommand().equals(strings[18]))
				{
					cl.previous(content);
					// After a step back, Next becomes the default button again and takes focus.
					dialog.getRootPane().setDefaultButton(nextButton);
					nextButton.requestFocusInWindow();
					pageIndex--;
					updateButtons();
				}
				else if (e.getActionCommand().equals(strings[6]))
				{
					cl.next(content);
					pageIndex++;
					updateButtons();
				}
				else dialog.setVisible(false);
			}
		});

		if(pages.size() != 1)
			backButton = buttonPanel.findButton(strings[1]);
		nextButton = buttonPanel.findButton(strings[6]);

		// Sets the labels for the starting page before pack sizes the dialog.
		updateButtons();
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);

		return statsOption;
	}

	/**
	 * Back is enabled only when not on the first page. Next shows the "next" label before the last
	 * page and one of two finishing labels on it. Example: with 3 pages and pageIndex 2, Back is
	 * enabled and Next shows the multi-page finishing label.
	 */
	private static void updateButtons()
	{
		if(backButton != null)
			backButton.setEnabled(pageIndex > 0);
		nextButton.setText(pageIndex < pages.size() - 1 ? strings[6] : pages.size() == 1 ? strings[14] : strings[9]);
	}

	/**
	 * Builds the theme page: a live editor preview of sample text, explanatory text, and a
	 * look-and-feel combo box that applies a pick at once.
	 */
	private static JComponent createEditorPage(Component parent)
	{
		final FormPanel panel = new FormPanel();

		AppState appState = new AppState(4);
		appState.setMode(3);
		appState.applySettings(AppState.getDefaultSettings());
		// Attaching the listener makes setting changes repaint the preview.
		appState.addEventHandler(new EditorListener());

		ComponentHost3 host = new FocusHandler();
		// Kept in the static field so EditorListener and the combo listener can reach it.
		editor = new ScrollableEditorPanelView(appState, host, false, true, strings[12]);
		editor.setGraphicsConfig(parent.getGraphicsConfiguration());

		char[] mb = strings[16].toCharArray();
		editor.setText(mb, new char[mb.length], mb.length, null, false, false);
		panel.add(editor, 547);

		panel.add(new WrappedTextPanel(strings[10]), 8803);
		final ComboBoxField<LookAndFeelItem> box = new ComboBoxField<>(true, strings[19]);

		String currentClassName = ActionRouter.getMainFrame().getLookAndFeelClassName();
		LookAndFeelItem itemToSelect = null;

		// Adds one item per installed look and feel and preselects the one whose class matches the
		// frame's current one.
		for(UIManager.LookAndFeelInfo info : ActionRouter.getInstalledLookAndFeels())
		{
			LookAndFeelItem item = new LookAndFeelItem(info.getName(), info.getClassName());
			box.addItem(item);
			if(item.className.equals(currentClassName))
				itemToSelect = item;
		}

		if(itemToSelect != null)
			box.setSelectedItem(itemToSelect);

		// If none matched, the first item counts as current, so a failed change still has
		// something to revert to.
		selectedLookAndFeel = itemToSelect;
		if(selectedLookAndFeel == null && box.getItemCount() > 0)
			selectedLookAndFeel = box.getItemAt(0);

		box.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Ignores resets made in code and deselection events, so each user pick triggers a
				// single change.
				if(updatingBox) return;
				if(e.getStateChange() != ItemEvent.SELECTED) return;
				final LookAndFeelItem item = (LookAndFeelItem)e.getItem();
				// Runs on the event thread after the combo box finishes handling its current
				// event.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// A null result means the change failed, so the box reverts to the last
						// applied item with updatingBox set. Otherwise the item is recorded and
						// the preview repainted.
						if(ActionRouter.getMainFrame().changeLookAndFeel(item.className, item.name, panel) == null)
						{
							if(selectedLookAndFeel != null)
							{
								updatingBox = true;
								box.setSelectedItem(selectedLookAndFeel);
								updatingBox = false;
							}
						}
						else
						{
							selectedLookAndFeel = item;
							editor.invalidateView();
							editor.updateView();
						}
					}
				});
			}
		});
		panel.add(box, 1);

		return panel;
	}

	/**
	 * Builds the statistics page: text in a lowered bevel, plus a checkbox that starts from the
	 * option's flag and writes back to it.
	 */
	private static JComponent createStatsPage(StatsOption statsOption)
	{
		FormPanel textPanel = new FormPanel();

		WrappedTextPanel text = new WrappedTextPanel(strings[8]);
		FormPanel bevelPanel = new FormPanel();
		bevelPanel.add(text, 615);
		bevelPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		textPanel.add(bevelPanel, 615);

		final JCheckBox statsCheckBox = new JCheckBox(strings[13]);
		statsCheckBox.setSelected(StatsOption.getEnabled(statsOption));
		statsCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each click stores the box state straight into the option that showDialog
				// returns.
				StatsOption.setEnabled(statsOption, statsCheckBox.isSelected());
			}
		});
		textPanel.add(statsCheckBox, 1);

		return textPanel;
	}

	/**
	 * Builds the announcement page: text in a lowered bevel, plus a help button only when
	 * HelpLauncher reports it is available.
	 */
	private static JComponent createAnnouncementPage()
	{
		final FormPanel panel = new FormPanel();
		WrappedTextPanel text = new WrappedTextPanel(strings[3]);
		FormPanel bevelPanel = new FormPanel();
		bevelPanel.add(text, 615);
		bevelPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		panel.add(bevelPanel, 615);

		if (HelpLauncher.isAvailable())
		{
			final JButton helpButton = new JButton(strings[5]);
			helpButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					HelpLauncher.open(strings[17], panel);
				}
			});
			panel.add(helpButton, 1);
		}

		return panel;
	}

	/**
	 * Copies the block into a mutable array; a single-char block also gets one extra XOR before
	 * restoreString.
	 */
	private static char[] prepareChars(String s)
	{
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] ^= 102;
		return result;
	}

	// XORs each char with the block key and a 7-entry position key.
	private static String restoreString(int p, char[] chars)
	{
		for (int i = 0, pn = p, l = chars.length; i < l; i++)
			chars[i] ^= (char)(pn ^ (i % 7 == 0 ? 89 : i % 7 == 1 ? 38 : i % 7 == 2 ? 100 : i % 7 == 3 ? 118 : i % 7 == 4 ? 121 : i % 7 == 5 ? 29 : 102));
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
