/*
 * Describes one task result: its label, file, directory, context and display component.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

public interface TaskOutput {

  String getLabel();

  File getFile();

  ExecutionContext getNotice();

  JComponent getComponent();

  File getDirectory();
}
