package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ChoicePanel {

    private static final String[] strings;
	private boolean updating;
	private DebuggerView listener;
	private TooltipList<String> list;
	private HistoryListModel items = new HistoryListModel();
	private CardLayout cardLayout;
	private DefaultListModel<String> messageModel;
	private JPanel cardPanel;
	private transient ValueListener2 handler = state -> { SwingUtilities.invokeLater(() -> { this.updateView(state); }); };

	public ChoicePanel() {

		this.list = new TooltipList<String>(strings[2]);
		this.list.setModel(this.items);
		this.list.addListSelectionListener(evt -> {
			if(!evt.getValueIsAdjusting()) {
				this.notifySelection();
			}

		});
		this.messageModel = new DefaultListModel<String>();
		TooltipList<String> messageList = new TooltipList<String>(strings[0]);
		messageList.setModel(this.messageModel);
		messageList.setEnabled(false);
		this.cardPanel = new JPanel();
		this.cardLayout = new CardLayout();
		this.cardPanel.setLayout(this.cardLayout);
		JScrollPane listScroller = new JScrollPane(this.list);
		this.cardPanel.add(listScroller, strings[1]);
		this.cardPanel.add(messageList, strings[3]);
		this.cardLayout.show(this.cardPanel, strings[5]);
		this.cardPanel.setPreferredSize(new Dimension(0, 0));
		this.cardPanel.setMinimumSize(new Dimension(0, 0));
	}

	public JComponent getComponent() {
		return this.cardPanel;
	}

	public void setView(DebuggerView m) {
		if(this.listener != null) {
			this.listener.removeValueListener(this.handler);
		}

		this.listener = m;
		if(m != null) {
			this.listener.addValueListener(this.handler);
		} else {
			this.items.setItems(null);
			this.cardLayout.show(this.cardPanel, strings[5]);
		}

	}

	private void notifySelection() {
		// Ignore selection changes made while the view itself is being updated.
		if(!this.updating && this.listener != null) {
			this.listener.setItems(this.items.getItems(), this.list.getSelectedIndex());
		}

	}

	private void updateView(ViewState m) {
		if(this.listener != null) {
			this.updating = true;
			if(m.hasNewItems()) {
				this.items.setItems(m.getItems());
			}

			this.list.setEnabled(m.isEnabled());
			int index = m.getSelectedIndex();
			if(this.list.getSelectedIndex() != index) {
				if(index < 0) {
					this.list.clearSelection();
				} else {
					this.list.setSelectedIndex(index);
				}
			}

			String msg = m.getMessage();
			if(msg != null) {
				this.messageModel.clear();
				this.messageModel.addElement(msg);
			}

			this.cardLayout.show(this.cardPanel, msg != null?strings[4]:strings[5]);
			this.updating = false;
		}

	}

    private static char[] toCharArray(String s) {
        char[] cs=s.toCharArray();
        if(cs.length == 1){
            cs[0]^=0x7;
        }
        return cs;
    }

    private static String decode(int xor, char[] s) {
        int i = 0;
        while (s.length > i) {
            char c = s[i];
            switch(i % 7) {
                case 0 :
                    c ^= xor ^ (char)95;
                    break;
                case 1 :
                    c ^= xor ^ (char)116;
                    break;
                case 2 :
                    c ^= xor ^ (char)113;
                    break;
                case 3 :
                    c ^= xor ^ (char)117;
                    break;
                case 4 :
                    c ^= xor ^ (char)95;
                    break;
                case 5 :
                    c ^= xor ^ (char)37;
                    break;
                default:
                    c ^= xor ^ (char)7;
                    break;
            }
            s[i++] = c;
        }
        return (new String(s)).intern();
    }

	// Decodes the string table.
	static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0012';
        int pos = -1;
        outer:
        while (true) {
            int key = 3;
            pos++;
            String part = data.substring(pos, Math.min(pos + chunk, length));
            int stage = -1;
            while (true) {
                String value = decode(key, toCharArray(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0007';
                        pos = -1;
                        break;
                }
                key = 48;
                pos++;
                part = data.substring(pos, Math.min(pos + chunk, length));
                stage = 0;
            }
        }
	}
}
