package unnamed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

class CardSwitcher extends FormPanel {

	private JComboBox<Component> cardSelector;
	private CardLayout cardLayout;
	private ComponentPanel cardPanel;
	private static final String[] TEXTS;

	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u0007';
		int pos = -1;
		outer: while (true) {
			int key = 11;
			pos++;
			String part = packed.substring(pos, Math.min(pos + partLength, packedLength));
			int stage = -1;
			while (true) {
				String value = decodeChars(key, prepareChars(part));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							break;
						}
						TEXTS = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						partLength = '(';
						pos = -1;
						break;
				}
				key = 73;
				pos++;
				part = packed.substring(pos, Math.min(pos + partLength, packedLength));
				stage = 0;
			}
		}
	}

	CardSwitcher() {
		this.cardSelector = new ComboBoxField<>(TEXTS[2]);
		this.addLabel(TEXTS[0], 512);
		this.add(this.cardSelector, 667);
		this.cardPanel = new ComponentPanel(this);
		this.cardLayout = new CardLayout();
		this.cardPanel.setLayout(this.cardLayout);
		this.cardSelector.addItemListener((ItemEvent e) -> {
			Component item = ComponentUtil.getSelected(this.cardSelector);
			if(item != null) {
				if(!(item instanceof CardItem)) {
					throw new InternalError(TEXTS[1]);
				} else {
					CardItem cardItem = (CardItem)item;
					this.cardLayout.show(this.cardPanel, cardItem.getCardName());
				}
			}
		});
		this.add(this.cardPanel, 34279);
		this.resetConstraints();
	}

	public void addCard(Component card) {
		if(!(card instanceof CardItem)) {
			throw new InternalError(TEXTS[4]);
		} else {
			this.cardPanel.add(card, ((CardItem)card).getCardName());
			this.cardSelector.addItem(card);
		}
	}

	public boolean isEmpty() {
		return this.cardSelector.getItemCount() == 0;
	}

	public void removeCard(Component card) {
		this.cardSelector.removeItem(card);
		this.cardPanel.remove(card);
	}

	public void showCard(Component card) {
		if(!(card instanceof CardItem)) {
			throw new InternalError(TEXTS[3]);
		} else {
			this.cardSelector.setSelectedItem(card);
			this.cardLayout.show(this.cardPanel, ((CardItem)card).getCardName());
		}
	}

	private static char[] prepareChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	private static String decodeChars(int xorValue, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 24;
					break;
			}
			chars[i] = (char) (ch ^ (xorValue ^ mask));
		}
		return new String(chars).intern();
	}
}
