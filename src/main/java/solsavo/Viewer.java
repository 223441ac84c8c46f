/*
 * Contract for one data-view window: it reports a priority and view name and fills a ViewerInfo.
 * It builds from init data and an XML element, updates from value and update data within a
 * DebugContext, and writes itself into an XML node.
 */
package solsavo;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A viewer is a single data-view window.
 */
public interface Viewer {

    int getPriority(ViewerPriorityData data);

    String getViewName();

    void getInfo(ViewerInfo info);

    void build(ViewerInitData data, Element e);

    void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext context)
            throws ViewerException;

    void destroy();

    boolean toXML(Document doc, Element node);
}
