/*
 * A drop field that puts '#' before dropped text when nothing is selected and the caret is at or
 * past the end of the dialog's input text, unless that text already ends with '#'.
 */
package unnamed;

class TagTextField extends DropTextField {

  TagTextField(DialogPanel dialogPanel, boolean allowMove, String accessibleName) {
      this.dialog = dialogPanel;
      super(allowMove, accessibleName);
  }

  final DialogPanel dialog;

  @Override
  public void insertText(String text) {
      String filter = DialogPanel.getInputField(dialog).getText();
      // For example, with input text "abc", the caret at 3 and no selection, a dropped "x" becomes
      // "#x".
      if (getSelectionStart() >= getSelectionEnd() && getCaretPosition() >= filter.length()) {
          if (filter.endsWith("#")) {
              replaceSelection(text);
          } else {
              replaceSelection("#" + text);
          }
      } else {
          replaceSelection(text);
      }
  }

}
