/*
 * Turns each mouse press on an element list into a row selection by handing the event and the
 * viewer's element model to ElementListViewer.selectRowAt.
 */
package solsavo.viewer.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//#############################################
//#############################################
//#############################################
//#############################################

class ElementListMouseAdapter extends MouseAdapter
{
    final ElementListViewer viewer;

    //#########################################
    //#########################################

    ElementListMouseAdapter(ElementListViewer viewer)
    {
        this.viewer = viewer;
    }

    //#########################################
    //#########################################

    public void mousePressed(MouseEvent e)
    {
        // elementModel is read at press time, so a model replaced on the viewer after construction
        // is the one used.
        viewer.selectRowAt(e, viewer.elementModel);
    }

    //#########################################
    //#########################################

}

//#############################################
//#############################################
//#############################################
