/*
 * Implements the viewer's DebugContext on top of JDI by mapping its requests onto a suspended
 * thread's stack frames: switching scope, reading locals, making primitive values, evaluating
 * expressions, invoking methods and finding types. The object holds a default frame context and a
 * current one. adjustForScope moves the current context to a deeper frame whose scope matches, and
 * restoreDefaultScope moves it back. Most other methods act on the current context's thread or
 * frame, so their result depends on the last scope adjustment. Frames are created lazily as the
 * search walks down the stack, and they are kept in a list and a per-key cache. Messages and type
 * names come from a static table that is filled at class load.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.ValueAndType;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.WrongStateException;

public class JdiDebugContext implements DebugContext {

    /**
     * Frame the context starts in; restoreDefaultScope returns here, and its thread is the one
     * whose stack adjustForScope walks.
     */
    private FrameContext defaultContext;
    /**
     * Frame that locals, values, evaluation and invocation act on; it starts equal to
     * defaultContext.
     */
    private FrameContext currentContext;

    /**
     * Index of the deepest frame examined so far; it only grows, so a frame is built at most once
     * per context.
     */
    private int frameIndex;
    /**
     * Frames built by earlier searches, in stack order, checked before any new frame is built.
     */
    private List<FrameContext> frameContexts;
    /**
     * Results of earlier searches; a key mapped to null records a search that failed.
     */
    private Map<ScopeKey, FrameContext> scopeCache;
    private DebugController session;
    /**
     * Read once from the session at construction and returned by isDalvikVM.
     */
    private boolean dalvikVm;

    /**
     * Type names for which isObjectName answers false.
     */
    private static Set<String> nonObjectNames;
    private static final String[] STRINGS;

    static {
        // decodes the packed string table in two passes with different keys
        String[] decoded = new String[52];
        // Every slot starts as an empty string so that no entry is null, even if the two passes
        // fill fewer than 52 slots.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk after the first is preceded by one char whose code gives its length; only the
        // first chunk of this pass has the fixed length 7.
        int chunkLength = 7;
        int pos = -1;
        // pos starts at -1 so that the pos++ at the top of each round steps over the length char;
        // in the first round it lands on index 0.
        if (packedLength > 0) do {
            pos++;
            // The slots are filled in order across both passes, so the second pass continues at
            // the count the first one left.
            decoded[count++] = decode(111, unpack(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                // This char is the length of the next chunk; the next round's pos++ then moves
                // past it.
                chunkLength = packed.charAt(pos);
            }
        } while (pos < packedLength);
        packed = "";
        packedLength = packed.length();
        // The second pass uses the char '1' (code 49) as its first chunk length and decodes with
        // key 33 instead of 111.
        chunkLength = '1';
        pos = -1;
        if (packedLength > 0) do {
            pos++;
            decoded[count++] = decode(33, unpack(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            }
        } while (pos < packedLength);
        STRINGS = decoded;
        // Table entries at these eight indices make up the names that isObjectName rejects.
        nonObjectNames = new HashSet<String>(
            Arrays.asList(STRINGS[4], STRINGS[40], STRINGS[21], STRINGS[25],
                STRINGS[27], STRINGS[12], STRINGS[18], STRINGS[2]));
    }

    public JdiDebugContext(FrameContext defaultContext, DebugController debugSession) {
        this.defaultContext = defaultContext;
        // Frame search resumes below this index, so the default frame itself is never added to
        // frameContexts.
        this.frameIndex = this.defaultContext.getFrameIndex();
        this.currentContext = defaultContext;
        this.session = debugSession;
        this.dalvikVm = debugSession.isDalvikVm();
    }

    /**
     * Wraps a JDI object as a viewer value and type pair, with the implicit-this flag false; a
     * null reference yields null.
     */
    private static ValueAndType toValueAndType(ObjectReference reference) {
        if (reference == null) {
            return null;
        }
        return new ValueAndType(new JdiValue(reference), new JdiType(ArrayUtil.typeOf((Value) reference)),
            false);
    }

    @Override
    public boolean adjustForScope(Scope scope, ScopeTest test) {
        // Cache lookups rely on ScopeKey equality, so an equal scope and test pair reuses the
        // earlier answer.
        ScopeKey scopeKey = new ScopeKey(scope, test);
        if (scopeCache != null) {
            FrameContext frameContext = scopeCache.get(scopeKey);
            if (frameContext != null) {
                currentContext = frameContext;
                return true;
            }
            // A key that is present but maps to null was searched before without success, so the
            // stack is not walked again.
            if (scopeCache.containsKey(scopeKey)) {
                return false;
            }
        }
        if (frameContexts != null) { // we already looked at some frames
            for (FrameContext frameContext : frameContexts) {
                // Frames already built are tried first, in the order they were added, so the
                // shallowest matching frame wins.
                if (scope.includes(frameContext.getScope(), test)) {
                    currentContext = frameContext;
                    if (scopeCache == null) {
                        scopeCache = new HashMap<ScopeKey, FrameContext>();
                    }
                    scopeCache.put(scopeKey, frameContext);
                    return true;
                }
            }
        }
        ThreadReference threadRef = this.defaultContext.getThread();
        // For example, with the default frame at index 0 and a frame count of 4, the loop builds
        // frames 1, 2 and 3 and stops at the first one whose scope matches.
        int frameCount = ArrayUtil.getFrameCount(threadRef);
        if (frameContexts == null) {
            frameContexts = new ArrayList<FrameContext>();
        }
        while (frameIndex + 1 < frameCount) { // we are looking for the scope, so note the "+1"
            frameIndex++;
            FrameContext tempContext = new FrameContext(threadRef, frameIndex);
            // Each new frame is recorded before it is tested, so a later search with another key
            // can match it without rebuilding it.
            frameContexts.add(tempContext);
            if (scope.includes(tempContext.getScope(), test)) {
                currentContext = tempContext;
                if (scopeCache == null) {
                    scopeCache = new HashMap<ScopeKey, FrameContext>();
                }
                scopeCache.put(scopeKey, tempContext);
                return true;
            }
        }
        if (scopeCache == null) {
            scopeCache = new HashMap<ScopeKey, FrameContext>();
        }
        // A failed search is cached as null; because frameIndex has reached the last frame, a new
        // key would only scan frameContexts anyway.
        scopeCache.put(scopeKey, null);
        return false;
    }

    @Override
    public String canInvokeOrEval() {
        // The check runs against the current context's thread, which may differ from the default
        // frame's thread.
        return session.checkCanInvoke(this.getThread());
    }

    @Override
    public solsavo.viewer.jgrdi.Value createNullValue() {
        return new JdiValue(null);
    }

    @Override
    public solsavo.viewer.jgrdi.Value createPrimitiveValue(String typeName, String valueText)
            throws ViewerException {
        // Values are mirrored in the VM of the current thread, so they can be used as arguments in
        // that VM.
        VirtualMachine vm = getThread().virtualMachine();
        try {
            com.sun.jdi.Value created;
            // The type name is compared with table entries; the entry matched chooses the parser,
            // and the parsed value is mirrored as the matching JDI primitive.
            if (typeName.equals(STRINGS[0])) {
                created = vm.mirrorOf(Boolean.parseBoolean(valueText));
            } else if (typeName.equals(STRINGS[9])) {
                created = vm.mirrorOf(Long.parseLong(valueText));
            } else if (typeName.equals(STRINGS[32])) {
                created = vm.mirrorOf(Integer.parseInt(valueText));
            } else if (typeName.equals(STRINGS[1])) {
                created = vm.mirrorOf(Short.parseShort(valueText));
            } else if (typeName.equals(STRINGS[31])) {
                // A char value must be exactly one character long; for example, "ab" or "" is
                // rejected before charAt is reached.
                if (valueText.length() != 1)
                    throw new BadFormatException(STRINGS[50]);
                created = vm.mirrorOf(valueText.charAt(0));
            } else if (typeName.equals(STRINGS[24])) {
                created = vm.mirrorOf(Byte.parseByte(valueText));
            } else if (typeName.equals(STRINGS[46])) {
                created = vm.mirrorOf(Double.parseDouble(valueText));
            } else if (typeName.equals(STRINGS[23])) {
                created = vm.mirrorOf(Float.parseFloat(valueText));
            } else if (typeName.equals(STRINGS[26]) || typeName.equals(STRINGS[8])) {
                created = vm.mirrorOf(valueText);
            } else {
                throw new UnknownTypeException(STRINGS[33] + typeName + STRINGS[41]);
            }
            return new JdiValue(created);
        } catch (NumberFormatException e) {
            throw new BadFormatException(STRINGS[28] + ErrorFormatter.formatException(e));
        } catch (VMDisconnectedException e) {
            throw new ViewerException(STRINGS[13], e);
        } catch (VMOutOfMemoryException e) {
            throw new ViewerException(STRINGS[44], e);
        }
    }

    @Override
    public ValueAndType evaluate(String expressionText, solsavo.viewer.jgrdi.Value scopeClass,
            NameToValue[] varsForEval) throws ViewerException {
        com.sun.jdi.Value value;
        Type typeOfValue;
        boolean fragmentWithImplicitThis;
        try {
            ClassObjectReference minimumClassReference = null;
            // A scope class is optional, but when one is given its JDI value must be a class
            // object, or evaluation stops before anything is run.
            if (scopeClass != null) {
                com.sun.jdi.Value nativeValue = ((com.sun.jdi.Value) scopeClass.getNativeValue());
                if (!(nativeValue instanceof ClassObjectReference)) {
                    throw new ValueIsNotAClassObjectException(STRINGS[10] + ArrayUtil.describe(nativeValue)
                        + STRINGS[22]);
                }
                minimumClassReference = (ClassObjectReference) nativeValue;
            }
            NamedValue[] namedValues = null;
            // Each extra variable is passed on as a name paired with its underlying JDI value, in
            // the same order as the input.
            if (varsForEval != null) {
                namedValues = new NamedValue[varsForEval.length];
                for (int i = 0; i < varsForEval.length; i++) {
                    namedValues[i] = new NamedValue(varsForEval[i].getName(),
                        ((com.sun.jdi.Value) varsForEval[i].getValue().getNativeValue()));
                }
            }
            // Evaluation runs in the current frame, with class loading forced and the source path
            // taken from the current frame's location.
            EvalResult3 evalResult = ExpressionEvaluator.evaluate(null, expressionText, this.currentContext,
                getThread().virtualMachine(), this.session, null, minimumClassReference, namedValues, false, false,
                EnumSet.of(EvalOption.FORCE_CLASS_LOADING), this.session.getSourcePath(this.currentContext
                    .getLocation()), null, this.session.getReadiness(), STRINGS[47], STRINGS[45], null);
            value = evalResult.getValue();
            typeOfValue = evalResult.getType();
            // The implicit-this flag is true exactly when the evaluator did not set
            // DONT_NEED_PAREN.
            fragmentWithImplicitThis = evalResult.hasFlag(EvalFlag.DONT_NEED_PAREN) == false;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ViewerException(STRINGS[49] + e, e);
        }
        // A tagged result is not a value but an outcome with text; it is raised as an exception
        // that still carries the related object reference.
        if (value instanceof TaggedValue) {
            throw new ViewerException(((TaggedValue) value).getText() + STRINGS[20] + expressionText
                + STRINGS[34], null, toValueAndType(((TaggedValue) value).getReference()));
        }
        if (value instanceof ValueWrapper) {
            throw new ViewerException(((ValueWrapper) value).getText() + STRINGS[3] + expressionText
                + STRINGS[43], null, toValueAndType(((ValueWrapper) value).getReference()));
        }
        return new ValueAndType(new JdiValue(value), new JdiType(typeOfValue), fragmentWithImplicitThis);
    }

    @Override
    public solsavo.viewer.jgrdi.Type getContextClass() {
        ReferenceType classRef = this.currentContext.getReferenceType();
        if (classRef == null)
            return null;
        // A reference type whose name equals table entry 48 is reported the same way as a frame
        // with no class.
        if (classRef.name().equals(STRINGS[48]))
            return null;
        return new JdiType(classRef);
    }

    @Override
    public Scope getContextScope() {
        return currentContext.getScope();
    }

    public DebugController getSession() {
        return this.session;
    }

    @Override
    public LocalVariable[] getLocalVariables() throws LocalsNotAvailableException {
        // The checks run in order, and each failure throws before the frame is touched; these
        // early failures pass true as the second argument, while failures from the JDI call below
        // pass false.
        if (this.currentContext == null)
            throw new LocalsNotAvailableException(STRINGS[6], true);
        StackFrame stackFrame = currentContext.getStackFrame();
        if (stackFrame == null)
            throw new LocalsNotAvailableException(STRINGS[36], true);
        if (FrameChecks.lacksLocals(stackFrame))
            throw new LocalsNotAvailableException(STRINGS[36], true);
        if (FrameChecks.hidesLocals(stackFrame))
            throw new LocalsNotAvailableException(STRINGS[15], true);
        List<com.sun.jdi.LocalVariable> localvars = null;
        try {
            localvars = stackFrame.visibleVariables();
        } catch (AbsentInformationException e) {
            throw new LocalsNotAvailableException(STRINGS[37], false);
        } catch (NativeMethodException e) {
            // occurs if line is in a native method
            throw new LocalsNotAvailableException(STRINGS[38], false);
        } catch (InvalidStackFrameException e) {
            throw new LocalsNotAvailableException(STRINGS[17], false);
        } catch (VMDisconnectedException e1) {
            throw new LocalsNotAvailableException(STRINGS[42], false);
        } catch (VMOutOfMemoryException e2) {
            throw new LocalsNotAvailableException(STRINGS[35], false);
        }
        // The result keeps JDI's order of visible variables, with each one wrapped as a
        // LocalVarInfo.
        LocalVariable[] ret = new LocalVariable[localvars.size()];
        for (int i = 0; i < localvars.size(); i++) {
            com.sun.jdi.LocalVariable lv = localvars.get(i);
            ret[i] = new LocalVarInfo(lv);
        }
        return ret;
    }

    @Override
    public int getTargetMajorVersionNumber() {
        return session.getTargetMajorVersion();
    }

    public ThreadReference getThread() {
        return this.currentContext.getThread();
    }

    @Override
    public solsavo.viewer.jgrdi.Type getType(String className) throws NoSuchTypeException {
        // When several loaded classes share the name, the first one JDI returns is used; only if
        // none is loaded is the session asked to find the class through the current thread.
        List<ReferenceType> typeRefs = getThread().virtualMachine().classesByName(className);
        if (typeRefs.size() > 0)
            return new JdiType(typeRefs.get(0));
        ReferenceType classObjRef = session.findClass(className, getThread());
        if (classObjRef != null) {
            return new JdiType(classObjRef);
        }
        throw new NoSuchTypeException(STRINGS[39] + className + STRINGS[7]);
    }

    @Override
    public solsavo.viewer.jgrdi.Value getValue(LocalVariable localVar) {
        if (currentContext == null)
            return null;
        StackFrame stackFrame = currentContext.getStackFrame();
        if (stackFrame == null)
            return null;
        try {
            com.sun.jdi.Value value = stackFrame.getValue((com.sun.jdi.LocalVariable) localVar
                .getNativeLocalVariable());
            return new JdiValue(value);
        } catch (Throwable e) {
            return null;
        }
    }

    public com.sun.jdi.Value invokeMethod(ClassType calleeClassType, ObjectReference calleeObject, Method jdiMethod,
            List<com.sun.jdi.Value> args, boolean muteEvents) throws ViewerException {
        // The call resumes only the current thread while it runs.
        int jdiOptions = ObjectReference.INVOKE_SINGLE_THREADED;
        String invokeState = session.checkCanInvoke(getThread());
        if (invokeState != null)
            throw new WrongStateException(STRINGS[30] + invokeState);
        if (session.isInvokeBlocked())
            throw new WrongStateException(STRINGS[16]);
        ThreadReference lockHolder = getThread();
        // The session returns a value to put back afterwards; the finally block restores it
        // whether the call returns or throws, and skips it when the value is null.
        Object valueToRestore = session.applyInvokeSetting(STRINGS[14], lockHolder);
        try {
            // With a class type given, the call is a constructor via newInstance or a static call,
            // and muteEvents has no effect; otherwise the call is made on calleeObject.
            if (calleeClassType != null) {
                if (jdiMethod.isConstructor()) {
                    return calleeClassType.newInstance(lockHolder, jdiMethod, args, jdiOptions);
                }
                return calleeClassType.invokeMethod(lockHolder, jdiMethod, args, jdiOptions);
            }
            // When muteEvents is true, the instance call is made non-virtually, so the method
            // given is run rather than an override.
            if (muteEvents)
                jdiOptions |= ObjectReference.INVOKE_NONVIRTUAL;
            return calleeObject.invokeMethod(lockHolder, jdiMethod, args, jdiOptions);
        } catch (InvalidTypeException e) {
            throw new BadArgumentException(STRINGS[29] + ErrorFormatter.formatException(e));
        } catch (IncompatibleThreadStateException e) {
            throw new WrongStateException(STRINGS[19] + ErrorFormatter.formatException(e));
        } catch (Exception e) {
            throw new ViewerException(STRINGS[51] + e, e);
        } finally {
            if (valueToRestore != null)
                session.restoreInvokeSetting(lockHolder, valueToRestore);
        }
    }

    @Override
    public void restoreDefaultScope() {
        // Only the current context is reset; the built frames, cache and frameIndex stay, so later
        // scope searches reuse them.
        this.currentContext = this.defaultContext;
    }

    @Override
    public String getArrayElementTypeName(String typeName) {

        if (!typeName.endsWith(STRINGS[11]))
            return null;
        // The last two characters are removed; for example, a name of length 7 yields its first 5
        // characters.
        return typeName.substring(0, typeName.length() - 2);
    }

    @Override
    public boolean isObjectName(String typeName) {

        // Any name outside the set counts as an object name, including names that are unknown or
        // misspelled.
        return nonObjectNames.contains(typeName) == false;
    }

    @Override
    public boolean isArrayName(String typeName) {

        return typeName.endsWith(STRINGS[5]);
    }

    @Override
    public boolean isDalvikVM() {
        return dalvikVm;
    }

    /**
     * A chunk of exactly one char is XORed with 0x39 before decoding; longer chunks are passed on
     * unchanged.
     */
    private static char[] unpack(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every seven positions, so positions 0 and 7 both use 120.
            switch (i % 7) {
            case 0:
                mask = 120;
                break;
            case 1:
                mask = 90;
                break;
            case 2:
                mask = 49;
                break;
            case 3:
                mask = 70;
                break;
            case 4:
                mask = 5;
                break;
            case 5:
                mask = 26;
                break;
            default:
                mask = 57;
                break;
            }
            // Each char is XORed with key ^ mask; for example, key 111 at position 0 gives 111 ^
            // 120 = 23.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

}
