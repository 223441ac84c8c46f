/*
 * Contract for a tool: its classpath, data id, menu name and actions, a state object and
 * per-project state icon, and hooks for applying conditions, handling file removal and closing its
 * windows.
 */
package solsavo;

import java.io.File;

import solsavo.tool.Conditions;
import solsavo.tool.ProjectState;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolState;

public interface Tool {

    String getClasspath();

    String getDataId();

    String getMenuName();

    ToolAction[] getToolActions();

    ToolState createState();

    ResizableFlexWidthIcon getStateIcon(
            ProjectState state, File project, boolean selected);

    void applyConditions(Conditions conds);

    void fileRemoved(
            Conditions conds, File project, boolean projectIsParentDir);

    void closeWindows();
}
