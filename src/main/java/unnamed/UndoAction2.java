/*
 * An action that undoes the last edit of an EditorPane, but only while the pane is editable and
 * its undo manager has something to undo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction2 extends AbstractAction {
final EditorPane editor;
UndoAction2(EditorPane editor) {this.editor = editor;}
@Override public void actionPerformed(ActionEvent ae) {
  // Both checks come before undo, so a read-only pane ignores the action.
  if (editor.isEditable() && editor.undoManager.canUndo())
  try { editor.undoManager.undo(); }
  catch (NullPointerException ex) {
    String s = StackTraceHelper.stackTraceToString(ex);
    if (s.contains(strings[0]))
      MessageDialog.showError(editor,strings[1]);
    else throw ex;
  }
}
private static final String[] strings;
// Decodes the packed string table.
static {
String[] decoded = new String[2];
java.util.Arrays.fill(decoded, ""); int count=0;
String q=""; int y="".length(); char j='3'; int k=-1;
while (y > 0) {
  k++; String t=decode(111,decodeChars(q.substring(k,k+j)));
  decoded[count++]=t;
  if ((k+=j)>=y) break;
  j=q.charAt(k);
}
strings=decoded;
}
private static char[] decodeChars(String s) {
  char[] chars=s.toCharArray(); if(chars.length == 1)chars[0]^=3;return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k];
    switch (k%7) {
      case 0: e=8; break; case 1: e=66; break; case 2: e=124; break;
      case 3: e=73; break; case 4: e=103; break; case 5: e=1; break;
      default: e=3;
    }
    chars[k]=(char)(r^e^n);
  }
  return new String(chars).intern();
}
}
