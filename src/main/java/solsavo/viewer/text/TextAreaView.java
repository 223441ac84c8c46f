package solsavo.viewer.text;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.ComponentUtil;

/**
 * Text area view displays a debug value as text in a text area.
 * Implementation needs to provide the priority for debug values
 * and convert the debug value to text.
 */
public abstract class TextAreaView extends ViewerRoot
{
	/** Decoded GUI strings. */
	private static final String[] guiLabels;
	
	static
	{
		String[] labels = new String[2];
		java.util.Arrays.fill(labels, "");
		int labelIndex = 0;
		String encoded = "";
		int length = "".length();
		char pieceLength = '\u0006';
		int index = -1;
		
		// Each piece after the first is preceded by its length
		while (length > 0)
		{
			index++;
			String decoded = decodeString(122,
				prepareKey(encoded.substring(index, index + pieceLength)));
			labels[labelIndex++] = decoded;
			
			if ((index += pieceLength) >= length) {
				break;
			}
			
			pieceLength = encoded.charAt(index);
		}
		
		guiLabels = labels;
	}
	
	//Instance Fields-------------------------------------------------------

	/** 
	 * Flag whether linewrapping is enabled: default is false.
	 */
	private boolean lineWrap;

	/** Component for displaying the text to the user */
	private JTextArea textArea;
	
	/**
	 * The text to display.
	 */
	private String text;
	
	//Constructors----------------------------------------------------------
	
	/**
	 * Calls super with true.
	 */
	public TextAreaView()
	{
		super(true);
	}

	/**
	 * Calls super with the provided param, which also sets line wrapping.
	 */
	public TextAreaView(boolean reusable)
	{
		super(reusable);
		
		lineWrap = reusable;
	}
	
	//Public Methods--------------------------------------------------------

	/**
	 * Builds the GUI for this View.
	 */
	public void buildGui(JPanel mainPanel)
	{
		mainPanel.setLayout(new BorderLayout());
		textArea = new ViewerTextLabel(this, guiLabels[1]);
		
		if (lineWrap) {
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setColumns(20);
		}
			
		textArea.setEditable(false);
		
		mainPanel.add(textArea, guiLabels[0]);
	}
	
	
	/**
	 * Destroys this View.
	 */
	public void destroy()
	{
	}
	
	/**
	 * Gets a String value to display in the text area.
	 * Subclasses must convert the provided Value to a String.
	 * @param value the data value to view as text
	 * @param context the debug context that supports this View
	 */
	public abstract String getDisplayText(Value value, DebugContext context)
		throws ViewerException;
	
	
	/**
	 * Returns the priority of this View for the provided data.
	 */
	public abstract int getPriority(ViewerPriorityData priorityData);

	/**
	 * Returns the name of this View.
	 */
	public abstract String getViewName();
	
	/**
	 * Shows the current text in the text area, if the GUI has been built.
	 */
	public void updateGui()
	{
		if (textArea == null) {
			return;
		}
		
		textArea.setText(text);
		textArea.setTabSize(ComponentUtil.getTabSize());
		textArea.setCaretPosition(0);
	}
	
	/**
	 * Updates this View's state to be consistent with the provided debug
	 * value and debug context.
	 * @param valueData debug value wrapper object
	 * @param updateData viewer update data
	 * @param context debug context to use
	 * @see #getDisplayText
	 */
	public void updateState(ViewerValueData valueData,
							ViewerUpdateData updateData, DebugContext context) 
			throws ViewerException
	{
		text = getDisplayText(valueData.getValue(), context);
	}
	
	
	//Private Methods-------------------------------------------------------
	
	private static char[] prepareKey(String key)
	{
		char[] code = key.toCharArray();

		if(code.length == 1)
		{
			code[0] ^= 45;
		} 

		return code;
	}

	private static String decodeString(int initialSeed, char[] ciphertext)
	{
		char[] working = ciphertext;
		int length = working.length;
		int seed = initialSeed;
		int index = 0;
		
		while(length > index)
		{
			char value = working[index];
			
			working[index] = ((char)(value ^ (seed^ (index % 7 == 5 ? 100 : 
									(index % 7 == 2 ? 106:
									(index % 7 == 4 ? 90  :
									(index % 7 == 6 ? 45  :
									(index % 7 == 3 ? 104 :
									(index % 7 == 1 ? 126 :97
										)))))))));
		
			index++;
		}
	
		return new String(working).intern();
	}
}
