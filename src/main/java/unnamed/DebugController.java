package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.VMStartException;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The debugger session: one target VM, launched or attached, its line breakpoints and field
 * watchpoints, stepping, threads and the current frame. Events are taken from the VM's queue on a
 * thread of the session; requests from other threads are queued (ContextFilter) and run there.
 * No Swing here: the debugger window listens through SessionListener.
 */
public class DebugController {

    static int attachErrorCount;

    /** The order of fields in the variables tree unless a view sets its own. */
    static final Comparator<Field> defaultOrder = new FieldComparator(FieldComparator.SORT_BY_NAME);

    /**
     * Told about stops and ends of the session, and about requests that could not be carried out.
     */
    public interface SessionListener {
        /**
         * stopped and ended are called on the session's event thread. message is called on
         * whichever thread reported.
         */
        void stopped(DebugController controller, FrameContext frame, SuspendState reason);

        void ended(DebugController controller);

        void message(DebugController controller, String text);
    }

    /**
     * Queued requests run at least this often while no events arrive.
     */
    private static final long POLL_MILLIS = 100;

    private VirtualMachine vm;
    private Process process;
    private Thread eventThread;
    private volatile boolean running;
    private volatile boolean ended;

    /**
     * Guards currentFrame, suspendState and stopCount, and waitForStop waits on it. The
     * breakpoint, watch and tree state is guarded by the controller itself through its
     * synchronized methods.
     */
    private final Object lock = new Object();
    private FrameContext currentFrame;
    private SuspendState suspendState = SuspendState.NOT_SUSPENDED_BY_EVENT;
    private int stopCount;

    /**
     * Changed only under its own monitor. runRequests works on a copy, so accept runs without
     * holding it.
     */
    private final List<ContextFilter> requests = new ArrayList<ContextFilter>();
    private final List<SessionListener> listeners = new ArrayList<SessionListener>();
    private final List<String> messages = new ArrayList<String>();

    /** Line breakpoints by source file name, then line. */
    private final Map<String, Map<Integer, List<BreakpointRequest>>> breakpoints
        = new LinkedHashMap<String, Map<Integer, List<BreakpointRequest>>>();
    /**
     * One request per source file name, made the first time a line of that file gets a breakpoint.
     */
    private final Map<String, ClassPrepareRequest> sourcePrepareRequests = new HashMap<String, ClassPrepareRequest>();

    /** Watchpoints by "class.field", access and modification apart. */
    private final Map<String, WatchpointState> modificationWatches = new HashMap<String, WatchpointState>();
    private final Map<String, WatchpointState> accessWatches = new HashMap<String, WatchpointState>();
    private final Map<String, ClassPrepareRequest> classPrepareRequests = new HashMap<String, ClassPrepareRequest>();

    /** Watchpoints on a field of one object, by "class.field@id". */
    private final Map<String, WatchpointRequest> instanceModificationWatches = new HashMap<String, WatchpointRequest>();
    private final Map<String, WatchpointRequest> instanceAccessWatches = new HashMap<String, WatchpointRequest>();

    /** Variables the user made from values (the workbench), by name. */
    private final Map<String, VariableRequest> workbench = new LinkedHashMap<String, VariableRequest>();

    private boolean instanceFieldsInThis;
    private String invoking;
    private SwingTreeNode<DataNode> variablesRoot;
    private FieldGroupsNode fieldGroups;
    private final VariableView placeholder;

