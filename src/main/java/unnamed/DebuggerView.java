package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.VMStartException;

import java.awt.Component;
import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * The debug session as the debugger window sees it: the session's stops, runs and end become
 * the threads tree (ChangeEventListener), the call stack (ValueListener2), the thread mode
 * (StateListener5), the busy state and messages (DebugListener), and the watch rows
 * (NodeVisitor). Selecting a thread or a frame in the window makes it the current frame.
 */
public class DebuggerView extends DebugController implements ViewerCallbacks {

    private final List<DebugListener> debugListeners = new CopyOnWriteArrayList<DebugListener>();
    private final List<ChangeEventListener> frameListeners = new CopyOnWriteArrayList<ChangeEventListener>();
    private final List<StateListener5> stateListeners = new CopyOnWriteArrayList<StateListener5>();
    private final List<ValueListener2> valueListeners = new CopyOnWriteArrayList<ValueListener2>();
    private final List<StateListener4> filters = new CopyOnWriteArrayList<StateListener4>();
    private final List<ModelListener> itemListeners = new CopyOnWriteArrayList<ModelListener>();
    private DropHandler4 workbench;

    private final Map<ThreadReference, ThreadNode> threadNodes = new HashMap<ThreadReference, ThreadNode>();
    private final Map<NodeVisitor, PendingExpressionNode> watches = new LinkedHashMap<NodeVisitor, PendingExpressionNode>();
    private GenericTreeNode<ThreadTreeNode> threadTree;
    private ThreadNode currentThread;
    private List<FrameContext> frames = Collections.emptyList();
    private int frameIndex = -1;
    private boolean multiThreaded;
    private final Object notifyLock = new Object();

    public DebuggerView() {
        addSessionListener(new SessionListener() {
            @Override
            public void stopped(DebugController controller, FrameContext frame, SuspendState reason) {
                synchronized (notifyLock) {
                    onStopped(frame);
                }
            }

            @Override
            public void ended(DebugController controller) {
                synchronized (notifyLock) {
                    onEnded();
                }
            }

            @Override
            public void message(DebugController controller, String text) {
                FileReadResult event = new FileReadResult(DebuggerView.this, false, text);
                for (DebugListener listener : debugListeners) {
                    listener.message(event);
                }
            }
        });
    }

    @Override
    public void launch(String mainClass, String options) throws IOException, VMStartException,
            IllegalConnectorArgumentsException {
        super.launch(mainClass, options);
        fireStart();
    }

    @Override
    public String attach(String host, int port, long timeoutMillis) throws InterruptedException {
        String error = super.attach(host, port, timeoutMillis);
        if (error == null) {
            fireStart();
        } else {
            FileReadResult event = new FileReadResult(this, false, error);
            for (DebugListener listener : debugListeners) {
                listener.error(event);
            }
        }
        return error;
    }

    /**
     * Lets the target run (also for a step): the window shows it busy, the threads as running
     * and the call stack as not usable.
     */
    @Override
    public void resume() {
        synchronized (notifyLock) {
            super.resume();
            synchronized (this) {
                frameIndex = -1;
            }
            fireBusy(true);
            fireThreads(UpdateKind.STATE);
            fireStack(false);
        }
    }

    public boolean isRunning() {
        return getVirtualMachine() != null && !isEnded() && getCurrentFrame() == null;
    }

    public boolean isReady() {
        return getVirtualMachine() != null && !isEnded();
    }

    // Listeners

    public void addDebugListener(DebugListener listener) {
        debugListeners.add(listener);
    }

    public void removeDebugListener(DebugListener listener) {
        debugListeners.remove(listener);
    }

    public void removeListener(DebugListener listener) {
        removeDebugListener(listener);
    }

    public void addFrameListener(ChangeEventListener listener) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(ChangeEventListener listener) {
        frameListeners.remove(listener);
    }

    public void addStateListener(StateListener5 listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener5 listener) {
        stateListeners.remove(listener);
    }

    public void addValueListener(ValueListener2 listener) {
        valueListeners.add(listener);
    }

    public void removeValueListener(ValueListener2 listener) {
        valueListeners.remove(listener);
    }

    /**
     * Sends the present state to the listeners, as after a stop.
     */
    public void flush() {
        synchronized (notifyLock) {
            fireBusy(isRunning());
            fireThreads(UpdateKind.THREADS);
            fireThreads(UpdateKind.SELECTION);
            fireStack(true);
        }
    }

    // The window's choices

    /**
     * The frame chosen in the call stack list becomes the current frame.
     */
    public void setItems(List<? extends FrameContext> items, int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        synchronized (this) {
            if (items != frames || index == frameIndex) {
                return;
            }
            frameIndex = index;
        }
        selectFrame(items.get(index));
        refreshWatches();
        fireAutoUpdate();
        fireStack(false);
    }

