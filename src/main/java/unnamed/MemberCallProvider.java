package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * Runs the calls of the member dialog in the debug session: the call is run as code in the current frame, its value
 * goes on the workbench under a name; the texts entered for each argument are kept in the session's value history.
 */
public class MemberCallProvider implements ListProvider {
    private final DebuggerView session;

    public MemberCallProvider(DebuggerView session) {
        this.session = session;
    }

    @Override
    public List<String> getLines(MemberInfo2 member, int index) {
        return getLinesFor(member.getSignature(), index);
    }

    @Override
    public List<String> getLinesFor(String signature, int index) {
        // The history key is the signature, "#" and the argument index, the same key open stores
        // under.
        return session.getResolver().resolve(signature + "#" + index);
    }

    /** A workbench name for a value of the type: current while it is free, else the type's simple name, first
     * letter lower case, with the first number that makes it free. */
    @Override
    public String translate(String typeName, String current) {
        // Since the loop below treats isValidName as true for a name in use, a non-empty current
        // name is kept only when it is free.
        if (current != null && current.length() > 0 && !session.isValidName(current)) {
            return current;
        }
        // Cuts after the last '.' or '$', e.g. "java.util.Map$Entry" gives "Entry" and then
        // "entry1". With neither character the whole name is kept.
        String simple = typeName.substring(Math.max(typeName.lastIndexOf('.'), typeName.lastIndexOf('$')) + 1);
        // An empty simple name leaves only the number, e.g. "1".
        String base = simple.isEmpty() ? simple : Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
        // Counting starts at 1, so the first name is "entry1" even when "entry" is free.
        int number = 1;
        while (session.isValidName(base + number)) {
            number++;
        }
        return base + number;
    }

    /**
     * Runs the member with the argument texts: a constructor as new Type(...), a static method on its class, any
     * other on target (the text of the object's expression). The value goes on the workbench under name (a
     * constructor's) or, with keep, under a fresh name; with remember the texts entered go into the history.
     */
    @Override
    public void open(MemberInfo2 member, String[] typeArguments, String[] arguments, Object target, boolean remember,
            boolean keep, String name, String title, TextCallback callback, Component parent) {
        if (remember) {
            for (int i = 0; i < arguments.length; i++) {
                // Argument texts are keyed by signature, matching getLinesFor; type argument texts
                // are keyed by the member's name.
                session.getResolver().add(member.getSignature() + "#" + i, arguments[i]);
            }
            for (int i = 0; typeArguments != null && i < typeArguments.length; i++) {
                session.getResolver().add(member.getName() + "#" + i, typeArguments[i]);
            }
        }
        // For example, "String" and "Integer" give "<String, Integer>"; without type arguments the
        // text is empty.
        String types = typeArguments == null ? "" : "<" + String.join(", ", typeArguments) + ">";
        String argumentList = "(" + String.join(", ", arguments) + ")";
        String text;
        String valueName = null;
        // Only JdiMemberInfo constructors become new expressions; any other member takes the call
        // form.
        if (member instanceof JdiMemberInfo && ((JdiMemberInfo)member).getMethod().isConstructor()) {
            text = "new " + types + member.getSourceName() + argumentList;
            // A non-empty given name wins; otherwise a fresh one is made from the type.
            valueName = name != null && name.length() > 0 ? name : translate(member.getSourceName(), null);
        } else {
            // Static members, or calls without a target, use the class's source name as the
            // receiver.
            text = (member.isStatic() || target == null ? member.getSourceName() : target.toString()) + "." + types
                + member.getName() + argumentList;
            // Without keep, a method's value gets no name.
            if (keep) {
                valueName = translate(member.getTypeName(), null);
            }
        }
        session.addRow(text, valueName, parent, 0, 0, 0, null);
        // The callback is given null once addRow returns.
        callback.accept(null);
    }

    /** Whether the session has stopped in a frame where calls can run. */
    @Override
    public boolean isReady() {
        return session.getCurrentFrame() != null;
    }

    /** Whether the program runs on: a call then waits for the next stop. */
    @Override
    public boolean isInteractive() {
        // Running, with no current frame to run calls in.
        return session.isRunning() && !isReady();
    }
}
