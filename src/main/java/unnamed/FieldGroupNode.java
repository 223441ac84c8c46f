/*
 * Tree row standing for either the static or the instance fields of the class that declares the
 * current frame's method. Its type and display text are read from the current stack frame on every
 * call, so they follow the frame as it changes. populateChildren keeps only the fields whose
 * static flag matches the group, sorts them and fetches all their values in one call. It then
 * hands them to the controller to build child rows, and empties the node when nothing can be
 * shown.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group row of the static, or the instance, fields of the current frame's class.
 */
class FieldGroupNode extends VariableView {

    private final boolean statics;

    FieldGroupNode(DebugController controller, boolean statics) {
        super(controller);
        this.statics = statics;
    }

    private ReferenceType frameType() {
        StackFrame frame = controller.getCurrentStackFrame();
        try {
            // An invalid frame counts as no frame, giving a null type and empty display text.
            return frame == null ? null : frame.location().declaringType();
        } catch (InvalidStackFrameException e) {
            return null;
        }
    }

    @Override
    public Type getType() {
        return frameType();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> otherVariables,
            ReferenceType exclude) {
        ReferenceType type = frameType();
        return type == null ? "" : ArrayUtil.typeName(type);
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean populateChildren(GenericTreeNode<DataNode> node, boolean filterable, boolean leaf) {
        StackFrame frame = controller.getCurrentStackFrame();
        try {
            ReferenceType type = frame == null ? null : frame.location().declaringType();
            // Instance fields need the frame's this object. A frame without one, such as in a
            // static method, shows no instance group rows, while the static group needs only the
            // type.
            ObjectReference object = frame == null || statics ? null : frame.thisObject();
            if (type != null && (statics || object != null)) {
                List<Field> fields = new ArrayList<Field>();
                for (Field field : ArrayUtil.allFields(type)) {
                    if (field.isStatic() == statics) {
                        fields.add(field);
                    }
                }
                if (!fields.isEmpty()) {
                    // A null node is a probe: it only reports whether any field would be shown,
                    // without sorting or fetching values.
                    if (node == null) {
                        return true;
                    }
                    fields.sort(comparator != null ? comparator : DebugController.defaultOrder);
                    // Reads the values in one call, from the class for statics and from the this
                    // object otherwise.
                    Map<Field, Value> values = statics ? type.getValues(fields) : object.getValues(fields);
                    return controller.buildFieldNodes(node, fields, dataNode_list(), type, values, filterable, object,
                        leaf, startIndex, limit, hasExpression, compact, comparator, filter, listener);
                }
            }
        } catch (InvalidStackFrameException | ObjectCollectedException | VMDisconnectedException e) {
            // No frame to show fields of.
        }
        // Every path that builds no rows, including the caught exceptions, ends here, clearing old
        // rows and reporting no children.
        if (node != null) {
            node.removeAllChildren();
        }
        return false;
    }
}
