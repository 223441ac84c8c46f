package solsavo.viewer.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.DebugValueViewer;

//#############################################
//#############################################
//#############################################
//#############################################

public abstract class SubViewer
{
    private static Map<Viewer, List<SubViewer>> subViewersByViewer
        = new HashMap<Viewer, List<SubViewer>>();
    private static Map<Viewer, Viewer> linkedViewers
        = new HashMap<Viewer, Viewer>();

    private Viewer viewer;

    //#########################################
    //#########################################

    protected SubViewer(Viewer viewer)
    {
        this.viewer = viewer;

        List<SubViewer> subviewers
            = subViewersByViewer.get(viewer);
        if(subviewers == null)
        {
            subviewers = new ArrayList<SubViewer>();
            subViewersByViewer.put(viewer, subviewers);
        }

        subviewers.add(this);
    }

    //#########################################
    //#########################################

    static public SubViewer createSubViewer(Viewer viewer, ViewerInitData viData)
    {
        return new DebugValueViewer(viewer, viData);
    }

    static public List<SubViewer> getSubViewers(Viewer viewer)
    {
        // First, see if the viewer is linked.
        // If it is, use the viewer it is
        // linked with instead

        Viewer linkedViewer = linkedViewers.get(viewer);
        if(linkedViewer != null)
            viewer = linkedViewer;

        // Next, look up the sub-viewers for the
        // specified viewer (or for a viewer
        // that the original viewer's linked). If there
        // are none, return null. Otherwise, return the
        // sub-viewers in an unmodifiable list.

        List<SubViewer> subviewers
            = subViewersByViewer.get(viewer);

        if(subviewers == null || subviewers.size() == 0)
            return null;

        return Collections.unmodifiableList(subviewers);
    }

    static public void linkSubViewers(Viewer slaveViewer, Viewer masterViewer)
    {
        linkedViewers.put(slaveViewer, masterViewer);
    }

    static public void releaseAll(Viewer viewer)
    {
        // See if there are subViewers for this viewer. If there
        // are, call closed on each of them. Also remove the sub-viewers for the
        // viewer from the subViewersByViewer map.

        List<SubViewer> subviewers = subViewersByViewer.get(viewer);

        unlinkSubViewers(viewer);
        subViewersByViewer.remove(viewer);

        if(subviewers == null)
            return;

        for(SubViewer subviewer : subviewers)
            subviewer.closed();
    }

    static public void unlinkSubViewers(Viewer slaveViewer)
    {
        linkedViewers.remove(slaveViewer);
    }

    //#########################################
    //#########################################

    public void closed()
    {
        List<SubViewer> subviewers = subViewersByViewer.get(viewer);
        if(subviewers == null)
            return;

        subviewers.remove(this);
    }

    //#########################################
    //#########################################

    abstract public JComponent getComponent();

    abstract public void setValue(Value v, DebugContext context, String expr, String exprLabel, boolean reset);
    abstract public void update();
    abstract public void update(DebugContext context);

    //#########################################
    //#########################################

}

//#############################################
//#############################################
//#############################################
