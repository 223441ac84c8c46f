/*
 * Handles the export chooser's action event: on the approve command it takes the selected file,
 * asks ProjectFileGuard to confirm it, then runs Exporter.exportFile with the document,
 * preferences, file name and callback held in the ExportContext, while a wait indicator is shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Exports to the file chosen in the file dialog.
 * This also sets up and cleans the wait cursor.
 */
class SaveActionListener implements ActionListener {
  /**
   * The context to use for exporting.
   */
  private ExportContext context;

  /**
   * The action command to react to.
   */
  private static final String approveCommand = decrypt(84, unmask(""));

  SaveActionListener(ExportContext context) {
    this.context = context;
  }

  /** {@inheritDoc} */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Any other action command leaves the chooser and the context untouched.
    if (e.getActionCommand().equals(approveCommand)) {
      // The event source is cast, so this listener must only be attached to a BaseFileChooser.
      BaseFileChooser fc = (BaseFileChooser) e.getSource();
      File outFile = fc.getSelectedFile();
      if (outFile == null) {
        return;
      }

      // A refused confirmation returns before the wait indicator is pushed, so nothing needs
      // undoing.
      if (!ProjectFileGuard.confirmFileOutsideProject(fc, outFile)) {
        return;
      }

      BusyIndicator.pushWait();
      if (Exporter.exportFile(ExportContext.getCallback(context), outFile, fc.getSelectedFormat(),
          true, ExportContext.getPrefs(context), ExportContext.getDocument(context),
          ExportContext.getFileName(context))) {
        // Only a successful export clears the chooser's modified flag; a failed one leaves it set.
        fc.setModified(false);
      }
      BusyIndicator.popWait();
    }
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x36;
    }
    return chars;
  }

  /**
   * Each char is XORed with the key combined with a mask that repeats every seven positions, and
   * the result is interned.
   */
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 114;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 12;
          break;
        case 4:
          mask = 86;
          break;
        case 5:
          mask = 17;
          break;
        default:
          mask = 54;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