    public DebugController() {
        // A row with no value and empty text, put under collapsed rows until they are filled.
        placeholder = new VariableView(this) {
            @Override
            public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> otherVariables,
                    ReferenceType exclude) {
                return "";
            }

            @Override
            public boolean hasValue() {
                return false;
            }
        };
        placeholder.buildNode(ThemeColor.NOT_APPLICABLE, false, true, false, null, null, null, null, null, false, null,
            null, ReferenceOwner.CLASS);
    }

    // Starting and ending

    /**
     * Starts mainClass in a new VM through the default launching connector. It stays suspended
     * until resume, so breakpoints can be set first.
     */
    public void launch(String mainClass, String options) throws IOException, VMStartException,
            IllegalConnectorArgumentsException {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        // With the default launching connector, "main" takes the class name followed by any
        // program arguments, and "options" takes the VM options.
        arguments.get("main").setValue(mainClass);
        if (options != null) {
            arguments.get("options").setValue(options);
        }
        VirtualMachine launched = connector.launch(arguments);
        start(launched, launched.process());
    }

    /**
     * Attaches to a VM listening on host:port, waiting at most timeoutMillis; returns the error
     * text, or null when attached.
     */
    public String attach(String host, int port, long timeoutMillis) throws InterruptedException {
        AttachingConnector connector = null;
        for (AttachingConnector c : Bootstrap.virtualMachineManager().attachingConnectors()) {
            // Where there are several dt_socket connectors, the last one wins.
            if (c.transport().name().equals("dt_socket")) {
                connector = c;
            }
        }
        if (connector == null) {
            // The name of the missing transport serves as the error text.
            return "dt_socket";
        }
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("hostname").setValue(host);
        arguments.get("port").setValue(String.valueOf(port));
        VmAttacher attacher = new VmAttacher(connector, arguments);
        // A daemon thread, so an attach that never returns does not keep this JVM alive.
        attacher.setDaemon(true);
        attacher.start();
        // Returns after timeoutMillis even if the attach is still running. A timeoutMillis of 0
        // waits without limit.
        attacher.join(timeoutMillis);
        VirtualMachine attached = VmAttacher.getVm(attacher);
        attacher.release();
        if (attached == null) {
            String error = VmAttacher.getErrorMessage(attacher);
            // Without an error text, the address stands in its place, as in "localhost:8000".
            return error == null ? host + ":" + port : error;
        }
        start(attached, null);
        return null;
    }

    private void start(VirtualMachine target, Process targetProcess) {
        vm = target;
        process = targetProcess;
        running = true;
        // A launched target's output is read and discarded so the target cannot block on a full
        // pipe.
        if (process != null) {
            drain(process.getInputStream());
            drain(process.getErrorStream());
        }
        // Started last, so the loop finds vm already set.
        eventThread = new Thread(this::eventLoop, "debugger events");
        eventThread.setDaemon(true);
        eventThread.start();
    }

    private static void drain(java.io.InputStream in) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                while (in.read(buffer) >= 0) {
                    // The target's output is not shown by the session.
                }
            } catch (IOException e) {
                // Stream closed with the target.
            }
        }, "debugger target output");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Ends the session: kills a launched VM, lets an attached one go.
     */
    public void dispose() {
        // Stops the loop, which sees the flag within one POLL_MILLIS wait.
        running = false;
        VirtualMachine target = vm;
        if (target != null) {
            try {
                if (process != null) {
                    target.exit(1);
                } else {
                    target.dispose();
                }
            } catch (VMDisconnectedException e) {
                // Already gone.
            }
        }
        if (process != null) {
            // Also runs after exit, in case exit left the process alive or the VM was already
            // gone.
            process.destroyForcibly();
        }
        // A listener that disposes from the event thread must not join it, because the thread
        // would wait for itself.
        if (eventThread != null && eventThread != Thread.currentThread()) {
            try {
                // Waits at most 2 seconds for the loop to finish and notify the listeners.
                eventThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public VirtualMachine getVirtualMachine() {
        return vm;
    }

    public boolean isEnded() {
        return ended;
    }

    public void addSessionListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeSessionListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<SessionListener> listenersCopy() {
        synchronized (listeners) {
            return new ArrayList<SessionListener>(listeners);
        }
    }

    private void report(String text) {
        synchronized (messages) {
            messages.add(text);
        }
        // Listeners are called on a copy, outside the listeners monitor, so a listener can remove
        // itself.
        for (SessionListener listener : listenersCopy()) {
            listener.message(this, text);
        }
    }

    /**
     * The texts of requests that could not be carried out, oldest first.
     */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }

    // The event loop

    private void eventLoop() {
        EventQueue queue = vm.eventQueue();
        try {
            while (running) {
                // Returns null after POLL_MILLIS without events, so queued requests still run
                // while the target is suspended or quiet.
                EventSet set = queue.remove(POLL_MILLIS);
                if (set == null) {
                    runRequests();
                    continue;
                }
                // The events of one set share one suspension. The set is resumed once, and only if
                // none of its events stopped the target.
                boolean resume = true;
                LocatableEvent stopEvent = null;
                SuspendState reason = null;
                for (Event event : set) {
                    if (event instanceof VMStartEvent) {
                        // A launched target stays suspended at start until resume.
                        resume = false;
                    } else if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
                        running = false;
                        resume = false;
                    } else if (event instanceof ClassPrepareEvent) {
                        // Preparing a class only adds requests, and the set is resumed afterwards.
                        classPrepared(((ClassPrepareEvent)event).referenceType());
                    } else if (event instanceof BreakpointEvent) {
                        resume = false;
                        stopEvent = (LocatableEvent)event;
                        reason = SuspendState.BREAKPOINT;
                    } else if (event instanceof StepEvent) {
                        // JDI allows one step request per thread, so each request is deleted when
                        // its event arrives to leave room for the next step.
                        vm.eventRequestManager().deleteEventRequest(event.request());
                        resume = false;
                        stopEvent = (LocatableEvent)event;
                        reason = SuspendState.STEP;
                    } else if (event instanceof WatchpointEvent) {
                        resume = false;
                        stopEvent = (LocatableEvent)event;
                        reason = SuspendState.WATCHPOINT;
                    }
                }
                // Where several events in one set stop the target, the last one gives the frame
                // and the reason.
                if (stopEvent != null) {
                    stop(stopEvent, reason);
                }
                // A VM that died or disconnected is not resumed.
                if (resume && running) {
                    set.resume();
                }
                runRequests();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (VMDisconnectedException e) {
            // The target went away.
        } finally {
            // Clears the frame and wakes waitForStop, which then sees ended and returns null.
            running = false;
            ended = true;
            synchronized (lock) {
                currentFrame = null;
                lock.notifyAll();
            }
            for (SessionListener listener : listenersCopy()) {
                listener.ended(this);
            }
        }
    }

    private void stop(LocatableEvent event, SuspendState reason) {
        // Frame 0 is the top frame of the stopped thread.
        FrameContext frame = new FrameContext(event.thread(), 0);
        synchronized (lock) {
            currentFrame = frame;
            suspendState = reason;
        }
        // The tree is built before stopCount rises, so a waiter woken by the new count finds the
        // tree for this stop.
        refreshSession();
        synchronized (lock) {
            stopCount++;
            lock.notifyAll();
        }
        for (SessionListener listener : listenersCopy()) {
            listener.stopped(this, frame, reason);
        }
    }

    /**
     * Waits until the target stops after the stop counted by afterStop, or ends, or timeoutMillis
     * pass. Returns the frame it stopped in, or null.
     */
    public FrameContext waitForStop(int afterStop, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            // stopCount only grows. Pass the count read before resuming: from 3, the stop that
            // makes it 4 returns.
            while (stopCount <= afterStop && !ended) {
                long left = deadline - System.currentTimeMillis();
                // Timed out. A timeoutMillis of 0 returns null at once instead of waiting forever.
                if (left <= 0) {
                    return null;
                }
                lock.wait(left);
            }
            // An end without a newer stop gives null.
            return stopCount > afterStop ? currentFrame : null;
        }
    }

    public int getStopCount() {
        synchronized (lock) {
            return stopCount;
        }
    }

    public FrameContext getCurrentFrame() {
        synchronized (lock) {
            return currentFrame;
        }
    }

    /**
     * The viewer API's view of the current frame, or null while the target has not stopped.
     */
    public JdiDebugContext getDebugContext() {
        FrameContext frame = getCurrentFrame();
        return frame == null ? null : new JdiDebugContext(frame, this);
    }

    /**
     * Makes frame the current one (another frame of the stopped thread, or another suspended
     * thread) and builds the variables tree for it.
     */
    public void selectFrame(FrameContext frame) {
        synchronized (lock) {
            currentFrame = frame;
        }
        refreshSession();
    }

    public SuspendState getSuspendState() {
        synchronized (lock) {
            return suspendState;
        }
    }

    // Queued requests

    /**
     * Queues a request to run on the session's thread.
     */
    public void queue(ContextFilter request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    private void runRequests() {
        List<ContextFilter> pending;
        synchronized (requests) {
            if (requests.isEmpty()) {
                return;
            }
            // Works on a copy, so accept can queue new requests. Those run in the next round.
            pending = new ArrayList<ContextFilter>(requests);
        }
        for (ContextFilter request : pending) {
            boolean done;
            try {
                // Each request gets a new context, null while the target runs.
                done = request.accept(getDebugContext());
            } catch (RuntimeException e) {
                report(ExceptionMessages.getErrorMessage(e));
                // A request that throws is reported and dropped, not tried again.
                done = true;
            }
            if (done) {
                synchronized (requests) {
                    requests.remove(request);
                }
            }
        }
    }

    // Running

    public void resume() {
        synchronized (lock) {
            // The frame is cleared before the VM runs, so getReadiness and the tree stop using it.
            currentFrame = null;
            suspendState = SuspendState.NOT_SUSPENDED_BY_EVENT;
        }
        vm.resume();
    }

    public void stepOver() {
        step(StepRequest.STEP_OVER);
    }

    public void stepInto() {
        step(StepRequest.STEP_INTO);
    }

    public void stepOut() {
        step(StepRequest.STEP_OUT);
    }

    private void step(int depth) {
        FrameContext frame = getCurrentFrame();
        if (frame == null) {
            return;
        }
        EventRequestManager manager = vm.eventRequestManager();
        ThreadReference thread = frame.getThread();
        // Copied because deleting a request changes the manager's list. A second step request for
        // the thread would make createStepRequest fail.
        for (StepRequest old : new ArrayList<StepRequest>(manager.stepRequests())) {
            if (old.thread().equals(thread)) {
                manager.deleteEventRequest(old);
            }
        }
        StepRequest request = manager.createStepRequest(thread, StepRequest.STEP_LINE, depth);
        // A count filter of 1 reports only the first step event.
        request.addCountFilter(1);
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
        // resume clears the current frame, which is why the thread was read first. The StepEvent
        // then suspends all threads.
        resume();
    }

    // Threads

    /**
     * The target's threads, each with its thread group nodes above it.
     */
    public List<ThreadReference> getThreads() {
        return new ArrayList<ThreadReference>(vm.allThreads());
    }

    public Map<ThreadReference, ThreadGroupNode> getThreadGroups() {
        Map<ThreadGroupReference, ThreadGroupNode> groups = new HashMap<ThreadGroupReference, ThreadGroupNode>();
        Map<ThreadReference, ThreadGroupNode> result = new LinkedHashMap<ThreadReference, ThreadGroupNode>();
        for (ThreadReference thread : vm.allThreads()) {
            // Thread groups are shared: each group gets one node, with its parents made first.
            result.put(thread, groupNode(thread.threadGroup(), groups));
        }
        return result;
    }

    private static ThreadGroupNode groupNode(ThreadGroupReference group, Map<ThreadGroupReference, ThreadGroupNode> groups) {
        // The top group has no parent, which ends the recursion.
        if (group == null) {
            return null;
        }
        ThreadGroupNode node = groups.get(group);
        if (node == null) {
            node = new ThreadGroupNode(group, groupNode(group.parent(), groups));
            groups.put(group, node);
        }
        return node;
    }

    // Line breakpoints

    /**
     * Sets or clears a line breakpoint in a source file (by its file name, as in the class files'
     * SourceFile attribute). Classes of the file loaded later get it when they are prepared.
     */
    public synchronized void setLineBreakpoint(String filename, int line, boolean state) {
        // Only the file name counts, so "src/a/Foo.java" and "Foo.java" are the same breakpoint,
        // as are files of the same name in different directories.
        String source = new java.io.File(filename).getName();
        Map<Integer, List<BreakpointRequest>> lines = breakpoints.get(source);
        if (!state) {
            if (lines != null) {
                List<BreakpointRequest> set = lines.remove(line);
                if (set != null) {
                    vm.eventRequestManager().deleteEventRequests(set);
                }
            }
            return;
        }
        if (lines == null) {
            lines = new HashMap<Integer, List<BreakpointRequest>>();
            breakpoints.put(source, lines);
        }
        // Already set and resolved. A line with an empty list, where no class gave it a location
        // yet, is tried again.
        if (lines.containsKey(line) && !lines.get(line).isEmpty()) {
            return;
        }
        // The list is put in place before resolving, because addBreakpoint appends to it.
        lines.put(line, new ArrayList<BreakpointRequest>());
        boolean loaded = false;
        for (ReferenceType type : vm.allClasses()) {
            if (isFromSource(type, source)) {
                // loaded is true where a method of a loaded class of the file spans the line.
                loaded |= hasMethodAround(type, line);
                addBreakpoint(type, source, line);
            }
        }
        // A line inside a method of a loaded class that got no location is reported, for example a
        // blank line or a comment in a method body.
        if (loaded && lines.get(line).isEmpty()) {
            report(source + ":" + line);
        }
        // One class-prepare request per file, which stays after that file's breakpoints are
        // cleared. Classes prepared later get the lines in classPrepared.
        if (!sourcePrepareRequests.containsKey(source)) {
            ClassPrepareRequest request = vm.eventRequestManager().createClassPrepareRequest();
            request.addSourceNameFilter(source);
            // SUSPEND_ALL puts the breakpoints in place before the new class runs. The event loop
            // resumes the set afterwards.
            request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            request.enable();
            sourcePrepareRequests.put(source, request);
        }
    }

    public synchronized boolean hasLineBreakpoint(String filename, int line) {
        Map<Integer, List<BreakpointRequest>> lines = breakpoints.get(new java.io.File(filename).getName());
        return lines != null && lines.containsKey(line) && !lines.get(line).isEmpty();
    }

    private static boolean isFromSource(ReferenceType type, String source) {
        try {
            // Only prepared classes match, and classes without source information never do.
            return type.isPrepared() && type.sourceName().equals(source);
        } catch (AbsentInformationException e) {
            return false;
        }
    }

    private static boolean hasMethodAround(ReferenceType type, int line) {
        for (com.sun.jdi.Method method : type.methods()) {
            // A method with no lines keeps first above last, so it never matches.
            int first = Integer.MAX_VALUE;
            int last = Integer.MIN_VALUE;
            try {
                for (Location location : method.allLineLocations()) {
                    first = Math.min(first, location.lineNumber());
                    last = Math.max(last, location.lineNumber());
                }
            } catch (AbsentInformationException e) {
                // Methods without line information are skipped.
                continue;
            }
            if (first <= line && line <= last) {
                return true;
            }
        }
        return false;
    }

    private void addBreakpoint(ReferenceType type, String source, int line) {
        List<Location> locations;
        try {
            locations = type.locationsOfLine(line);
        } catch (AbsentInformationException e) {
            return;
        }
        if (locations.isEmpty()) {
            return;
        }
        // Each class gets one request per line, at the first location of that line.
        BreakpointRequest request = vm.eventRequestManager().createBreakpointRequest(locations.get(0));
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
        // Relies on setLineBreakpoint or classPrepared having put the list for the line.
        breakpoints.get(source).get(line).add(request);
    }

    /**
     * Runs on the event thread and is synchronized with the setters, which change the same maps.
     */
    private synchronized void classPrepared(ReferenceType type) {
        String source;
        try {
            source = type.sourceName();
        } catch (AbsentInformationException e) {
            source = null;
        }
        Map<Integer, List<BreakpointRequest>> lines = source == null ? null : breakpoints.get(source);
        if (lines != null) {
            for (Iterator<Map.Entry<Integer, List<BreakpointRequest>>> it = lines.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, List<BreakpointRequest>> entry = it.next();
                // Each class of the file adds its own request to the line's list.
                addBreakpoint(type, source, entry.getKey());
                // Reported only while no class has given the line a location and this class has a
                // method that spans it.
                if (entry.getValue().isEmpty() && hasMethodAround(type, entry.getKey())) {
                    report(source + ":" + entry.getKey());
                }
            }
        }
        // The fields of every prepared class are checked against the pending watches, using the
        // same "class.field" key as setWatchpoint.
        for (Field field : ArrayUtil.fieldsOf(type)) {
            String key = ArrayUtil.typeName(type) + "." + ArrayUtil.fieldName(field);
            WatchpointState modification = modificationWatches.get(key);
            if (modification != null && WatchpointState.getRequest(modification) == null) {
                createWatchpoint(modification, field, true);
            }
            WatchpointState access = accessWatches.get(key);
            if (access != null && WatchpointState.getRequest(access) == null) {
                createWatchpoint(access, field, false);
            }
        }
    }

    // Field watchpoints

    /**
     * Sets or clears a watchpoint on a field, for modification or for access. A class not loaded
     * yet gets it when it is prepared.
     */
    public synchronized void setWatchpoint(String className, String fieldName, boolean on, boolean modification) {
        // Without the VM capability no watch is kept, and the key goes to the messages.
        if (modification ? !vm.canWatchFieldModification() : !vm.canWatchFieldAccess()) {
            report(className + "." + fieldName);
            return;
        }
        Map<String, WatchpointState> watches = modification ? modificationWatches : accessWatches;
        String key = className + "." + fieldName;
        if (!on) {
            WatchpointState state = watches.remove(key);
            if (state != null && WatchpointState.getRequest(state) != null) {
                vm.eventRequestManager().deleteEventRequest(WatchpointState.getRequest(state));
            }
            return;
        }
        // Already watched, or waiting for its class.
        if (watches.containsKey(key)) {
            return;
        }
        // Kept with a null request until a class of that name is prepared.
        WatchpointState state = new WatchpointState(null);
        watches.put(key, state);
        List<ReferenceType> types = vm.classesByName(className);
        // Only the first prepared class of the name gets the watch, even where several class
        // loaders loaded one.
        for (ReferenceType type : types) {
            if (type.isPrepared()) {
                Field field = type.fieldByName(fieldName);
                if (field == null) {
                    // A field the loaded class lacks is not kept as a pending watch.
                    watches.remove(key);
                    report(key);
                    return;
                }
                createWatchpoint(state, field, modification);
                return;
            }
        }
        // A class-prepare request by class name, which stays after the watch is cleared.
        if (!classPrepareRequests.containsKey(className)) {
            ClassPrepareRequest request = vm.eventRequestManager().createClassPrepareRequest();
            request.addClassFilter(className);
            request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            request.enable();
            classPrepareRequests.put(className, request);
        }
    }

    private void createWatchpoint(WatchpointState state, Field field, boolean modification) {
        EventRequestManager manager = vm.eventRequestManager();
        WatchpointRequest request = modification ? manager.createModificationWatchpointRequest(field)
            : manager.createAccessWatchpointRequest(field);
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
        WatchpointState.setRequest(state, request);
    }

    public synchronized boolean isModificationWatched(String className, String fieldName) {
        return modificationWatches.containsKey(className + "." + fieldName);
    }

    public synchronized boolean isAccessWatched(String className, String fieldName) {
        return accessWatches.containsKey(className + "." + fieldName);
    }

    public synchronized void setWatchpoints(DataNode value, boolean on, boolean all, boolean modification) {
        // Throws ClassCastException for a DataNode that is not a DataNodeImpl.
        VariableView view = ((DataNodeImpl)value).getNode();
        if (!(view instanceof FieldNode)) {
            return;
        }
        FieldNode node = (FieldNode)view;
        String className = ArrayUtil.getDeclaringTypeName(node.field);
        String fieldName = ArrayUtil.fieldName(node.field);
        // With all set, or for a static field that has no object, the watch is by class and field.
        if (all || node.objectRef == null) {
            setWatchpoint(className, fieldName, on, modification);
            return;
        }
        Map<String, WatchpointRequest> watches = modification ? instanceModificationWatches : instanceAccessWatches;
        String key = instanceKey(node);
        // Any old watch on this instance is dropped first, so turning a watch on replaces it.
        WatchpointRequest old = watches.remove(key);
        if (old != null) {
            vm.eventRequestManager().deleteEventRequest(old);
        }
        if (!on) {
            return;
        }
        // The capability is checked only after the old request is gone, so turning a watch off
        // works on any VM.
        if (modification ? !vm.canWatchFieldModification() : !vm.canWatchFieldAccess()) {
            report(className + "." + fieldName);
            return;
        }
        EventRequestManager manager = vm.eventRequestManager();
        WatchpointRequest request = modification ? manager.createModificationWatchpointRequest(node.field)
            : manager.createAccessWatchpointRequest(node.field);
        // Only accesses or changes on this one object stop the target.
        request.addInstanceFilter(node.objectRef);
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
        watches.put(key, request);
    }

    private static String instanceKey(FieldNode node) {
        return ArrayUtil.getDeclaringTypeName(node.field) + "." + ArrayUtil.fieldName(node.field) + "@"
            + node.objectRef.uniqueID();
    }

    /**
     * Whether the field of the node is watched for modification: for every object (all) or for
     * the node's own object.
     */
    synchronized boolean isModificationWatched(FieldNode node, boolean all) {
        if (all || node.objectRef == null) {
            // For a static field asked with all false, this gives false, not the class-wide watch.
            return all && isModificationWatched(ArrayUtil.getDeclaringTypeName(node.field), ArrayUtil.fieldName(node.field));
        }
        return instanceModificationWatches.containsKey(instanceKey(node));
    }

    synchronized boolean isAccessWatched(FieldNode node, boolean all) {
        if (all || node.objectRef == null) {
            return all && isAccessWatched(ArrayUtil.getDeclaringTypeName(node.field), ArrayUtil.fieldName(node.field));
        }
        return instanceAccessWatches.containsKey(instanceKey(node));
    }

    // Running code in the target

    /**
     * Why code can't be run in the thread now, or null when it can: the thread has to be the
     * one stopped by the last event, as JDI invokes only in such a thread.
     */
    public String checkCanInvoke(ThreadReference thread) {
        if (vm == null || ended) {
            return "ended";
        }
        FrameContext frame = getCurrentFrame();
        if (frame == null || !frame.getThread().equals(thread)) {
            return ArrayUtil.threadName(thread) + ": not stopped by an event";
        }
        if (!ArrayUtil.isSuspended(thread)) {
            return ArrayUtil.threadName(thread) + ": running";
        }
        return null;
    }

    /**
     * Whether an invocation in the target is under way, so no other one can start.
     */
    public synchronized boolean isInvokeBlocked() {
        return invoking != null;
    }

    /**
     * Marks an invocation (described by what) in thread as under way, and disables the
     * breakpoints and watchpoints so that the invoked code does not stop in them. Returns what
     * restoreInvokeSetting needs to undo it.
     */
    public synchronized Object applyInvokeSetting(String what, ThreadReference thread) {
        // invoking must not be null while the invocation runs, because isInvokeBlocked and
        // findThread test it.
        invoking = what == null ? "" : what;
        List<EventRequest> disabled = new ArrayList<EventRequest>();
        EventRequestManager manager = vm.eventRequestManager();
        List<EventRequest> requests = new ArrayList<EventRequest>();
        requests.addAll(manager.breakpointRequests());
        requests.addAll(manager.modificationWatchpointRequests());
        requests.addAll(manager.accessWatchpointRequests());
        for (EventRequest request : requests) {
            // Only enabled requests are kept, so restoring does not turn on requests that were
            // off.
            if (request.isEnabled()) {
                request.disable();
                disabled.add(request);
            }
        }
        // With SUSPEND_ALL, a class prepared by the invoked code would suspend the target until
        // the event loop resumes it, and the loop may be the thread waiting for the invocation.
        setClassPreparePolicy(EventRequest.SUSPEND_NONE);
        return disabled;
    }

    private void setClassPreparePolicy(int policy) {
        for (ClassPrepareRequest request : vm.eventRequestManager().classPrepareRequests()) {
            // JDI lets the suspend policy change only while the request is disabled.
            request.disable();
            request.setSuspendPolicy(policy);
            request.enable();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void restoreInvokeSetting(ThreadReference thread, Object setting) {
        invoking = null;
        for (EventRequest request : (List<EventRequest>)setting) {
            try {
                request.enable();
            } catch (com.sun.jdi.request.InvalidRequestStateException e) {
                // Deleted meanwhile.
            }
        }
        // Every class-prepare request goes back to SUSPEND_ALL, the policy they are all made with.
        setClassPreparePolicy(EventRequest.SUSPEND_ALL);
    }

    /**
     * Loads and prepares a class in the target through Class.forName, run in thread. Returns the
     * class, or null where it can't be loaded.
     */
    public ReferenceType loadClass(String className, ThreadReference thread) {
        // No loading in a thread not stopped by the last event, or while another invocation runs.
        if (checkCanInvoke(thread) != null || isInvokeBlocked()) {
            return null;
        }
        List<ReferenceType> classes = vm.classesByName("java.lang.Class");
        if (classes.isEmpty()) {
            return null;
        }
        com.sun.jdi.ClassType classClass = (com.sun.jdi.ClassType)classes.get(0);
        // The one-argument forName also initializes the class, so its static initializers run in
        // the target.
        com.sun.jdi.Method forName = classClass.concreteMethodByName("forName", "(Ljava/lang/String;)Ljava/lang/Class;");
        if (forName == null) {
            return null;
        }
        // Breakpoints and watchpoints are off while forName runs. The finally block turns them
        // back on on every path.
        Object setting = applyInvokeSetting(className, thread);
        try {
            Value loaded = classClass.invokeMethod(thread, forName,
                java.util.Collections.<Value>singletonList(vm.mirrorOf(className)), ObjectReference.INVOKE_SINGLE_THREADED);
            return loaded instanceof com.sun.jdi.ClassObjectReference
                ? ((com.sun.jdi.ClassObjectReference)loaded).reflectedType() : null;
        } catch (com.sun.jdi.InvocationException e) {
            // An exception thrown in the target, such as ClassNotFoundException, gives null
            // without a message.
            return null;
        } catch (com.sun.jdi.InvalidTypeException | com.sun.jdi.ClassNotLoadedException
                | com.sun.jdi.IncompatibleThreadStateException e) {
            report(className + ": " + ExceptionMessages.getErrorMessage(e));
            return null;
        } finally {
            restoreInvokeSetting(thread, setting);
        }
    }

    /**
     * A class of the target by name: a loaded one, else one loaded now.
     */
    public ReferenceType findClass(String className, ThreadReference thread) {
        for (ReferenceType type : vm.classesByName(className)) {
            // Only prepared classes count. An unprepared one is loaded through forName.
            if (type.isPrepared()) {
                return type;
            }
        }
        return loadClass(className, thread);
    }

    /**
     * The major Java version of the target VM (8 for "1.8.0_...", 17 for "17.0.2").
     */
    public int getTargetMajorVersion() {
        String version = vm.version();
        // For example, "1.8.0_292" splits into 1, 8, 0 and 292. A version text with no digits
        // gives 0.
        String[] parts = version.split("[^0-9]+");
        int first = 0;
        int index = 0;
        // Leading non-digits leave an empty first part, which is skipped.
        while (index < parts.length && parts[index].isEmpty()) {
            index++;
        }
        if (index < parts.length) {
            first = Integer.parseInt(parts[index]);
        }
        if (first == 1 && index + 1 < parts.length) {
            return Integer.parseInt(parts[index + 1]);
        }
        return first;
    }

    /**
     * The source path of a location (as in its class file), or null where there is none.
     */
    public String getSourcePath(Location location) {
        if (location == null) {
            return null;
        }
        try {
            return location.sourcePath();
        } catch (AbsentInformationException e) {
            return null;
        }
    }

    /**
     * Ready while the target stays stopped where it is now: evaluations in the frame give up
     * once it is not.
     */
    public Readiness getReadiness() {
        // The count is taken now, so any later stop, resume or end makes it not ready. An
        // evaluation begun at stop 5 gives up once a step brings stop 6.
        final int stop = getStopCount();
        return () -> !ended && getStopCount() == stop && getCurrentFrame() != null;
    }

    // The variables tree

    public StackFrame getCurrentStackFrame() {
        FrameContext frame = getCurrentFrame();
        return frame == null ? null : frame.getStackFrame();
    }

    /**
     * The tree has nothing to show while the target runs or after it ended.
     */
    public boolean isDisabled() {
        return ended || getCurrentFrame() == null;
    }

    /**
     * Whether the instance fields are shown under "this" only, without a group of their own.
     */
    public boolean showsInstanceFields() {
        return instanceFieldsInThis;
    }

    public void setShowsInstanceFields(boolean instanceFieldsInThis) {
        this.instanceFieldsInThis = instanceFieldsInThis;
    }

    /**
     * The row put below a collapsed row that has children not loaded yet.
     */
    VariableView getPlaceholder() {
        return placeholder;
    }

    public boolean isDalvikVm() {
        return vm != null && vm.name().toLowerCase().contains("dalvik");
    }

    public List<Type> findTypesByName(String name) {
        List<Type> types = new ArrayList<Type>();
        if (vm != null && name != null) {
            types.addAll(vm.classesByName(name));
        }
        return types;
    }

    /**
     * The rows of the current frame as last refreshed: its local variables, the workbench
     * variables, then the row of the field groups ("this", static and instance fields). Null
     * while the target has not stopped.
     */
    public synchronized SwingTreeNode<DataNode> getVariablesTree() {
        return variablesRoot;
    }

    /**
     * Builds the variables tree for the current frame again, keeping expanded rows expanded and
     * marking values changed since the last build.
     */
    public synchronized void refreshSession() {
        StackFrame frame = getCurrentStackFrame();
        if (frame == null) {
            variablesRoot = null;
            return;
        }
        List<VariableView> locals = new ArrayList<VariableView>();
        try {
            List<com.sun.jdi.LocalVariable> variables = frame.visibleVariables();
            Map<com.sun.jdi.LocalVariable, Value> values = frame.getValues(variables);
            for (com.sun.jdi.LocalVariable variable : variables) {
                Type type;
                try {
                    type = variable.type();
                } catch (com.sun.jdi.ClassNotLoadedException e) {
                    // A type not loaded yet leaves the row without a type.
                    type = null;
                }
                locals.add(new ValueNode(this, values.get(variable), type, variable.name(), null, false));
            }
        } catch (AbsentInformationException | InvalidStackFrameException e) {
            // Compiled without -g or the frame went away: no locals.
        }
        // Workbench rows follow the locals in the order they were added.
        locals.addAll(workbench.values());
        if (fieldGroups == null) {
            // Made once and kept, so its row is found again by identity below.
            fieldGroups = new FieldGroupsNode(this);
        }
        fieldGroups.buildNode(ThemeColor.NOT_APPLICABLE, false, false, false, null, null, null, null, null, true, null,
            null, ReferenceOwner.CLASS);
        List<DataNode> previous = new ArrayList<DataNode>();
        GenericTreeNode<DataNode> group = null;
        if (variablesRoot == null) {
            variablesRoot = new SwingTreeNode<DataNode>(fieldGroups.dataNode, null, true, true);
        } else {
            for (int i = 0; i < variablesRoot.getChildCount(); i++) {
                GenericTreeNode<DataNode> child = variablesRoot.getChildAt2(i);
                // The field-groups row is set apart. The other old rows serve to mark changed
                // values.
                if (((DataNodeImpl)child.getUserObject()).getNode() == fieldGroups) {
                    group = child;
                } else {
                    previous.add(child.getUserObject());
                }
            }
            variablesRoot.setUserObject(fieldGroups.dataNode);
        }
        // buildChildNodes removes every child of the root, including the field-groups row, so that
        // row is added back afterwards.
        buildChildNodes(variablesRoot, locals, previous, false, false, null, null, ReferenceOwner.CLASS);
        if (group == null) {
            group = variablesRoot.createChild(fieldGroups.dataNode, true, true);
        } else {
            group.setUserObject(fieldGroups.dataNode);
        }
        fieldGroups.populateChildren(group, false, false);
        // Added last, below the locals and the workbench.
        variablesRoot.addChild(group);
    }

    /**
     * Builds the rows of every workbench variable and the variables tree again.
     */
    public synchronized void refreshAll() {
        for (VariableRequest variable : workbench.values()) {
            variable.refresh();
        }
        refreshSession();
    }

    public synchronized boolean hasVariable(String name) {
        return workbench.containsKey(name);
    }

    synchronized void addVariable(VariableRequest variable, String name) {
        // Replaces any variable of the same name. Callers check hasVariable first.
        workbench.put(name, variable);
    }

    /**
     * Makes a new array of the type in the target and puts it on the workbench under the name.
     * Returns the name, or null where it could not be made (the reason goes to the messages).
     */
    public String createArray(com.sun.jdi.ArrayType type, int length, String name, String[] genericParams,
            java.awt.Component locationRef) {
        if (hasVariable(name)) {
            report(name);
            return null;
        }
        com.sun.jdi.ArrayReference array;
        try {
            // The failures JDI raises here are unchecked, and they go to the messages.
            array = type.newInstance(length);
        } catch (RuntimeException e) {
            report(name + ": " + ExceptionMessages.getErrorMessage(e));
            return null;
        }
        // Keeps the target from collecting the array while it is on the workbench.
        array.disableCollection();
        VariableRequest variable = new VariableRequest(this, array, type, name, true);
        addVariable(variable, name);
        refreshSession();
        return name;
    }

    static void sendResult(TextCallback handler, String result) {
        if (handler != null) {
            handler.accept(result);
        }
    }

    /**
     * Makes the rows of the fields of an object (object null for static fields only) below node.
     */
    boolean buildFieldNodes(GenericTreeNode<DataNode> node, List<Field> fields, List<DataNode> previous,
            ReferenceType type, Map<Field, Value> values, boolean filterable, ObjectReference object, boolean leaf,
            int startIndex, int limit, boolean hasExpression, boolean compact, Comparator<Field> comparator,
            Predicate<Field> filter, ReferenceOwner owner) {
        List<VariableView> views = new ArrayList<VariableView>();
        // A window of the fields: from is clamped into the list, and a limit of 0 or less takes
        // the rest. With 10 fields, start 8 and limit 5, fields 8 and 9 are taken.
        int from = Math.min(Math.max(startIndex, 0), fields.size());
        int to = limit > 0 ? Math.min(fields.size(), from + limit) : fields.size();
        for (Field field : fields.subList(from, to)) {
            // The filter applies inside the window, so a window can show fewer rows than limit.
            if (filter == null || filter.test(field)) {
                FieldNode child = new FieldNode(this, field, values.get(field), object, type);
                child.hasExpression = hasExpression;
                child.compact = compact;
                views.add(child);
            }
        }
        return buildChildNodes(node, views, previous, filterable, leaf, comparator, filter, owner);
    }

    /**
     * Builds the rows of views as the children of node, marking those whose value text differs
     * from the row of the same name before. Children that were expanded are filled in again;
     * collapsed ones that have children get the placeholder row.
     */
    boolean buildChildNodes(GenericTreeNode<DataNode> node, List<VariableView> views, List<DataNode> previous,
            boolean filterable, boolean leaf, Comparator<Field> comparator, Predicate<Field> filter,
            ReferenceOwner owner) {
        Map<String, DataNode> before = new HashMap<String, DataNode>();
        for (DataNode old : previous) {
            // Rows are matched by expression. Where two rows have the same expression, only the
            // last is kept.
            before.put(old.getComment(), old);
        }
        Map<String, Boolean> expanded = new HashMap<String, Boolean>();
        Map<String, GenericTreeNode<DataNode>> oldRows = new HashMap<String, GenericTreeNode<DataNode>>();
        for (int i = 0; i < node.getChildCount(); i++) {
            DataNode old = node.getChildAt2(i).getUserObject();
            if (old != null) {
                // The old row's isSelectable() decides whether the new row opens.
                expanded.put(old.getComment(), node.getChildAt2(i).isSelectable());
                oldRows.put(old.getComment(), node.getChildAt2(i));
            }
        }
        // Clears the tree children and the data children together, so both list only the new rows.
        node.removeAllChildren();
        DataNodeImpl parent = node.getUserObject() instanceof DataNodeImpl ? (DataNodeImpl)node.getUserObject() : null;
        if (parent != null) {
            parent.removeAllChildren();
        }
        for (VariableView view : views) {
            try {
                view.buildNode(ThemeColor.NOT_APPLICABLE, filterable, leaf, false, null, null, null, null, null, false,
                    comparator, filter, owner);
                DataNode old = before.get(view.dataNode.getComment());
                if (old instanceof DataNodeImpl && !java.util.Objects.equals(((DataNodeImpl)old).getValueText(),
                        view.dataNode.getValueText())) {
                    view.dataNode.addFlag(VariableFlag.CHANGED);
                }
                boolean open = Boolean.TRUE.equals(expanded.get(view.dataNode.getComment()));
                GenericTreeNode<DataNode> child = node.createChild(view.dataNode, view.isExpandable(), open);
                if (open && old instanceof DataNodeImpl) {
                    // An open row keeps its old data children and tree rows, and populateChildren
                    // fills it on top of them.
                    view.dataNode.takeChildren((DataNodeImpl)old);
                }
                if (open) {
                    // Never null: open is true only for an expression found among the old rows.
                    GenericTreeNode<DataNode> oldRow = oldRows.get(view.dataNode.getComment());
                    for (int i = 0; i < oldRow.getChildCount(); i++) {
                        child.addChild(oldRow.getChildAt2(i));
                    }
                    view.populateChildren(child, filterable, leaf);
                } else if (view.isExpandable() && view.populateChildren(null, filterable, leaf)) {
                    child.addChild(child.createChild(placeholder.dataNode, false, false));
                }
                node.addChild(child);
                if (parent != null) {
                    parent.addChild(view.dataNode);
                }
            } catch (ObjectCollectedException | VMDisconnectedException e) {
                // The value went away while the rows were built.
            }
        }
        // True whenever views were given, even where every row was skipped because its value went
        // away.
        return !views.isEmpty();
    }

    /**
     * The names of the type variables that a generic signature uses.
     */
    static List<String> typeVariableNames(String genericSignature, List<TypeVariable> contextVariables) {
        List<String> names = new ArrayList<String>();
        if (genericSignature == null) {
            return names;
        }
        for (int i = 0; i < genericSignature.length(); i++) {
            char c = genericSignature.charAt(i);
            // Class names are skipped up to ';' or '<', so their letters are not read as 'T', and
            // the scan goes on into the type arguments. For example, "Ljava/util/Map<TK;TV;>;"
            // gives K and V.
            if (c == 'L') {
                while (i < genericSignature.length() && genericSignature.charAt(i) != ';'
                        && genericSignature.charAt(i) != '<') {
                    i++;
                }
            } else if (c == 'T') {
                int end = genericSignature.indexOf(';', i);
                // A 'T' without a closing ';' ends the scan.
                if (end < 0) {
                    break;
                }
                String name = genericSignature.substring(i + 1, end);
                // A null context list accepts every name. Otherwise only names declared in it are
                // kept.
                boolean known = contextVariables == null;
                if (!known) {
                    for (TypeVariable variable : contextVariables) {
                        known |= variable.getIdentifier().equals(name);
                    }
                }
                if (known && !names.contains(name)) {
                    names.add(name);
                }
                i = end;
            }
        }
        return names;
    }

    /**
     * The generic signature of an array's elements, given that of the array; null where it is
     * not an array signature.
     */
    static String normalizeSignature(String arraySignature) {
        // For example, "[[I" gives "[I", and "[Ljava/lang/String;" gives "Ljava/lang/String;".
        return arraySignature != null && arraySignature.startsWith("[") ? arraySignature.substring(1) : null;
    }

    // Requests of the debugger window and the variables tree's menu, run on the session's thread

    public void queueEvaluation(DataNode value, String expression, TextCallback notifier) {
        queue(new EvaluateExpressionAction(this, value, expression, notifier));
    }

    public void queueExpressionRow(String expression, boolean noSideEffects, NodeVisitor notifier) {
        queue(new ExpressionEvaluationTask(this, expression, noSideEffects, notifier));
    }

    public void queueShowValue(java.awt.Component locationRef, DataNode value, String name, boolean watchLabel) {
        queue(watchLabel ? new EnableValueAction(this, locationRef, value, name)
            : new DisableValueAction(this, locationRef, value, name));
    }

    public void queueShowValueAndType(java.awt.Component locationRef, solsavo.viewer.jgrdi.ValueAndType value,
            String name) {
        queue(new ValueAndTypeAction(this, locationRef, value, name));
    }

    public void queueBreakpointRestore(String filename, IndexProvider bps, Object data, List<?> breakpoints) {
        queue(new BreakpointRestoreTask(this, filename, bps, data, breakpoints));
    }

    /**
     * The invocation under way in thread, or null where none runs there.
     */
    public synchronized String findThread(ThreadReference thread) {
        FrameContext frame = getCurrentFrame();
        // Reported only for the current frame's thread, because invoking is not kept per thread.
        return invoking != null && frame != null && frame.getThread().equals(thread) ? invoking : null;
    }

    /**
     * Why code can't be run in the thread of a frame now, or null when it can.
     */
    public String getContextError(ThreadReference thread) {
        return checkCanInvoke(thread);
    }

    EvalResult3 evaluateInFrame(String expression, ObjectReference self, boolean allowSideEffects,
            boolean allowStatements) {
        FrameContext frame = getCurrentFrame();
        // The readiness is taken at the call, so the evaluation gives up if the target moves on.
        return ExpressionEvaluator.evaluate(null, expression, frame, vm, this, self, null, null, allowSideEffects,
            allowStatements, java.util.EnumSet.of(EvalOption.FORCE_CLASS_LOADING),
            frame == null ? null : getSourcePath(frame.getLocation()), null, getReadiness(), "", "", null);
    }

    private ValueNode resultRow(EvalResult3 result, String expression) {
        ValueNode row = new ValueNode(this, result.getValue(), result.getType(), null, expression,
            !result.hasFlag(EvalFlag.DONT_NEED_PAREN));
        row.buildNode(ThemeColor.NOT_APPLICABLE, false, false, false, null, null, null, null, null, true, null, null,
            ReferenceOwner.CLASS);
        return row;
    }

    /**
     * Evaluates expression (statements allowed) with the value of the row as "this" where it is an
     * object; returns the error text, else the text of the result.
     */
    public String evaluate(DataNode value, String expression) {
        VariableView view = value instanceof DataNodeImpl ? ((DataNodeImpl)value).getNode() : null;
        ObjectReference self = view != null && view.value instanceof ObjectReference ? (ObjectReference)view.value
            : null;
        EvalResult3 result = evaluateInFrame(expression, self, true, true);
        // A TaggedValue result is the error, and its text is returned as is.
        if (result.getValue() instanceof TaggedValue) {
            return ((TaggedValue)result.getValue()).getText();
        }
        return resultRow(result, expression).dataNode.getValueText();
    }

    /**
     * Evaluates expression in the current frame (refusing side effects where noSideEffects) and
     * gives notifier its row.
     */
    void evaluateExpression(String expression, boolean noSideEffects, NodeVisitor notifier) {
        notifier.visit(resultRow(evaluateInFrame(expression, null, !noSideEffects, false), expression).dataNode);
    }

    /**
     * Opens the source of the class named expression; returns the name where the target has no
     * such class or it has no source, else null.
     */
    public String lookupExpression(String expression, java.awt.Component locationRef) {
        FrameContext frame = getCurrentFrame();
        String name = expression == null ? "" : expression.trim();
        // findClass may load and initialize the class in the target through forName.
        ReferenceType type = name.isEmpty() || frame == null ? null : findClass(name, frame.getThread());
        String path = null;
        if (type != null) {
            try {
                // Uses the first source path of the default stratum.
                path = type.sourcePaths(null).isEmpty() ? null : type.sourcePaths(null).get(0);
            } catch (AbsentInformationException e) {
                path = null;
            }
        }
        if (path == null) {
            return name;
        }
        openFile(path);
        return null;
    }

    static void showError(java.awt.Component locationRef, String text) {
        // Shown later on the event dispatch thread, because callers may be on the session's
        // thread.
        javax.swing.SwingUtilities.invokeLater(() -> MessageDialog.showError(locationRef, text));
    }

    /**
     * Shows the file in the editor of the main window, where there is one.
     */
    public void openFile(String filename) {
        ActionRouter router = ActionRouter.getInstance();
        if (router == null) {
            report(filename);
            return;
        }
        // Opened on the event dispatch thread, because this may run on the session's thread.
        javax.swing.SwingUtilities.invokeLater(() -> router.openFile(new java.io.File(filename)));
    }

    /**
     * Puts the value of a row on the workbench under name.
     */
    public void showValue(java.awt.Component locationRef, DataNode value, String name, boolean watchLabel) {
        VariableView view = value instanceof DataNodeImpl ? ((DataNodeImpl)value).getNode() : null;
        if (view == null) {
            report(name);
            return;
        }
        putOnWorkbench(view.value, view.getType(), name, watchLabel);
    }

    /**
     * Puts a value of the viewers on the workbench under name, as the type it was declared as.
     */
    public void showValueAndType(java.awt.Component locationRef, solsavo.viewer.jgrdi.ValueAndType value, String name,
            boolean watchLabel) {
        Value jdiValue = value.getValue() == null ? null : (Value)value.getValue().getNativeValue();
        // A declared type of any other kind leaves the type null.
        Type type = value.getDeclaredType() instanceof JdiType ? ((JdiType)value.getDeclaredType()).getJdiType()
            : null;
        putOnWorkbench(jdiValue, type, name, watchLabel);
    }

    private void putOnWorkbench(Value value, Type type, String name, boolean watchLabel) {
        if (name == null || hasVariable(name)) {
            // A null name is reported as "null".
            report(String.valueOf(name));
            return;
        }
        // Keeps the object from being collected in the target while it is on the workbench.
        // Primitive values need nothing.
        if (value instanceof ObjectReference) {
            ((ObjectReference)value).disableCollection();
        }
        addVariable(new VariableRequest(this, value, type, name, watchLabel), name);
        refreshSession();
    }

    /**
     * Sets the line breakpoints of a file again: bps gives the line of each breakpoint in data.
     */
    void restoreLineBreakpoints(String filename, IndexProvider bps, Object data, List<?> breakpoints) {
        for (Object breakpoint : breakpoints) {
            int line = bps.getIndex(data, breakpoint);
            // A line of 0 or less counts as no breakpoint.
            if (line > 0) {
                setLineBreakpoint(filename, line, true);
            }
        }
    }

    /**
     * Runs title as code (statements allowed) in the current frame; where target names it, the
     * value goes on the workbench under that name. Errors go to the session's messages.
     */
    void executeDeferred(String title, Object target, java.awt.Component component, int index1, int index2, int flags,
            Object payload) {
        // Without a stopped frame nothing runs, and the title goes to the messages.
        if (getCurrentFrame() == null) {
            report(title);
            return;
        }
        EvalResult3 result = evaluateInFrame(title, null, true, true);
        if (result.getValue() instanceof TaggedValue) {
            report(((TaggedValue)result.getValue()).getText());
        } else if (target != null) {
            // The text of target is the workbench name. A name already taken is reported, not
            // replaced.
            putOnWorkbench(result.getValue(), result.getType(), target.toString(), false);
        }
    }
}