    /**
     * The thread chosen in the threads tree becomes the current thread, its top frame the
     * current frame, where the thread is suspended.
     */
    public void selectItem(ThreadTreeNode node) {
        if (!(node instanceof ThreadNode) || node == currentThread) {
            return;
        }
        ThreadReference thread = ((ThreadNode)node).getThread();
        try {
            if (!thread.isSuspended() || thread.frameCount() == 0) {
                return;
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException e) {
            return;
        }
        synchronized (this) {
            currentThread = (ThreadNode)node;
        }
        FrameContext frame = new FrameContext(thread, 0);
        selectFrame(frame);
        loadFrames(frame);
        refreshWatches();
        fireThreads(UpdateKind.SELECTION);
        fireStack(true);
    }

    /**
     * The row of the variables tree that holds the rows of the current frame, or null while the
     * target runs.
     */
    public DataNode getRootNode() {
        SwingTreeNode<DataNode> root = getVariablesTree();
        return root == null ? null : root.getUserObject();
    }

    public boolean isSuspended() {
        return getCurrentFrame() != null;
    }

    /**
     * Loads the rows below copy (a copy of target, a row of a variables tree that shows this
     * view) on the debugger thread, the whole tree where root, and hands both to listener. A row
     * loaded while expanded stays expanded when the tree is built again at the next stop.
     */
    public void mergeNodes(GenericTreeNode<DataNode> target, GenericTreeNode<DataNode> copy, NodeListListener listener,
            boolean reload, boolean root) {
        queue(context -> {
            if (root) {
                copyTree(copy, workbenchRow(getVariablesTree(), copy.getUserObject()));
            } else if (copy.getUserObject() instanceof DataNodeImpl && ((DataNodeImpl)copy.getUserObject()).getNode() != null) {
                VariableView view = ((DataNodeImpl)copy.getUserObject()).getNode();
                if (reload) {
                    view.refresh();
                    copy.setUserObject(view.dataNode);
                }
                view.populateChildren(copy, false, false);
                GenericTreeNode<DataNode> same = findRow(getVariablesTree(), target);
                if (same != null) {
                    same.setSelectable(copy.isSelectable());
                    if (same.getUserObject() instanceof DataNodeImpl && ((DataNodeImpl)same.getUserObject()).getNode() == view) {
                        copyTree(same, copy);
                    }
                }
            }
            listener.nodesLoaded(target, copy);
            return true;
        });
    }

    /**
     * Makes snapshot (a copy of a shown variables tree) the variables tree of the current frame.
     */
    public void setNodes(GenericTreeNode<DataNode> snapshot, boolean reload) {
        if (reload) {
            refreshSession();
        }
        DataNode row = snapshot.getUserObject();
        if (row instanceof DataNodeImpl && ((DataNodeImpl)row).getNode() instanceof PendingExpressionNode) {
            VariableView watch = ((DataNodeImpl)row).getNode();
            snapshot.setUserObject(watch.dataNode);
            if (snapshot.getChildCount() > 0) {
                watch.populateChildren(snapshot, false, false);
            }
            return;
        }
        copyTree(snapshot, getVariablesTree());
    }

    /**
     * The row of the variables tree that a tree with the workbench variable row at its root
     * shows: that variable's row; for any other root the whole tree.
     */
    private static GenericTreeNode<DataNode> workbenchRow(GenericTreeNode<DataNode> tree, DataNode row) {
        if (tree == null || row == null || !row.getFlags().contains(VariableFlag.IS_WORKBENCH)) {
            return tree;
        }
        for (int i = 0; i < tree.getChildCount(); i++) {
            DataNode child = tree.getChildAt2(i).getUserObject();
            if (child != null && java.util.Objects.equals(child.getComment(), row.getComment())) {
                return tree.getChildAt2(i);
            }
        }
        return null;
    }

    private static void copyTree(GenericTreeNode<DataNode> target, GenericTreeNode<DataNode> source) {
        target.removeAllChildren();
        if (source == null) {
            return;
        }
        target.setUserObject(source.getUserObject());
        for (int i = 0; i < source.getChildCount(); i++) {
            target.addChild(source.getChildAt2(i).copy());
        }
    }

    /**
     * The row of tree at the place of row in its own tree, by the expressions of the rows above.
     */
    private static GenericTreeNode<DataNode> findRow(GenericTreeNode<DataNode> tree, GenericTreeNode<DataNode> row) {
        List<String> path = new ArrayList<String>();
        for (GenericTreeNode<DataNode> node = row; node.getParentNode() != null; node = node.getParentNode()) {
            path.add(0, node.getUserObject() == null ? null : node.getUserObject().getComment());
        }
        GenericTreeNode<DataNode> node = tree;
        for (String comment : path) {
            GenericTreeNode<DataNode> next = null;
            for (int i = 0; node != null && i < node.getChildCount(); i++) {
                DataNode child = node.getChildAt2(i).getUserObject();
                if (child != null && java.util.Objects.equals(child.getComment(), comment)) {
                    next = node.getChildAt2(i);
                    break;
                }
            }
            node = next;
        }
        return node;
    }

    // The variables trees and viewers that show this session

    public void addFilter(StateListener4 filter) {
        filters.add(filter);
    }

    public void removeFilter(StateListener4 filter) {
        filters.remove(filter);
    }

    /**
     * Whether values can be put on the workbench and viewed: while a target VM is there.
     */
    public boolean isLoading() {
        return isReady();
    }

    /**
     * Whether values can be changed: the target is stopped and lets them be changed.
     */
    public boolean isShowing() {
        VirtualMachine vm = getVirtualMachine();
        return vm != null && isSuspended() && vm.canBeModified();
    }

    /**
     * Builds the variables tree and the watches again and updates every tree and viewer.
     */
    public void refresh() {
        resetState();
        fireAutoUpdate();
    }

    /**
     * Sets or clears the watchpoints of the field (all its instances where all) that node shows.
     */
    public void applyFlags(DataNode node, boolean set, boolean all, boolean second) {
        setWatchpoints(node, set, all, second);
    }

    /**
     * Sets the workbench that shows the values dragged out of a tree and dropped where nothing
     * takes them.
     */
    public void setWorkbench(DropHandler4 workbench) {
        this.workbench = workbench;
    }

    public void showAt(DebugValueInfo info, Point location) {
        DropHandler4 target = workbench;
        if (target == null || location == null) {
            return;
        }
        Point point = new Point(location);
        if (target instanceof Component) {
            SwingUtilities.convertPointFromScreen(point, (Component)target);
        }
        target.dropAt(info, point);
    }

    /**
     * The types a value declared as declaredType can be shown as: the type and its subtypes that
     * the target has loaded; the value's own class (contextClass) is the chosen one.
     */
    public List<TypedNameEntry> findSubtypes(Type declaredType, Type contextClass) {
        List<TypedNameEntry> choices = new ArrayList<TypedNameEntry>();
        com.sun.jdi.Type declared = declaredType instanceof JdiType ? ((JdiType)declaredType).getJdiType() : null;
        com.sun.jdi.Type chosen = contextClass instanceof JdiType ? ((JdiType)contextClass).getJdiType() : declared;
        if (declared == null) {
            return choices;
        }
        List<com.sun.jdi.Type> types = new ArrayList<com.sun.jdi.Type>();
        types.add(declared);
        try {
            for (int i = 0; i < types.size(); i++) {
                com.sun.jdi.Type type = types.get(i);
                List<? extends ReferenceType> below = Collections.<ReferenceType>emptyList();
                if (type instanceof ClassType) {
                    below = ((ClassType)type).subclasses();
                } else if (type instanceof InterfaceType) {
                    List<ReferenceType> both = new ArrayList<ReferenceType>(((InterfaceType)type).subinterfaces());
                    both.addAll(((InterfaceType)type).implementors());
                    below = both;
                }
                for (ReferenceType sub : below) {
                    if (!types.contains(sub)) {
                        types.add(sub);
                    }
                }
            }
        } catch (ObjectCollectedException | VMDisconnectedException e) {
            // The types found so far are the choices.
        }
        for (com.sun.jdi.Type type : types) {
            choices.add(new TypedNameEntry(type.name(), type, ReferenceOwner.CLASS, type.equals(chosen)));
        }
        return choices;
    }

    /**
     * A row of its own (outside the variables tree) for value, shown as the type of choice where
     * one is given, else as type.
     */
    public DataNode createNode(Value value, Type type, Selectable choice, String expression, boolean needParen) {
        ValueNode node = new ValueNode(this, value == null ? null : (com.sun.jdi.Value)value.getNativeValue(),
            jdiType(type, choice), null, expression, needParen);
        node.buildNode(ThemeColor.NOT_APPLICABLE, false, false, false, null, null, null, null, null, true, null,
            null, ReferenceOwner.CLASS);
        return node.dataNode;
    }

    /**
     * Gives the row made by createNode a new value (and type) and builds it again.
     */
    public void setValue(DataNode node, Value value, Type type, Selectable choice) {
        if (!(node instanceof DataNodeImpl) || !(((DataNodeImpl)node).getNode() instanceof ValueNode)) {
            return;
        }
        ValueNode view = (ValueNode)((DataNodeImpl)node).getNode();
        view.value = value == null ? null : (com.sun.jdi.Value)value.getNativeValue();
        ValueNode.setDeclaredType(view, jdiType(type, choice));
        view.refresh();
    }

    private static com.sun.jdi.Type jdiType(Type type, Selectable choice) {
        if (choice instanceof TypedNameEntry) {
            return ((TypedNameEntry)choice).getType();
        }
        return type instanceof JdiType ? ((JdiType)type).getJdiType() : null;
    }

    /**
     * Runs handler with the debug context of the current frame on the debugger's thread.
     */
    public void setModel(DebugContextHandler handler) {
        queue(context -> {
            handler.handle(context);
            return true;
        });
    }

    public Value getNodeValue(DataNode node) {
        if (!(node instanceof DataNodeImpl) || ((DataNodeImpl)node).getNode() == null) {
            return null;
        }
        return new JdiValue(((DataNodeImpl)node).getNode().value);
    }

    // The workbench variables panel

    public void addItemListener(ModelListener listener) {
        itemListeners.add(listener);
    }

    public void removeItemListener(ModelListener listener) {
        itemListeners.remove(listener);
    }

    /**
     * A new workbench variable is shown in the workbench panel.
     */
    @Override
    void addVariable(VariableRequest variable, String name) {
        super.addVariable(variable, name);
        variable.refresh();
        ItemsResult items = new ItemsResult(this, Collections.<DataNode>singletonList(variable.dataNode));
        for (ModelListener listener : itemListeners) {
            listener.onAttach(items);
        }
    }

    /**
     * The workbench panel shows its variables again, as the variables tree has them now.
     */
    private void fireWorkbenchRows() {
        GenericTreeNode<DataNode> tree = getVariablesTree();
        List<DataNode> rows = new ArrayList<DataNode>();
        for (int i = 0; tree != null && i < tree.getChildCount(); i++) {
            DataNode row = tree.getChildAt2(i).getUserObject();
            if (row != null && row.getFlags().contains(VariableFlag.IS_WORKBENCH)) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        ItemsResult items = new ItemsResult(this, rows);
        for (ModelListener listener : itemListeners) {
            listener.onChange(items);
        }
    }

    /**
     * Hands the debug context of the stop to every variables tree and viewer of this session.
     */
    private void fireAutoUpdate() {
        final DebugContext context = getDebugContext();
        if (context == null) {
            return;
        }
        AutoUpdateEvent event = new AutoUpdateEvent(this) {
            @Override
            public DebugContext getDebugContext() {
                return context;
            }
        };
        for (StateListener4 filter : filters) {
            filter.notifyChange(event);
        }
        fireWorkbenchRows();
    }

    /**
     * Builds the variables tree and the watch rows again.
     */
    public void resetState() {
        refreshAll();
        refreshWatches();
    }

    /**
     * Evaluates expression as the watch of visitor (replacing its former expression), now where
     * the target is stopped and again at each stop; visitor is given the watch row each time.
     */
    public void search(String expression, NodeVisitor visitor) {
        PendingExpressionNode watch = new PendingExpressionNode(this, expression);
        synchronized (watches) {
            watches.put(visitor, watch);
        }
        evaluate(watch, visitor);
    }

    /**
     * Gives callback a description of the target VM and its threads.
     */
    public void setRoot(TextCallback callback) {
        VirtualMachine vm = getVirtualMachine();
        if (vm == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try {
            text.append(vm.description());
            for (ThreadReference thread : getThreads()) {
                text.append('\n').append(ArrayUtil.threadName(thread));
            }
        } catch (VMDisconnectedException e) {
            text.append('\n').append(ExceptionMessages.getErrorMessage(e));
        }
        callback.accept(text.toString());
    }

    // Session events

    private void onStopped(FrameContext frame) {
        ThreadNode node;
        synchronized (this) {
            node = threadNodes.get(frame.getThread());
            if (node == null) {
                node = new ThreadNode(frame.getThread());
                threadNodes.put(frame.getThread(), node);
            }
            currentThread = node;
        }
        loadFrames(frame);
        refreshWatches();
        fireAutoUpdate();
        fireBusy(false);
        fireThreads(UpdateKind.THREADS);
        fireThreads(UpdateKind.SELECTION);
        fireStack(true);
        boolean several = countThreads() > 1;
        if (several != multiThreaded) {
            multiThreaded = several;
            ThreadModeEvent event = new ThreadModeEvent(this, several);
            for (StateListener5 listener : stateListeners) {
                listener.threadModeChanged(event);
            }
        }
    }

    private void onEnded() {
        synchronized (this) {
            threadTree = null;
            currentThread = null;
            frames = Collections.emptyList();
            frameIndex = -1;
            threadNodes.clear();
        }
        SearchSession update = new SearchSession(this, null, Collections.<Checkable>emptyList(), null,
            UpdateKind.THREADS, false);
        for (ChangeEventListener listener : frameListeners) {
            listener.threadsChanged(update);
        }
        ViewState state = new ViewState(null, true, -1, false, null);
        for (ValueListener2 listener : valueListeners) {
            listener.stackChanged(state);
        }
        FileReadResult event = new FileReadResult(this, false, null);
        for (DebugListener listener : debugListeners) {
            listener.debugDone(event);
        }
    }

    private void fireStart() {
        FileReadResult event = new FileReadResult(this, true, null);
        for (DebugListener listener : debugListeners) {
            listener.onStart(event);
        }
    }

    private void fireBusy(boolean busy) {
        FileReadResult event = new FileReadResult(this, busy, null);
        for (DebugListener listener : debugListeners) {
            listener.busyStateChanged(event);
        }
    }

    private void fireThreads(UpdateKind kind) {
        if (getVirtualMachine() == null || isEnded()) {
            return;
        }
        GenericTreeNode<ThreadTreeNode> tree;
        List<Checkable> states;
        ThreadNode current;
        try {
            tree = kind == UpdateKind.SELECTION && threadTree != null ? threadTree : buildThreadTree();
        } catch (VMDisconnectedException e) {
            return;
        }
        synchronized (this) {
            threadTree = tree;
            states = new ArrayList<Checkable>(threadNodes.values());
            current = currentThread;
        }
        SearchSession update = new SearchSession(this, tree, states, current, kind, getCurrentFrame() == null);
        for (ChangeEventListener listener : frameListeners) {
            listener.threadsChanged(update);
        }
    }

    private void fireStack(boolean newItems) {
        ViewState state;
        synchronized (this) {
            boolean stopped = getCurrentFrame() != null;
            state = new ViewState(frames, newItems, stopped ? frameIndex : -1, stopped, null);
        }
        for (ValueListener2 listener : valueListeners) {
            listener.stackChanged(state);
        }
    }

    // Threads, frames and watches

    private GenericTreeNode<ThreadTreeNode> buildThreadTree() {
        SwingTreeNode<ThreadTreeNode> root = new SwingTreeNode<ThreadTreeNode>(null, null, true, true);
        Map<ThreadTreeNode, GenericTreeNode<ThreadTreeNode>> groups = new HashMap<ThreadTreeNode, GenericTreeNode<ThreadTreeNode>>();
        FrameContext frame = getCurrentFrame();
        Map<ThreadReference, ThreadGroupNode> threads = getThreadGroups();
        synchronized (this) {
            threadNodes.keySet().retainAll(threads.keySet());
            for (Map.Entry<ThreadReference, ThreadGroupNode> entry : threads.entrySet()) {
                ThreadReference thread = entry.getKey();
                ThreadNode node = threadNodes.get(thread);
                if (node == null) {
                    node = new ThreadNode(thread);
                    threadNodes.put(thread, node);
                }
                boolean stoppedHere = frame != null && thread.equals(frame.getThread());
                int suspendCount;
                boolean atBreakpoint;
                try {
                    suspendCount = thread.suspendCount();
                    atBreakpoint = thread.isAtBreakpoint();
                } catch (ObjectCollectedException e) {
                    continue;
                }
                node.update(entry.getValue(), new Counter(suspendCount), stoppedHere ? getSuspendState() : null,
                    atBreakpoint, node == currentThread);
                GenericTreeNode<ThreadTreeNode> parent = groupNode(root, entry.getValue(), groups);
                parent.addChild(parent.createChild(node, false, false));
            }
        }
        return root;
    }

    private static GenericTreeNode<ThreadTreeNode> groupNode(GenericTreeNode<ThreadTreeNode> root, ThreadTreeNode group,
            Map<ThreadTreeNode, GenericTreeNode<ThreadTreeNode>> groups) {
        if (group == null) {
            return root;
        }
        GenericTreeNode<ThreadTreeNode> node = groups.get(group);
        if (node == null) {
            GenericTreeNode<ThreadTreeNode> parent = groupNode(root, group.getParent(), groups);
            node = parent.createChild(group, true, true);
            parent.addChild(node);
            groups.put(group, node);
        }
        return node;
    }

    private int countThreads() {
        int count = 0;
        try {
            for (ThreadReference thread : getThreads()) {
                if (thread.threadGroup() != null && thread.threadGroup().parent() != null) {
                    count++;
                }
            }
        } catch (VMDisconnectedException | ObjectCollectedException e) {
            return count;
        }
        return count;
    }

    private void loadFrames(FrameContext current) {
        List<FrameContext> list = new ArrayList<FrameContext>();
        ThreadReference thread = current.getThread();
        try {
            int count = thread.frameCount();
            for (int i = 0; i < count; i++) {
                list.add(i == current.getFrameIndex() ? current : new FrameContext(thread, i));
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException e) {
            list.clear();
        }
        synchronized (this) {
            frames = list;
            frameIndex = list.isEmpty() ? -1 : current.getFrameIndex();
        }
    }

    private void refreshWatches() {
        Map<NodeVisitor, PendingExpressionNode> all;
        synchronized (watches) {
            all = new LinkedHashMap<NodeVisitor, PendingExpressionNode>(watches);
        }
        for (Map.Entry<NodeVisitor, PendingExpressionNode> entry : all.entrySet()) {
            evaluate(entry.getValue(), entry.getKey());
        }
    }

    private void evaluate(PendingExpressionNode watch, NodeVisitor visitor) {
        DataNode row;
        synchronized (watch) {
            if (getCurrentFrame() != null) {
                watch.refresh();
            } else if (watch.dataNode == null) {
                watch.buildNode(ThemeColor.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false,
                    null, null, ReferenceOwner.CLASS);
            }
            row = watch.dataNode;
        }
        visitor.visit(row);
    }

    // What the debugger window (ToolbarHost) drives: commands, automatic steps and their delay.

    private volatile int autoDelay = 500;
    private volatile boolean autoStep;
    private volatile boolean autoResume;
    private volatile int stepSize;
    private volatile boolean spool;
    private String cursorFile;
    private int cursorLine = -1;
    private String cursorBreakpointFile;
    private int cursorBreakpointLine = -1;
    private boolean driving;
    private volatile boolean userSuspended;

    /**
     * Sets the delay in milliseconds before an automatic step or resume.
     */
    public void setMode(int delay) {
        autoDelay = delay;
    }

    /**
     * Switches automatic stepping (a step into after each stop) and automatic resuming after each
     * stop, each after delay milliseconds.
     */
    public void setLayout(boolean autoStep, boolean autoResume, int delay) {
        this.autoStep = autoStep;
        this.autoResume = autoResume;
        this.autoDelay = delay;
        listenForStops();
    }

    /**
     * 0 steps by source lines, 1 by the smallest steps the target VM makes.
     */
    public void setStepSize(int size) {
        stepSize = size;
    }

    /**
     * While on, each stop's place is sent to the debug listeners as a message.
     */
    public void setSpool(boolean on) {
        spool = on;
        listenForStops();
    }

    /**
     * Where run to cursor goes: the source file's path and the line.
     */
    public void setStatus(String path, int line) {
        synchronized (this) {
            cursorFile = path == null ? null : new java.io.File(path).getName();
            cursorLine = line;
        }
    }

    /**
     * Drops the watch rows.
     */
    public void clearAll() {
        synchronized (watches) {
            watches.clear();
        }
    }

    /**
     * Evaluates the expression typed in the window's command line once, where the target is
     * stopped, and shows the text of its value (or the error) at panel.
     */
    public void addPanel(String expression, javax.swing.JPanel panel) {
        if (expression == null || expression.trim().length() == 0) {
            return;
        }
        queueEvaluation(null, expression.trim(),
            text -> javax.swing.SwingUtilities.invokeLater(() -> MessageDialog.showInformation(panel, text)));
    }

    /**
     * Carries out a command of the window on the session: a step (over, into, out), run to
     * cursor, suspend or resume, delay being the delay for automatic steps from now on; any other
     * text is queued as code to run, its value going on the workbench under the name argument.
     */
    public void addRow(String command, Object argument, Component owner, int sendTime, int delay, int flags,
            Object location) {
        int kind = commandKind(command);
        if (kind == COMMAND_OTHER) {
            queue(new DeferredCall(this, command, (String) argument, owner, sendTime, delay, flags, location));
            return;
        }
        autoDelay = delay;
        switch (kind) {
            case COMMAND_STEP_OVER:
                stepBy(com.sun.jdi.request.StepRequest.STEP_OVER);
                break;
            case COMMAND_STEP_INTO:
                stepBy(com.sun.jdi.request.StepRequest.STEP_INTO);
                break;
            case COMMAND_STEP_OUT:
                stepBy(com.sun.jdi.request.StepRequest.STEP_OUT);
                break;
            case COMMAND_RUN_TO_CURSOR:
                runToCursor();
                break;
            case COMMAND_SUSPEND:
                if (isRunning()) {
                    getVirtualMachine().suspend();
                    userSuspended = true;
                }
                break;
            case COMMAND_RESUME:
                if (getCurrentFrame() != null) {
                    resume();
                } else if (userSuspended && isRunning()) {
                    userSuspended = false;
                    getVirtualMachine().resume();
                }
                break;
            case COMMAND_INVOKE:
                showMemberDialog(owner, MemberKind.METHOD);
                break;
            case COMMAND_NEW_INSTANCE:
                showMemberDialog(owner, MemberKind.CONSTRUCTOR);
                break;
            default:
                break;
        }
    }

    private static final int COMMAND_OTHER = 0;
    private static final int COMMAND_STEP_OVER = 1;
    private static final int COMMAND_STEP_INTO = 2;
    private static final int COMMAND_STEP_OUT = 3;
    private static final int COMMAND_RUN_TO_CURSOR = 4;
    private static final int COMMAND_SUSPEND = 5;
    private static final int COMMAND_RESUME = 6;
    private static final int COMMAND_INVOKE = 7;
    private static final int COMMAND_NEW_INSTANCE = 8;

    /**
     * Which session command a command of the debugger window's (ToolbarHost's) buttons and menus
     * is, by the commands its step over, step into, step out, run to cursor, suspend and resume
     * items carry.
     */
    private static int commandKind(String cmd) {
        if (cmd == null) {
            return COMMAND_OTHER;
        } else if (cmd.equals(ToolbarHost.STRINGS[52]) || cmd.equals(ToolbarHost.STRINGS[109])) {
            return COMMAND_STEP_OVER;
        } else if (cmd.equals(ToolbarHost.STRINGS[68]) || cmd.equals(ToolbarHost.STRINGS[71])) {
            return COMMAND_STEP_INTO;
        } else if (cmd.equals(ToolbarHost.STRINGS[45]) || cmd.equals(ToolbarHost.STRINGS[87])) {
            return COMMAND_STEP_OUT;
        } else if (cmd.equals(ToolbarHost.STRINGS[85]) || cmd.equals(ToolbarHost.STRINGS[72])) {
            return COMMAND_RUN_TO_CURSOR;
        } else if (cmd.equals(ToolbarHost.STRINGS[76]) || cmd.equals(ToolbarHost.STRINGS[64])) {
            return COMMAND_SUSPEND;
        } else if (cmd.equals(ToolbarHost.STRINGS[99])) {
            return COMMAND_INVOKE;
        } else if (cmd.equals(ToolbarHost.STRINGS[60])) {
            return COMMAND_NEW_INSTANCE;
        } else {
            return !cmd.equals(ToolbarHost.STRINGS[18]) && !cmd.equals(ToolbarHost.STRINGS[12]) ? COMMAND_OTHER
                : COMMAND_RESUME;
        }
    }

    private void stepBy(int depth) {
        if (stepSize == 0) {
            if (depth == com.sun.jdi.request.StepRequest.STEP_OVER) {
                stepOver();
            } else if (depth == com.sun.jdi.request.StepRequest.STEP_INTO) {
                stepInto();
            } else {
                stepOut();
            }
            return;
        }
        FrameContext frame = getCurrentFrame();
        if (frame == null) {
            return;
        }
        com.sun.jdi.request.EventRequestManager manager = getVirtualMachine().eventRequestManager();
        for (com.sun.jdi.request.StepRequest old : new ArrayList<com.sun.jdi.request.StepRequest>(manager.stepRequests())) {
            if (old.thread().equals(frame.getThread())) {
                manager.deleteEventRequest(old);
            }
        }
        com.sun.jdi.request.StepRequest request = manager.createStepRequest(frame.getThread(),
            com.sun.jdi.request.StepRequest.STEP_MIN, depth);
        request.addCountFilter(1);
        request.setSuspendPolicy(com.sun.jdi.request.EventRequest.SUSPEND_ALL);
        request.enable();
        resume();
    }

    private void runToCursor() {
        String file;
        int line;
        synchronized (this) {
            file = cursorFile;
            line = cursorLine;
        }
        if (file == null || line < 0 || getCurrentFrame() == null) {
            return;
        }
        if (!hasLineBreakpoint(file, line)) {
            setLineBreakpoint(file, line, true);
            synchronized (this) {
                cursorBreakpointFile = file;
                cursorBreakpointLine = line;
            }
        }
        listenForStops();
        resume();
    }

    private synchronized void listenForStops() {
        if (driving) {
            return;
        }
        driving = true;
        addSessionListener(new SessionListener() {
            @Override
            public void stopped(DebugController controller, FrameContext frame, SuspendState reason) {
                onDriverStop(frame);
            }

            @Override
            public void ended(DebugController controller) {
            }

            @Override
            public void message(DebugController controller, String text) {
            }
        });
    }

    private void onDriverStop(FrameContext frame) {
        String file;
        int line;
        synchronized (this) {
            file = cursorBreakpointFile;
            line = cursorBreakpointLine;
            cursorBreakpointFile = null;
            cursorBreakpointLine = -1;
        }
        if (file != null) {
            setLineBreakpoint(file, line, false);
        }
        if (spool) {
            String place;
            try {
                com.sun.jdi.Location location = frame.getThread().frame(frame.getFrameIndex()).location();
                place = location.sourceName() + ":" + location.lineNumber();
            } catch (IncompatibleThreadStateException | com.sun.jdi.AbsentInformationException
                    | IndexOutOfBoundsException | VMDisconnectedException e) {
                place = ExceptionMessages.getErrorMessage(e);
            }
            FileReadResult event = new FileReadResult(this, false, place);
            for (DebugListener listener : debugListeners) {
                listener.message(event);
            }
        }
        if (!autoStep && !autoResume) {
            return;
        }
        int stop = getStopCount();
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(autoDelay);
            } catch (InterruptedException e) {
                return;
            }
            if (isEnded() || getStopCount() != stop || getCurrentFrame() == null) {
                return;
            }
            if (autoStep) {
                stepBy(com.sun.jdi.request.StepRequest.STEP_INTO);
            } else if (autoResume) {
                resume();
            }
        });
        later.setDaemon(true);
        later.start();
    }

    // What the variables tree's context menu (PopupMenuBuilder) asks of the session.

    /** Puts the row on the workbench, at its top left corner. */
    @Override
    public void select(DataNode node) {
        DropHandler4 target = workbench;
        if (target != null && node != null) {
            target.dropAt(new DebugValueInfo(this, node, node.getComment(), node.getComment(), null), new Point(0, 0));
        }
    }

    /** Opens the row's path in the tree and makes it the tree's active row. */
    @Override
    public void openPath(javax.swing.tree.TreePath path, DataNode node, DebugTree tree) {
        tree.expandPath(path);
        tree.activatePath(path);
    }

    /** Shows the row's expression as the tree's tooltip. */
    @Override
    public void showTooltip(DebugTree tree, DataNode node, String expression) {
        tree.setToolTipText(expression);
        javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
    }

    @Override
    public void showMessage(String title, String text, Component parent) {
        javax.swing.JOptionPane.showMessageDialog(parent, text, title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    /** Opens the row's context menu at the tree's selected row. */
    @Override
    public void showPopup(DebugTree tree, DataNode node) {
        javax.swing.tree.TreePath path = tree.getSelectionPath();
        java.awt.Rectangle bounds = path == null ? null : tree.getPathBounds(path);
        if (bounds == null) {
            return;
        }
        DebugTree.showPopup(tree, this, tree, bounds.x, bounds.y + bounds.height);
    }

    // Requests of the debugger window's dialogs

    private final ScopeResolver scopeResolver = new ScopeFactory();

    /**
     * Makes the scopes of the viewers shown in the debugger window.
     */
    public ScopeResolver getScopeResolver() {
        return scopeResolver;
    }

    /**
     * Why text can't name a workbench variable (it is no Java identifier), or null where it can.
     */
    public String resolveText(String text) {
        if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) {
            return text;
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isJavaIdentifierPart(text.charAt(i))) {
                return text.substring(i);
            }
        }
        return null;
    }

    /**
     * Whether a workbench variable has the name already.
     */
    public boolean isValidName(String name) {
        return hasVariable(name);
    }

    private final ValueHistory history = new ValueHistory();

    /**
     * The values entered before for rows of each name.
     */
    public ValueHistory getResolver() {
        return history;
    }

    public void addCloser(DebugListener closer) {
        addDebugListener(closer);
    }

    /**
     * Queues giving the variable of the row the value of expression; done is told the error text,
     * or null once it is set.
     */
    public void addNode(DataNode node, String expression, TextCallback done) {
        queue(context -> {
            done.accept(assignValue(node, expression));
            return true;
        });
    }

    String assignValue(DataNode node, String expression) {
        String name = node.getComment();
        if (getCurrentFrame() == null) {
            return name;
        }
        EvalResult3 result = evaluateInFrame(name + " = " + expression + ";", null, true, true);
        if (result.getValue() instanceof TaggedValue) {
            return ((TaggedValue)result.getValue()).getText();
        }
        if (result.getValue() instanceof ValueWrapper) {
            return ((ValueWrapper)result.getValue()).getText();
        }
        history.add(name, expression);
        refreshSession();
        return null;
    }

    /**
     * The variables tree's menu: asks for a new value of the variable that node shows.
     */
    @Override
    public void showDialog(DebugTree parent, DataNode node, String expression) {
        VariableView view = node instanceof DataNodeImpl ? ((DataNodeImpl)node).getNode() : null;
        com.sun.jdi.Type type = view == null ? null : view.getType();
        LookupDialogs.showDialog(this, node, parent, expression, node.getComment(),
            type == null ? null : ArrayUtil.typeName(type));
    }

    /**
     * The variables tree's menu: asks for a name and puts the value of node on the workbench
     * under it.
     */
    @Override
    public void showEditDialog(DebugTree parent, DataNode node, String expression) {
        String name = InputDialogs.promptText(parent, node.getComment(), this);
        if (name != null) {
            queueShowValue(parent, node, name, true);
        }
    }

    /**
     * The member dialog's call run in the debugger (PendingShow): runs name(arguments) as code in the current frame,
     * a constructor of the dialog's class as new Type(arguments), a static method on that class; with keep (always
     * for a constructor) its value goes on the workbench under a fresh name. host (the active document window) goes
     * along as the call's payload.
     */
    public void addDialog(String name, String[] arguments, boolean keep, Object host, Component owner) {
        String call = name + "(" + String.join(", ", arguments) + ")";
        String valueName = keep ? name : null;
        if (memberType != null && memberKind == MemberKind.CONSTRUCTOR) {
            call = "new " + memberType.name() + call.substring(name.length());
            valueName = new MemberCallProvider(this).translate(memberType.name(), null);
        } else if (memberType != null) {
            List<com.sun.jdi.Method> methods = memberType.methodsByName(name);
            call = (!methods.isEmpty() && methods.get(0).isStatic() ? memberType.name() + "." : "") + call;
            valueName = keep ? new MemberCallProvider(this).translate(name, null) : null;
        }
        addRow(call, valueName, owner, 0, 0, 0, host);
    }

    private ReferenceType memberType;
    private MemberKind memberKind;

    /**
     * The debugger window's invoke and new-instance commands: the member dialog over the methods (all, inherited
     * too) or the constructors of the class the program stopped in; calls go to "this" where the frame has one.
     * Nothing while the program is not stopped.
     */
    public void showMemberDialog(Component owner, MemberKind kind) {
        FrameContext frame = getCurrentFrame();
        ReferenceType type = frame == null ? null : frame.getReferenceType();
        if (type == null) {
            return;
        }
        boolean hasThis;
        List<JdiMemberInfo> members = new ArrayList<>();
        try {
            com.sun.jdi.StackFrame stack = frame.getStackFrame();
            hasThis = stack != null && stack.thisObject() != null;
            for (com.sun.jdi.Method method : kind == MemberKind.CONSTRUCTOR ? type.methods() : type.allMethods()) {
                if (method.isConstructor() == (kind == MemberKind.CONSTRUCTOR) && !method.isStaticInitializer()
                        && !method.isSynthetic() && !method.isBridge()) {
                    members.add(new JdiMemberInfo(method, type));
                }
            }
        } catch (com.sun.jdi.InvalidStackFrameException | com.sun.jdi.VMDisconnectedException e) {
            return;
        }
        memberType = type;
        memberKind = kind;
        int inherited = java.lang.reflect.Modifier.PUBLIC | java.lang.reflect.Modifier.PROTECTED;
        ModelContext[] scopes = {new ModelContext(type.name(), 0),
            new ModelContext(java.lang.reflect.Modifier.toString(inherited), inherited),
            new ModelContext(java.lang.reflect.Modifier.toString(java.lang.reflect.Modifier.PUBLIC),
                java.lang.reflect.Modifier.PUBLIC)};
        ModelContext[] filters = {new ModelContext(type.name(), 0),
            new ModelContext(java.lang.reflect.Modifier.toString(java.lang.reflect.Modifier.STATIC),
                java.lang.reflect.Modifier.STATIC)};
        ToolbarHost host = owner instanceof ToolbarHost ? (ToolbarHost)owner : ActionRouter.getInstance().getExtensions();
        new MemberSelectDialog(owner, members, kind, new MemberCallProvider(this), hasThis ? "this" : null, type.name(),
            type.name(), filters, hasThis || kind == MemberKind.CONSTRUCTOR ? 0 : 1, scopes, 0, host);
    }
}
