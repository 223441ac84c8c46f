package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * The viewer host of one value of the debugged program: it offers the value to the viewer
 * classes, builds the viewers that take it (highest priority first), updates the chosen one
 * with the value, its types and index expressions, follows the session's stops where the value
 * comes from an expression, and reports each change to its ViewerEventListeners (the workbench).
 */
public class ReportedSource {
    /**
     * Shared by every host and tried in this order. The list is copy-on-write, so classes can be
     * added or removed while a host iterates it.
     */
    private static final List<Class<? extends Viewer>> viewerClasses = new CopyOnWriteArrayList<Class<? extends Viewer>>(
            Collections.singletonList(solsavo.viewer.presentation.GenericLinkedView.class));

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being fired.
     */
    private final List<ViewerEventListener> listeners = new CopyOnWriteArrayList<ViewerEventListener>();
    private final AutoUpdateListener autoUpdate = new AutoUpdateListener(this);
    private final ViewerChangeListener changeListener = new ViewerChangeListener(this);
    private final DataNode node;
    private final String expression;
    private final Scope scope;
    private final boolean subViewer;
    private final boolean animated;
    private final boolean immediate;
    private final String name;
    private final PriorityData priorityData;

    private ViewerCallbacks callbacks;
    private Value value;
    private Type type;
    private DebugContext context;
    private String indexes;
    private Element state;
    private boolean needParen;
    private List<ViewerEntry2> viewers = Collections.emptyList();
    private String error;
    ViewerEntry2 currentEntry;

    public ReportedSource(ViewerCallbacks callbacks, DataNode node, Value value, Type type, String expression, Scope scope,
            boolean subViewer, boolean animated, boolean immediate, String name, Element state, PriorityData priorityData,
            ViewerEventListener listener) {
        this.node = node;
        this.value = value;
        this.type = type;
        this.expression = expression;
        this.scope = scope;
        this.subViewer = subViewer;
        this.animated = animated;
        this.immediate = immediate;
        this.name = name;
        this.state = state;
        this.priorityData = priorityData != null ? priorityData : new PriorityData(false, subViewer);
        // Added before setCallbacks, so this listener already hears the RENAME fired there.
        if (listener != null) {
            listeners.add(listener);
        }
        setCallbacks(callbacks);
    }

    /**
     * Makes a viewer class known to every host: it is offered each value through its
     * (ViewerCreateData) constructor and its priority.
     */
    public static void addViewerClass(Class<? extends Viewer> viewerClass) {
        // Adding a class twice has no effect, so it is offered each value once.
        if (!viewerClasses.contains(viewerClass)) {
            viewerClasses.add(viewerClass);
        }
    }

    public static void removeViewerClass(Class<? extends Viewer> viewerClass) {
        viewerClasses.remove(viewerClass);
    }

    public void addViewerEventListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerEventListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The session the values come from; a host that is not a sub-viewer follows its stops.
     */
    public void setCallbacks(ViewerCallbacks callbacks) {
        // Sub-viewers never register the filter, so only a non-sub-viewer has one to move to the
        // new session.
        if (this.callbacks != null && !subViewer) {
            this.callbacks.removeFilter(autoUpdate);
        }
        this.callbacks = callbacks;
        if (callbacks != null && !subViewer) {
            callbacks.addFilter(autoUpdate);
        }
        fire(Kind.RENAME, false, null);
    }

    public ViewerCallbacks getRootNode() {
        return callbacks;
    }

