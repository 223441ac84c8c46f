/*
 * A text view that always shows the text and name given at construction, ignoring the value and
 * context. It reports priority 0 and adds nothing to the viewer info.
 */
package unnamed;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.text.TextAreaView;

class StaticTextView extends TextAreaView {
    private String text2;
    private String viewName;

    StaticTextView(String text, String viewName) {
        super(true);
        this.text2 = text;
        this.viewName = viewName;
    }

    @Override
    public String getDisplayText(Value value, DebugContext context) throws ViewerException {
        return text2;
    }

    @Override
    public void getInfo(ViewerInfo viewerInfo) {
    }

    @Override
    public int getPriority(ViewerPriorityData viewerPriorityData) {
        // Zero regardless of the priority data.
        return 0;
    }

    @Override
    public String getViewName() {
        return viewName;
    }
}
