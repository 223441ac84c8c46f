/*
 * Makes an AWT component a drag source for debugger values. The factory wraps the component in a
 * DragSupport whose callback asks a ValueDraggerDataSource for the data at the drag point. When
 * there is data, the callback converts it into a DebugValueInfo tied to the viewer's init data.
 * disable cancels a drag through the same DragSupport.
 */
package solsavo.viewer.gui;

import java.awt.Component;
import java.awt.Point;

import solsavo.viewer.ViewerInitData;

import unnamed.DebugValueInfo;
import unnamed.DragSupport;

//#############################################
//#############################################
//#############################################
//#############################################

public final class ValueDragger
{
    /**
     * Kept only so disable can cancel a drag; instances exist only through createValueDragger,
     * since the constructor is private.
     */
    private DragSupport dragSource;

    //#####################################
    //#####################################

    private ValueDragger(DragSupport dragSource)
    {
        this.dragSource = dragSource;
    }

    //#####################################
    //#####################################

    public static ValueDragger createValueDragger(
        Component comp, ViewerInitData viewData, ValueDraggerDataSource dataSource
    ){
        // Create a drag source for the specified component.
        // When the drag event occurs, construct the drag object.

        DragSupport dragSource = new DragSupport(
                comp,
                (Point pt) -> {
                    ValueDragData data = dataSource.getDragData(pt);
                    // A null from the data source means nothing draggable lies under the point,
                    // and null is passed back to DragSupport.
                    if(data == null)
                        return null;

                    // Return a new DebugValueInfo object
                    // constructed with the drag data.

                    return new DebugValueInfo(
                        viewData, data.getValue(),
                        data.getDeclaredType(),
                        data.getExpression(),
                        null, data.getScope(),
                        data.getViewer()
                    );
                }
        );

        return new ValueDragger(dragSource);
    }

    //#####################################
    //#####################################

    public void disable()
    {
        dragSource.cancelDrag();
    }

    //#####################################
    //#####################################

}

//#############################################
//#############################################
//#############################################