    public DataNode getNode() {
        return node;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Shows value (declared as type) in the context: the viewers that take it are found again
     * and the chosen one is updated (from scratch where reset).
     */
    public void setValue(boolean reset, Value value, Type type, DebugContext context) {
        this.value = value;
        // A null type keeps the previous declared type.
        if (type != null) {
            this.type = type;
        }
        this.context = context;
        // Viewers are found before show(), so the update reaches the newly chosen entry.
        findViewers();
        fire(Kind.SELECT, false, null);
        fire(Kind.REMOVE, false, null);
        show(reset);
    }

    /**
     * Updates the chosen viewer with the value in the last context.
     */
    public void refresh() {
        show(false);
    }

    /**
     * Updates the chosen viewer with the value in a new context.
     */
    public void update(DebugContext context) {
        this.context = context;
        fire(Kind.RENAME, false, null);
        show(false);
    }

    /**
     * At a stop of the session: a value of an expression is evaluated again in the new
     * context, any other value is shown again in it.
     */
    void applyChange(DebugContext context) {
        // With nothing to evaluate, or no context, the value is only shown again, and the context
        // becomes the given one.
        if (expression == null || context == null) {
            update(context);
            return;
        }
        ValueAndType result;
        try {
            result = context.evaluate(expression, null, null);
        } catch (ViewerException e) {
            // The context is kept even when evaluation fails, so a later refresh uses it. The
            // viewer keeps its old value and the message becomes the error.
            this.context = context;
            report(e.getMessage());
            return;
        }
        // Set before setValue: only viewers built during that search get this flag through their
        // ViewerDataImpl.
        needParen = result.getNeedParen();
        setValue(false, result.getValue(), result.getDeclaredType(), context);
    }

    void setIndexes(String indexes) {
        this.indexes = indexes;
    }

    public String getIndexes() {
        return indexes;
    }

    void refreshView() {
        fire(Kind.MOVE, false, null);
    }

    /**
     * Chooses another of the viewers that take the value.
     */
    public void setCurrentViewer(ViewerEntry2 entry) {
        // Re-choosing the current entry or an unknown one does nothing, so the change listener is
        // never added twice.
        if (entry == currentEntry || !viewers.contains(entry)) {
            return;
        }
        // Detach first, so the old viewer's state no longer calls viewerChanged.
        detach();
        currentEntry = entry;
        ViewerEntry2.getViewerHolder(entry).state.addSessionListener(changeListener);
        fire(Kind.STOP, false, null);
        show(true);
    }

    void clearViewer() {
        detach();
        currentEntry = null;
        fire(Kind.REFRESH, false, null);
    }

    void updateControls() {
        fire(Kind.STOP, false, null);
    }

    /**
     * The chosen viewer asks to be shown again (its state or its size changed).
     */
    void viewerChanged() {
        // Shown before RESIZE, so listeners measure the updated viewer.
        show(false);
        fire(Kind.RESIZE, false, null);
    }

    /**
     * Destroys every viewer of this host.
     */
    public void dispose() {
        // Removes the stop filter first, so a stop can no longer reach this host while it is being
        // torn down.
        setCallbacks(null);
        detach();
        currentEntry = null;
        for (ViewerEntry2 entry : viewers) {
            entry.getViewer().destroy();
        }
        // Emptied, so a later findViewers has no destroyed viewer to keep.
        viewers = Collections.emptyList();
    }

    private void detach() {
        if (currentEntry != null) {
            ViewerEntry2.getViewerHolder(currentEntry).state.removeSessionListener(changeListener);
        }
    }

    /**
     * Offers the value to every viewer class; the ones that take it (priority above 0) are
     * built, highest priority first. The chosen viewer stays where it takes the new value too.
     */
    private void findViewers() {
        // Set before any viewer is asked for its priority.
        priorityData.setValue(value);
        priorityData.setDebugContext(context);
        List<ViewerEntry2> found = new ArrayList<ViewerEntry2>();
        List<Integer> priorities = new ArrayList<Integer>();
        ViewerCreateState createState = new ViewerCreateState(subViewer, !subViewer, animated, value, context);
        for (Class<? extends Viewer> viewerClass : viewerClasses) {
            ViewerEntry2 kept = null;
            // An existing viewer of the same class is reused and keeps its state. Matching is by
            // exact class.
            for (ViewerEntry2 entry : viewers) {
                if (entry.getViewer().getClass() == viewerClass) {
                    kept = entry;
                }
            }
            Viewer viewer = kept != null ? kept.getViewer() : create(viewerClass, createState);
            // A failed construction has already been reported as CLOSE, and the class is skipped.
            if (viewer == null) {
                continue;
            }
            int priority = viewer.getPriority(priorityData);
            // A priority of 0 or less declines the value. A kept viewer that declines is destroyed
            // below.
            if (priority <= 0) {
                continue;
            }
            if (kept == null) {
                // Built only once, when its class first takes a value. The saved state reaches
                // only viewers built in this call, because it is dropped below.
                ViewerDataImpl data = new ViewerDataImpl(callbacks, scope, expression, name, immediate, needParen);
                kept = new ViewerEntry2(viewer.getViewName(), new ViewerEntry(viewer, data));
                viewer.build(data, state);
            }
            // Insertion goes after every equal priority, so ties keep class order. For example,
            // [5, 3] plus 3 gives [5, 3, 3].
            int at = 0;
            while (at < priorities.size() && priorities.get(at) >= priority) {
                at++;
            }
            found.add(at, kept);
            priorities.add(at, priority);
        }
        ViewerCreateState.clearState(createState);
        // The saved state is applied to one search only.
        state = null;
        for (ViewerEntry2 entry : viewers) {
            if (!found.contains(entry)) {
                // The current entry is cleared before it is destroyed, so its listener is detached
                // and REFRESH is fired first.
                if (entry == currentEntry) {
                    clearViewer();
                }
                entry.getViewer().destroy();
            }
        }
        // Compared before replacing. It is false only when the same entries come back in the same
        // order. It is passed as the first flag of STOP and START.
        boolean changed = !found.equals(viewers);
        viewers = found;
        // With no chosen viewer, the highest priority one is taken. Its change listener is
        // attached directly, without show(); setValue shows it next.
        if (currentEntry == null && !found.isEmpty()) {
            currentEntry = found.get(0);
            ViewerEntry2.getViewerHolder(currentEntry).state.addSessionListener(changeListener);
        }
        if (found.isEmpty()) {
            // With no viewer, the error is the type name, so hasError is true. A null value gives
            // no error.
            error = value == null ? null : getTypeName();
        } else {
            error = null;
        }
        fire(Kind.STOP, changed, null);
        fire(Kind.START, changed, null);
        fire(Kind.OPEN, false, null);
    }

    private Viewer create(Class<? extends Viewer> viewerClass, ViewerCreateData createData) {
        try {
            // A viewer class needs a constructor taking ViewerCreateData. A constructor's own
            // failure is reported by its cause; any other reflective failure is reported by the
            // exception. Both return null.
            return viewerClass.getDeclaredConstructor(ViewerCreateData.class).newInstance(createData);
        } catch (InvocationTargetException e) {
            fire(Kind.CLOSE, false, String.valueOf(e.getCause()));
        } catch (ReflectiveOperationException e) {
            fire(Kind.CLOSE, false, String.valueOf(e));
        }
        return null;
    }

    /**
     * Updates the chosen viewer; a failure (or no viewer for the value) is reported.
     */
    private void show(boolean reset) {
        ViewerEntry2 entry = currentEntry;
        if (entry == null) {
            // With no viewer, UPDATE carries the error from findViewers: the type name, or null.
            fire(Kind.UPDATE, false, error);
            return;
        }
        // The runtime type is asked for only when there is a non-null value and a context.
        // Otherwise the declared type stands for it.
        ViewerValue data = new ViewerValue(value, type, value == null || context == null || value.isNull() ? type : value.getType(context), indexes);
        try {
            entry.getViewer().update(data, new IndexChangeUpdate(this, reset, false), context);
            error = null;
            fire(Kind.UPDATE, false, null);
        } catch (ViewerException e) {
            report(e.getMessage());
        }
    }

    private void report(String message) {
        // A null message becomes "", so hasError still returns true.
        error = message == null ? "" : message;
        fire(Kind.UPDATE, false, error);
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    /**
     * What the host shows: its name, else its expression, else the value's type.
     */
    public String getDescription() {
        if (name != null) {
            return name;
        }
        return expression != null ? expression : getTypeName();
    }

    /**
     * The name of the type the value has in the current context (its declared type without
     * one).
     */
    public String getTypeName() {
        // Uses the same rule as show() for the runtime and declared type.
        Type shown = value != null && context != null && !value.isNull() ? value.getType(context) : type;
        return shown == null ? null : shown.getName(context);
    }

    /**
     * Whether methods can be invoked on the value: an object in a stopped session.
     */
    public boolean isEnabled() {
        return isVisible() && callbacks != null && callbacks.isSuspended();
    }

    public boolean isVisible() {
        return isObject();
    }

    public boolean isObject() {
        return value != null && value.isObject() && !value.isNull();
    }

    public boolean isContainer() {
        return value != null && value.isArray();
    }

    /**
     * The types the value is known under: its declared type and, where another, its own.
     */
    public List<TypedEntity> getTypes() {
        List<TypedEntity> types = new ArrayList<TypedEntity>();
        if (type != null) {
            types.add(new TypeEntry(type, type.getName(context), isChangeable()));
        }
        if (value != null && context != null && !value.isNull()) {
            Type own = value.getType(context);
            // Types are compared by name in the context. The runtime type is listed second only
            // when its name differs.
            if (own != null && (type == null || !own.getName(context).equals(type.getName(context)))) {
                types.add(new TypeEntry(own, own.getName(context), isChangeable()));
            }
        }
        return types;
    }

    private boolean isChangeable() {
        return node != null && node.getCapabilities().contains(ValueCapability.CHANGE_VALUE);
    }

    public TypedEntity getSelection() {
        List<TypedEntity> types = getTypes();
        // The last entry is the runtime type when it differs from the declared one, otherwise the
        // declared type.
        return types.isEmpty() ? null : types.get(types.size() - 1);
    }

    public List<ViewerEntry2> getViewers() {
        return viewers;
    }

    public ViewerEntry2 getCurrentViewer() {
        return currentEntry;
    }

    private enum Kind { OPEN, CLOSE, UPDATE, SELECT, RENAME, REMOVE, MOVE, RESIZE, REFRESH, START, STOP }

    private void fire(Kind kind, boolean first, String text) {
        // The first flag tells listeners whether the viewer list changed. It is false for every
        // kind except STOP and START from findViewers.
        ViewerUpdateEvent event = new ViewerUpdateEvent(this, first, text, false);
        for (ViewerEventListener listener : listeners) {
            switch (kind) {
            case OPEN -> listener.onOpen(event);
            case CLOSE -> listener.onClose(event);
            case UPDATE -> listener.onUpdate(event);
            case SELECT -> listener.onSelect(event);
            case RENAME -> listener.onRename(event);
            case REMOVE -> listener.onRemove(event);
            case MOVE -> listener.onMove(event);
            case RESIZE -> listener.onResize(event);
            case REFRESH -> listener.onRefresh(event);
            case START -> listener.onStart(event);
            case STOP -> listener.onStop(event);
            }
        }
    }

    /**
     * toString gives the label, so lists of types show their names.
     */
    private static final class TypeEntry implements TypedEntity {
        private final Type type;
        private final String label;
        private final boolean editable;

        TypeEntry(Type type, String label, boolean editable) {
            this.type = type;
            this.label = label;
            this.editable = editable;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public boolean isEditable() {
            return editable;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
