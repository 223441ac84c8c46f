package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class DragTextBox extends DragTextBoxBase
{
	private NotePopup						popup;
	private boolean							highlighted;
	private JPopupMenu						popupMenu;
	final ComponentModel					componentModel;
	private static final String				menuLabels[];
	
	// Decodes the packed menu label strings.
	static
	{
		String[] strings = new String[5];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int index = -1;
		outer: while (true)
		{
			int key = 116;
			index++;
			String chunk = packed.substring(index, Math.min(index + chunkLength, length));
			int stage = -1;
			while (true)
			{
				String decoded = decode(key, toChars(chunk));
				switch (stage)
				{
				case 0 :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						break;
					}
					menuLabels = strings;
					break outer;
				
				default :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						continue outer;
					}
					packed = "";
					length = "".length();
					chunkLength = '\u000b';
					index = -1;
					break;
				}
				key = 54;
				index++;
				chunk = packed.substring(index, Math.min(index + chunkLength, length));
				stage = 0;
			}
		}
	}
	
	DragTextBox(ComponentModel componentModel, NotePopup popup)
	{
		super(componentModel);
		this.componentModel = componentModel;
		this.popup = popup;
		
		setRootPane(new DelegatingRootPane(this, componentModel));
		((JComponent)getContentPane()).setOpaque(false);
		
		popupMenu = new ActionPopupMenu<>(new Object[] { 
			menuLabels[3], getTransparentToggle(), menuLabels[4]
		}, (ActionEvent e) -> {
			String command = e.getActionCommand();
			if (command.equals(menuLabels[0]))
			{
				popup.showEditor(this);
			}
			else if (command.equals(menuLabels[1]))
			{
				try {
					setSelected(false);
				}
				catch (PropertyVetoException e2) 
				{
					// a vetoed deselection is ignored
				}
				toBack();
			}
			else if (command.equals(menuLabels[2]))
			{
				ComponentModel.removingPopup = true;
				ComponentModel.removePopup(componentModel, popup);
				ComponentModel.removingPopup = false;
			}
		});
	}

	@Override
	public Insets getAnchorInsets()
	{
		if((popup == null) || (NotePopup.getLabel(popup) == null))
			return new Insets(0, 0, 0, 0);
		Point topLeft = SwingUtilities.convertPoint(NotePopup.getLabel(popup), 0, 0, this);
		Point bottomRight = SwingUtilities.convertPoint(NotePopup.getLabel(popup), NotePopup.getLabel(popup).getWidth(), NotePopup.getLabel(popup).getHeight(), this);
		return new Insets(topLeft.y, topLeft.x,
			getHeight() - bottomRight.y, getWidth() - bottomRight.x);
	}

	@Override
	public TextBounds getTextBounds()
	{
		return new TextBounds(NotePopup.getText(popup), isTransparent());
	}

	@Override
	public DragHandler getDragHandler()
	{
		if(!componentModel.active)
			return null;
		return componentModel.handler;
	}

	@Override
	public void onAnchorAction(ActionEvent e)
	{
		Component button = (Component)e.getSource();
		Dimension sz = button.getSize();
		popupMenu.show(button, 0, sz.height);
	}

	@Override
	public boolean canDrag()
	{
		return true;
	}

	@Override
	public boolean isHighlighted()
	{
		return highlighted;
	}

	@Override
	public void setHighlighted(boolean highlighted)
	{
		if (this.highlighted == highlighted)
			return;
		this.highlighted = highlighted;
		repaint();
	}
	
	@Override
	public void updateUI()
	{
		Point topLeft = null;
		if(popup != null && NotePopup.getLabel(popup) != null)
			topLeft = SwingUtilities.convertPoint(NotePopup.getLabel(popup), 0, 0, this);
		
		super.updateUI();
		getIconLabel().setIcon(IconLoader.getIcon(IconKind.DRAG_TEXT_BOX));
		
		if(popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
		doLayout();
		pack();

		if(topLeft != null) {
			Point newTopLeft = SwingUtilities.convertPoint(NotePopup.getLabel(popup), 0, 0, this);
			if(!newTopLeft.equals(topLeft)) {
				Point myLocation = getLocation();
				setLocation(myLocation.x+topLeft.x-newTopLeft.x, myLocation.y+topLeft.y-newTopLeft.y);
			}
		}
		
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 3;
		return chars;
	}
	
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0 :
				mask = 63;
				break;
			case 1 :
				mask = 68;
				break;
			case 2 :
				mask = 45;
				break;
			case 3 :
				mask = 95;
				break;
			case 4 :
				mask = 20;
				break;
			case 5 :
				mask = 125;
				break;
			default :
				mask = 3;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
