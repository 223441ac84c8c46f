/*
 * Builds the pane that holds a viewer's subviewers. A single subviewer is returned as its own
 * component; otherwise the first two sit side by side in a split pane.
 */
package solsavo.viewer.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

//#############################################
//#############################################
//#############################################
//#############################################

public final class ViewerGuiUtil
{
    static public JComponent createSubviewerPane(
        SubViewer subviewers[], int subviewerCnt
    ){
        // Counts above one take the split path, which uses only entries 0 and 1.
        if(subviewerCnt == 1)
            return subviewers[0].getComponent();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerLocation(.5);
        // A resize weight of 0.5 shares any change in width equally between the two sides.
        splitPane.setResizeWeight(.5);
        splitPane.setOneTouchExpandable(true);

        // Each side is wrapped in a non-double-buffered BorderLayout panel so the component fills
        // it.
        JPanel pane0 = new JPanel(false);
        pane0.setLayout(new BorderLayout());
        pane0.add(subviewers[0].getComponent());
        splitPane.setLeftComponent(pane0);

        JPanel pane1 = new JPanel(false);
        pane1.setLayout(new BorderLayout());
        pane1.add(subviewers[1].getComponent());
        splitPane.setRightComponent(pane1);

        return splitPane;
    }

    //#########################################
    //#########################################

}

//#############################################
//#############################################
//#############################################
