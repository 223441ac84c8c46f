/*
 * Exposes an ActionBar as task output in the same way as ProjectHostContext, reading each value
 * from the bar on every call.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

class ProjectHostMirror implements TaskOutput
{
  final ActionBar actionBar;
  ProjectHostMirror(final ActionBar actionBar)
  {
    super();
    this.actionBar = actionBar;
  }

     @Override
     public String getLabel()
     {
         return actionBar.subtitleName;
     }

     @Override
     public File getFile()
     {
         return actionBar.documentFile;
     }

     @Override
     public ExecutionContext getNotice()
     {
         // Returns null when the bar has no linked file. Otherwise it builds a new context for
         // that file on each call.
         return actionBar.linkedFile != null ? ExecutionContext.forFile(actionBar.linkedFile) : null;
     }

     @Override
     public JComponent getComponent()
     {
        return (JComponent)actionBar.getContentPane();
     }

     @Override
     public File getDirectory()
     {
         return actionBar.fallbackFile;
     }
}
