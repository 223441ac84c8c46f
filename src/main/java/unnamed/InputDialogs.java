/*
 * Shows a modal text-input dialog and returns the accepted text, or null if the user cancels.
 * promptText builds the form and wires its buttons to handleAction. handleAction checks the text
 * against the debugger view and closes the dialog only on success or cancel.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public final class InputDialogs
{
   private InputDialogs() { }

   public static String promptText(Component parent, String text, DebuggerView view)
   {
      SolsaVoDialog dialog = SolsaVoDialog.createDialog(ComponentUtil.getWindowAncestor(parent), true);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // All labels and messages come from the static strings table, by index.
      dialog.setTitle(strings[7]);
      Container contentPane = dialog.getContentPane();

      FormPanel gridBag = new FormPanel();
      gridBag.addLabel(strings[0], 1547);
      JTextField nameInput = new AccessibleTextField(strings[8]);
      gridBag.add(nameInput, 3);

      contentPane.add(gridBag);

      // A one-element array lets the button lambda pass a result back, because a lambda cannot
      // assign a local variable.
      final String[] cmd = new String[1];
      gridBag.addButtonGroup(strings[6],
                             strings[1],
                             515,
                             event -> cmd[0] = handleAction(event, dialog, view, nameInput));
      gridBag.resetConstraints();

      nameInput.setText(text);

      dialog.pack();
      dialog.setLocationRelativeTo(parent);
      // The result is read after setVisible returns, so this relies on the dialog blocking until
      // it is disposed.
      dialog.setVisible(true);
      return cmd[0];
   }

   private static String handleAction(ActionEvent e,
                                      JDialog dialog,
                                      DebuggerView view,
                                      JTextField nameInput)
   {
      String ret = null;
      String actionCommand = e.getActionCommand();
      // The accept command runs its checks in order and stops at the first failure. An empty field
      // fails first, then any error text returned by view.resolveText, then the isValidName test.
      // The dialog stays open after an error so that the user can edit the text.
      if (actionCommand.equals(strings[3]))
      {
         String text = nameInput.getText();
         String error;
         if (text.length() == 0)
         {
            MessageDialog.showError(dialog, strings[2]);
         }
         else if ((error = view.resolveText(text)) != null)
         {
            MessageDialog.showError(dialog, error);
         }
         else if (view.isValidName(text))
         {
            MessageDialog.showError(dialog, strings[4]);
         }
         else
         {
            dialog.dispose();
            ret = text;
         }
      }
      else if (actionCommand.equals(strings[5]))
      {
         dialog.dispose();
      }
      return ret;
   }

   private static final String[] strings;

   static
   {
      String[] strs =
         {
            //0
            "",
            //1
            "",
            //2
            "",
            //3
            "",
            //4
            "",
            //5
            "",
            //6
            "",
            //7
            "",
            //8
            "",
         };
      strings = strs;
   }

}
