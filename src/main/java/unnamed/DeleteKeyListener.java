/*
 * Key listener for the file browser that deletes the files selected in the browser when the Delete
 * key is pressed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter {

  final FileBrowserPanel browser;


  DeleteKeyListener(FileBrowserPanel browser) {
    this.browser = browser;
  }

  public void keyPressed(KeyEvent event) {
    // 127 is the Delete key code
    if(event.getKeyCode() == 127) {
      // The selection is read at the moment the key is pressed and handed to the static
      // deleteFiles helper.
      FileBrowserPanel.deleteFiles(this.browser, this.browser.getSelectedFiles());
    }

  }
}
