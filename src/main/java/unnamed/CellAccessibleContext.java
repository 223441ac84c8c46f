package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

public class CellAccessibleContext extends JComponent.AccessibleJComponent implements AccessibleEditableText
{

	final CellPanel panel;

	private static final String[] rowLabels;

	static
	{
		String[] labels = new String[2];
		java.util.Arrays.fill(labels, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0005';
		int offset = -1;

		while(length > 0)
		{
			offset++;
			labels[count++] = xorDecode(67, toXorChars(packed.substring(offset, offset + partLength)));
			if((offset += partLength) >= length)
				break;
			partLength = packed.charAt(offset);
		}
		rowLabels = labels;
	}

	protected CellAccessibleContext(CellPanel panel)
	{
		panel.super(); this.panel = panel;
	}

	@Override
	public void cut(int startIndex, int endIndex)
	{
	}

	@Override
	public void delete(int startIndex, int endIndex)
	{
	}

	@Override
	public AccessibleEditableText getAccessibleEditableText()
	{
		return this;
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.TEXT;
	}

	@Override
	public AccessibleStateSet getAccessibleStateSet()
	{
		if(panel.hasFocus())
			return ContentModel.FOCUSED_STATE;
		else
			return ContentModel.UNFOCUSED_STATE;
	}

	@Override
	public AccessibleText getAccessibleText()
	{
		return this;
	}

	@Override
	public String getAfterIndex(int part, int index)
	{
		return getAtIndex(part, index + 1);
	}

	@Override
	public String getAtIndex(int part, int index)
	{
		CellPosition position = panel.cell.model.locate(index);
		int	startRow = position.line, endRow = position.line, startCol, endCol;
		String	preText = "";

		if(part == CHARACTER)
		{
			startCol = position.column;
			endCol = position.column;
		}
		else
		if(part == WORD)
		{
			endCol = ContentModel.endOffsetOf(panel.cell.model, panel.cell.model.lines[position.line], position.column);
			startCol = ContentModel.startOffsetOf(panel.cell.model, panel.cell.model.lines[position.line], position.column);
		}
		else
		if(part == SENTENCE)
		{
			startCol = 0;
			endCol = panel.cell.model.lines[position.line].length;
			preText = rowLabels[0] + (position.line + 1) + rowLabels[1];
		}
		else
			return "";

		TextSpan2 result = panel.cell.model.extractSpan(
			startRow, startCol, endRow, endCol + 1, EnumSet.noneOf(StripOption.class), 0);


		return preText + new String(result.chars, 0, result.length);
	}

	@Override
	public String getBeforeIndex(int part, int index)
	{
		return getAtIndex(part, index - 1);
	}

	@Override
	public int getCaretPosition()
	{
		return panel.cell.model.offsetOf(panel.cell.model.caretRow,
			panel.cell.model.caretColumn);
	}

	@Override
	public AttributeSet getCharacterAttribute(int index)
	{
		return null;
	}

	@Override
	public Rectangle getCharacterBounds(int index)
	{
		CellPosition position = panel.cell.model.locate(index);
		int startX = CellInputBase.getCellX(panel.cell, position.line, position.column);


		return new Rectangle(startX, CellInputBase.getCellY(panel.cell, position.line), CellInputBase.getCellWidth(panel.cell, position.line, position.column),
			panel.cell.rowHeight());
	}

	@Override
	public int getCharCount()
	{
		return panel.cell.model.offsetOf(panel.cell.model.lineCount() - 1, Integer.MAX_VALUE);
	}

	@Override
	public int getIndexAtPoint(Point point)
	{
		int row = panel.cell.rowAt(point.y, true);
		int col = panel.cell.columnAt(point.x, row, false);


		return panel.cell.model.offsetOf(row, col);
	}

	@Override
	public String getSelectedText()
	{
		String result = panel.cell.model.getSelectedString(EnumSet.of(StripOption.CSD_TO_SPACE), false);


		return result == null ? "" : result;
	}

	@Override
	public int getSelectionEnd()
	{
		if(!panel.cell.model.hasSelection())
			return getCaretPosition();

		return panel.cell.model.offsetOf(panel.cell.model.selectionEndRow(),
			panel.cell.model.selectionEndCol());
	}

	@Override
	public int getSelectionStart()
	{
		if(!panel.cell.model.hasSelection())
			return getCaretPosition();

		return panel.cell.model.offsetOf(panel.cell.model.selectionStartRow(),
			panel.cell.model.selectionStartCol());
	}

	@Override
	public String getTextRange(int startOffset, int endOffset)
	{
		int i;

		if(endOffset < startOffset)
		{
			i = startOffset;
			startOffset = endOffset;
			endOffset = i;
		}

		CellPosition startPos = panel.cell.model.locate(startOffset);
		CellPosition endPos = panel.cell.model.locate(endOffset);
		TextSpan2 result = panel.cell.model.extractSpan(
			startPos.line, startPos.column, endPos.line, endPos.column + 1, EnumSet.noneOf(StripOption.class), 0);


		return new String(result.chars, 0, result.length);
	}

	@Override
	public void insertTextAtIndex(int index, String text)
	{
	}

	@Override
	public void paste(int index)
	{
	}

	@Override
	public void replaceText(int startIndex, int endIndex, String text)
	{
	}

	@Override
	public void selectText(int startIndex, int endIndex)
	{
	}

	@Override
	public void setAttributes(int startIndex, int endIndex, AttributeSet attr)
	{
	}

	@Override
	public void setTextContents(String text)
	{
	}

	// Decodes a masked string.
	private static String xorDecode(int key, char[] data)
	{
		for(int i = 0, keyAux, dataLen = data.length; i < dataLen; i++)
			data[i] ^= key ^ ((keyAux = i % 7) == 0 ? 0x15 :
				keyAux == 1 ? 0x5C :
				keyAux == 2 ? 0x50 :
				keyAux == 3 ? 0x53 :
				keyAux == 4 ? 0x4F :
				keyAux == 5 ? 0x76 : 0x1B );
		return (new String(data)).intern();
	}


	// Converts to chars, masking a lone character.
	private static char[] toXorChars(String s)
	{
		char[] result = s.toCharArray();


		if(result.length == 1)
			result[0] ^= 0x1B;
		return result;
	}

}
