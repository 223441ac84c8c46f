package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/** 
  * A base class for settings dialogs.
 */
abstract class BasePanel extends SolsaVoDialog implements ActionListener
{
   final AppState appState;
   public CellComponent singleEditors[]; 

   public CellComponent tableEditors[][]; 
  
   public String labels[] ;
   public boolean loading; 
     
   public boolean initialized; 
   BasePanel(AppState appState, JFrame owner)
   {
      super(owner, false);

      this.appState = appState;

      labels = new String[] {stringTable[28], stringTable[23], stringTable[9], stringTable[20]}; 

      singleEditors = new CellComponent [105];
      tableEditors = new CellComponent [AppState.formatCount][];
      for (int i = 0; i < AppState.formatCount; i++)
         tableEditors[i] = new CellComponent [73];

      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new FrameClosingAdapter(this, appState));
   }
   
   /** Processes button presses (and similar events) in dialogs and panels. */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      final String command = e.getActionCommand();
      if (command.equals(stringTable[16]))
      {
         applyChanges(); 
         return;
      }
      if (command.equals(stringTable[7]))
      {
         reload(false);
         onShown();
      }
      if (command.equals(stringTable[24]) || command.equals(stringTable[26]))
         if (isModified())
         {
            int orginalNumCategories = appState.getIntValue( 83 );
            saveValues();
            if ((orginalNumCategories != appState.getIntValue( 83 )) &&
                command.equals(stringTable[2]))
               pack();
         }
      if (command.equals(stringTable[3]))
         setVisible(false);
      if (command.equals(stringTable[11]))
         confirmClose(); 
   }
   
   public void confirmClose() 
   {
      if (isModified())
         if (!MessageDialog.confirmOk(
               this, stringTable[19]) )
            return; 
      setVisible(false); 
   }
   
   public void init ()
   {
   }
   
   public void addLabel(int key) 
   {
      CheckBox labelCheckBox = new CheckBox(AppState.singleProperties[key].label);
      singleEditors[key] = new CellComponent( labelCheckBox );
      labelCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
      labelCheckBox.setMargin( new Insets(0, 0, 0, 0));
      singleEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
   }

   public void addButton(int key) 
   {
      DoubleTextField buttonField = null;
      if (AppState.singleProperties[key].type == 1)
         buttonField = new BindableDoubleTextField(4, AppState.singleProperties[key].label ); 
      else if (AppState.singleProperties[key].type == 0)
         buttonField = new DoubleTextField(4, AppState.singleProperties[key].label ); 

      singleEditors[key] = new CellComponent( buttonField );
      singleEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
   }

   public void addEditor(int key) 
   {
      EditableValue editor = null;
      if (AppState.singleProperties[key].type == 1 )
      {
         ColorProperty cProper = (ColorProperty)AppState.singleProperties[key]; 
         editor = new SliderField( cProper.lowerBound, cProper.upperBound, cProper.lowerBound);
      }
      else if (AppState.singleProperties[key].type == 5)
         editor  =  new CheckBoxGroup(AppState.categories, false);
      else if (AppState.singleProperties[key].type == 0)
         editor = new IntegerTextField(4, AppState.singleProperties[key].label );
      else if (AppState.singleProperties[key].type == 2)
         editor = new ColorSwatchEditor(this);
      else if (AppState.singleProperties[key].type == 3 ) 
         editor = new ColorOptionComboBox(5,AppState.singleProperties[key].label);
      else if (AppState.singleProperties[key].type == 4) 
         editor = new ColorOptionComboBox(6,AppState.singleProperties[key].label);
      else if (AppState.singleProperties[key].type == 6) 
      {
         IndexComboBox combo = new IndexComboBox(AppState.singleProperties[key].label);
         combo.addItem(stringTable[13]);
         combo.addItem(stringTable[0]);
         combo.addItem(stringTable[4]);
         editor = combo;
      }
      else if (AppState.singleProperties[key].type == 7 ) 
      {
         IndexComboBox combo = new IndexComboBox(AppState.singleProperties[key].label);
         combo.addItem(stringTable[8]);
         combo.addItem(stringTable[14]);         
         combo.addItem(stringTable[17]);
         editor = combo;
      }
      
      singleEditors[key] = new CellComponent( editor );
      singleEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
   }
   
   public void addRows(FormPanel box, int start, int end, boolean inFileArea, FieldSelectorComboBox fieldChooser)
   {
      
      for (int i = start; i < end; i++)
         addRow(box, i - start, i, end - start, inFileArea, fieldChooser);
   }
   
   public void addRowsFor(FormPanel panel, int keys [], boolean inFileArea, FieldSelectorComboBox fieldChooser)
   {
      for (int i = 0; i < keys.length; i++)
         addRow(panel, i, keys[i], keys.length, inFileArea, fieldChooser);
   }
   
   public void addRow(FormPanel panel, int row, int key, int end, boolean inFileArea, FieldSelectorComboBox fieldChooser)
   {
      int margins = 0; 
      if ((row < 2) && inFileArea)
         margins |= 0x200;
      if (row < end + end % 2 - 2)
         margins |= 0x400;
      boolean separateLabel = true;
      if (AppState.singleProperties[key] instanceof BooleanProperty)
         {addLabel( key); separateLabel = false; }
      else if (AppState.singleProperties[key] instanceof ColorProperty)
         addEditor( key );
      else if (AppState.singleProperties[key] instanceof DoubleProperty)
         addButton( key );
      FormPanel valuePane = new FormPanel();
      
      if (separateLabel == true)
         valuePane.addLabel(AppState.singleProperties[key].label, 0x4022 | margins).setHorizontalAlignment(SwingConstants.RIGHT);
      if (separateLabel)
         valuePane.add( singleEditors[key].getValueComponent(), 0x418a | margins );
      else
         valuePane.addSpanned( singleEditors[key].getValueComponent(), 0x4188 | margins, 2);
      valuePane.resetConstraints();
      panel.add( valuePane, 17800 );

      singleEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
      
      if ( ((row & 0x1) != 1) && ( row != end - 1))
         panel.add(singleEditors[key], 0x8080 | margins);
      else
         panel.add(singleEditors[key], 0x8081 | margins);
      if ((fieldChooser != null) && 
          (singleEditors[key].getValueComponent() instanceof BindableText))
         fieldChooser.addField((BindableText)singleEditors[key].getValueComponent());
   }
   
   public void addFieldEditor(int key)
   {
      EditableValue editor; 
      if (AppState.singleProperties[key].type == 1) {
         editor = new LockableTextField(AppState.singleProperties[key].label);
      
      }
      else if (AppState.singleProperties[key].type == 4)
      {  
         AppState.loadSchemeNames();
         ComboBox colorScheme = new ComboBox(AppState.singleProperties[key].label);
         for (String scheme : AppState.schemeNames)
            colorScheme.addItem(scheme);
         editor = colorScheme;
      }
      else if (AppState.singleProperties[key].type == 5)
         editor = new ValueTextArea(3, 10, AppState.singleProperties[key].label );
      else if (AppState.singleProperties[key].type == 9)
         editor = new ValueTablePanel(false, key == 92, allowsNull()); 
      else if (AppState.singleProperties[key].type == 11)
         editor = new ValueTablePanel(true, false, allowsNull()); 
      else if ((AppState.singleProperties[key].type == 12) ||
               (AppState.singleProperties[key].type == 13) ||
               (AppState.singleProperties[key].type == 14) )
      {
         ComboBox charsetOptionsComboBox = new ComboBox(AppState.singleProperties[key].label);
         Charset preferredCharset;
         if (AppState.singleProperties[key].type == 13)
            preferredCharset = CharsetCodec.getSystemCharset();
         else if (AppState.singleProperties[key].type == 14)
            preferredCharset = StandardCharsets.UTF_8;
         else
            preferredCharset = Charset.defaultCharset();
         for (CharsetOption charsetOption : CharsetCodec.getCharsetChoices())
         {
            Charset charset = charsetOption.getCharset();
            if (charset == null)
            {
               charsetOptionsComboBox.addItem(stringTable[10]);
               continue;
            }
            String charsetName = charset.displayName();
            if (charsetName.startsWith(stringTable[1]) )
               continue;
            boolean cpPreferred = charset.equals(preferredCharset);
            String fullChoice = charsetName;
            String codePageName = charset.name();
            if (! codePageName.equals(charsetName))
               fullChoice += stringTable[21] + codePageName + ""; 
            if (cpPreferred)
               fullChoice += stringTable[12];
            charsetOptionsComboBox.addItem(fullChoice);
            
         }
         editor = charsetOptionsComboBox;
      }

      else 
         throw new InternalError ( stringTable[5]); 
      
      
      singleEditors[key] = new CellComponent(editor);
      singleEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
      if (( AppState.singleProperties[key].flags & 2)  != 0 )
         editor.setEditable(true);
   }
   
   public void addTableCell(int row, int col)
   {
      addSizedTableCell(row, col, 10);
   }
   
   public void addSizedTableCell(int row, int col, int size)
   {
      EditableValue editor;
      if (AppState.tableProperties[row].type == 1) {
         editor = new LockableTextField(size, AppState.tableProperties[row].label );
      }
           
      else if (AppState.tableProperties[row].type == 2) {
         ComboBox colorScheme = new ComboBox( AppState.tableProperties[row].label );
         colorScheme.addItem(stringTable[27]);
         colorScheme.addItem(stringTable[6]);
         colorScheme.addItem(stringTable[15]);
         editor = colorScheme;
      }
      else if (AppState.tableProperties[row].type == 5)
         editor = new ValueTextArea(3, 10, AppState.tableProperties[row].label );
      else  if (AppState.tableProperties[row].type == 7)
         editor = new FilePathEditor(this, AppState.tableProperties[row].label, false, stringTable[25]);
      else if (AppState.tableProperties[row].type == 15)
         editor = new FilePathEditor(this, AppState.tableProperties[row].label, true, stringTable[22]);  
      else
         throw new InternalError( stringTable[18]); 
      
      tableEditors[col][row] = new CellComponent(editor); 
      if (( AppState.tableProperties[row].flags & 2)  != 0 )
         editor.setEditable(true);
   }
   
   public abstract void applyChanges();
   
   public boolean isModified()
   {
      for (int r = 0; r < AppState.formatCount; r++)
         for (int c = 0; c < 73; c++)
            if (tableEditors[r][c] != null)
            {
               if (! tableEditors[r][c].getValue().equals(
                     appState.tableValues[r][c]) )
                  return true;
               if (tableEditors[r][c].isSelected() != appState.tableSelected [r][c])
                  return true;
            }   
      for (int c = 0; c < 105; c++)
         if (singleEditors[c] != null)
         {
            if (! singleEditors[c].getValue().
                  equals( appState.singleValues[c] ))
               return true;
            if (singleEditors[c].isSelected() !=
                  appState.singleSelected[c])
               return true;
         }
      return false;
   }
   
   public void reload(boolean inConstructor)
   {
      loadValues(-1);
   }
   
   public void loadValues(int firstFormatRow)
   {
      loading = true; 
      for (int r = Math.max(firstFormatRow,0); r < AppState.formatCount; r++)
      {
         for (int c = 0; c < 73; c++)
            if (tableEditors[r][c] != null)
            {
               tableEditors[r][c].setSelected( appState.tableSelected[r][c] );
               tableEditors[r][c].setUnselectedValue( appState.tableValues[r][c] );
               Object defaultValue = AppState.tableProperties[c].defaultValue;
               if (appState.defaultSource != null)
                  defaultValue = appState.defaultSource.tableDefaults[r][c];
               tableEditors[r][c].setSelectedValue(defaultValue);
            }   
         if (firstFormatRow >= 0)
            break;
      }
      for (int c = 0; c < 105; c++)
         if (singleEditors[c] != null)
         {
            singleEditors[c].setUnselectedValue( appState.singleValues[c] );
            singleEditors[c].setSelected( appState.singleSelected[c] );
            Object defaultValue = AppState.singleProperties[c].defaultValue;
            if (appState.defaultSource != null)
               defaultValue = appState.defaultSource.singleDefaults[c];
            singleEditors[c].setSelectedValue(defaultValue);
            
         }
      loading = false; 
   }
   
   public void saveValues()
   {
      for (int r = 0; r < AppState.formatCount; r++)
         for (int c = 0; c < 73; c++)
            if (tableEditors[r][c] != null)
            {
               appState.tableValues[r][c] =
                     tableEditors[r][c].getValue();
               appState.tableSelected[r][c] =
                     tableEditors[r][c].isSelected();
            }
      for (int c = 0; c < 105; c++)
         if (singleEditors[c] != null)
         {
            appState.singleValues[c] =
                  singleEditors[c].getValue();
            appState.singleSelected[c] =
                  singleEditors[c].isSelected();
         }
      beforeSave();
      
      if (appState.isGlobal())  
         ActionRouter.getInstance().refreshAll();
      else
      {
         ExecutionContext executionContext = ExecutionContext.find( appState );
         if (executionContext != null)
            executionContext.refresh();
      }
   }
   
   public void onShown() { };
   
   public abstract void beforeSave();
   
   @Override
   public void setVisible(boolean visible)
   {
      if (visible)
      {
         if (! isVisible() )
         {
            pack();
            SwingUtilities.invokeLater(() -> pack());
         }
         setLocationRelativeTo( getOwner() );
      }
      
      super.setVisible(visible);
      
      if (visible)
      {
         reload(true);
         onShown();
      }
      
      else
         
         if (appState.dialogOwner != null)
            appState.dialogOwner.setDialogShowing(false);
   }
   
   public void refreshValues()
   {
      for (int i = 0; i < 105; i++)
         if (singleEditors[i] != null)
         {
            Object defaultValue = AppState.singleProperties[i].defaultValue;
            if (appState.defaultSource != null)
               defaultValue = appState.defaultSource.singleDefaults[i];
            singleEditors[i].setSelectedValue(defaultValue);
         }
      for (int r = 0; r < AppState.formatCount; r++)
         for (int c = 0; c < 73; c++)
            if (tableEditors[r][c] != null)
            {
               Object defaultValue = AppState.tableProperties[c].defaultValue;
               if (appState.defaultSource != null)
                  defaultValue = appState.defaultSource.tableDefaults[r][c];
               tableEditors[r][c].setSelectedValue(defaultValue);
            }   
   }
   private boolean allowsNull() {
      return false;
   }
   
   private static final String[] stringTable;
   
   private static String decodeString(int defeatStatic, char[] original) {
      char[] target = original;
      int index = 0;
      while (target.length > index) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 74;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 36;
               break;
            case 4:
               mask = 76;
               break;
            case 5:
               mask = 44;
               break;
            default:
               mask = 65;
               break;
         }
         target[index] = (char)(target[index] ^ (defeatStatic ^ mask));
         index++;
      }
      return (new String(target)).intern();
   }
   
   private static char[] prepareChars(String stringCode) {
      char[] result = stringCode.toCharArray();
      if (result.length == 1)
         result[0] = (char)(result[0] ^ 0x41);
      return result;
   }
   
   static {
      {
         String[] staticArray = new String[29];
         java.util.Arrays.fill(staticArray, "");
         int staticArrayLength = 0;
         // Two encoded blocks, each made of chunks whose length is given by the character before them
         String stringCode = "";
         int codeLength = "".length();
         char currentChar = '\u0006';
         int i = -1;
         int defeatStatic = 10;
         while (codeLength > 0) {
            i++;
            String foo = stringCode.substring(i, i + currentChar);
            staticArray[staticArrayLength++] = decodeString(defeatStatic, prepareChars(foo));
            i += currentChar;
            if (i < codeLength) {
               currentChar = stringCode.charAt(i);
               continue;
            }
            if (defeatStatic == 80)
               break;
            stringCode = "";
            codeLength = "".length();
            currentChar = '\t';
            i = -1;
            defeatStatic = 80;
         } 
         stringTable = staticArray;
      } 
   }
}
