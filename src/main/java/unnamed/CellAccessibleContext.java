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
			return EditorFrame.FOCUSED_STATE;
		else
			return EditorFrame.UNFOCUSED_STATE;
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
		CellPosition position = ((EditorPanel)panel.input).frame.locate(index);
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
			endCol = EditorFrame.endOffsetOf(((EditorPanel)panel.input).frame, ((EditorPanel)panel.input).frame.lineInfo[position.line], position.column);
			startCol = EditorFrame.startOffsetOf(((EditorPanel)panel.input).frame, ((EditorPanel)panel.input).frame.lineInfo[position.line], position.column);
		}
		else
		if(part == SENTENCE)
		{
			startCol = 0;
			endCol = ((EditorPanel)panel.input).frame.lineInfo[position.line].length;
			preText = rowLabels[0] + (position.line + 1) + rowLabels[1];
		}
		else
			return "";

		TextSpan2 result = ((EditorPanel)panel.input).frame.extractText(
			startRow, startCol, endRow, endCol + 1, EnumSet.of(TextOption.FOLDED), 0);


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
		return ((EditorPanel)panel.input).frame.offsetOf(((EditorPanel)panel.input).frame.caretRow,
			((EditorPanel)panel.input).frame.caretCol);
	}

	@Override
	public AttributeSet getCharacterAttribute(int index)
	{
		return null;
	}

	@Override
	public Rectangle getCharacterBounds(int index)
	{
		CellPosition position = ((EditorPanel)panel.input).frame.locate(index);
		int startX = EditorPanel.getCellX(panel.input, position.line, position.column);


		return new Rectangle(startX, EditorPanel.getCellY(panel.input, position.line), EditorPanel.getCellWidth(panel.input, position.line, position.column),
			((EditorPanel)panel.input).frame.lineHeight);
	}

	@Override
	public int getCharCount()
	{
		return ((EditorPanel)panel.input).frame.offsetOf(((EditorPanel)panel.input).frame.lastRow, Integer.MAX_VALUE);
	}

	@Override
	public int getIndexAtPoint(Point point)
	{
		int row = panel.input.rowAt(point.y, true);
		int col = panel.input.columnAt(point.x, row, false);


		return ((EditorPanel)panel.input).frame.offsetOf(row, col);
	}

	@Override
	public String getSelectedText()
	{
		String result = ((EditorPanel)panel.input).frame.getSelectedString(EnumSet.of(TextOption.FOLDED, TextOption.STRIP_CSD), false);


		return result == null ? "" : result;
	}

	@Override
	public int getSelectionEnd()
	{
		if(!((EditorPanel)panel.input).frame.hasSelection())
			return getCaretPosition();

		return ((EditorPanel)panel.input).frame.offsetOf(((EditorPanel)panel.input).frame.selectionEndRow,
			((EditorPanel)panel.input).frame.selectionEndCol);
	}

	@Override
	public int getSelectionStart()
	{
		if(!((EditorPanel)panel.input).frame.hasSelection())
			return getCaretPosition();

		return ((EditorPanel)panel.input).frame.offsetOf(((EditorPanel)panel.input).frame.selectionStartRow,
			((EditorPanel)panel.input).frame.selectionStartCol);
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

		CellPosition startPos = ((EditorPanel)panel.input).frame.locate(startOffset);
		CellPosition endPos = ((EditorPanel)panel.input).frame.locate(endOffset);
		TextSpan2 result = ((EditorPanel)panel.input).frame.extractText(
			startPos.line, startPos.column, endPos.line, endPos.column + 1, EnumSet.of(TextOption.FOLDED), 0);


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
