/*
 * Abstract base for variable nodes that expose their underlying JDI mirror through getMirror.
 */
package unnamed;

import com.sun.jdi.Mirror;

public abstract class MirrorNode extends VariableView {
    final DebugController owner;

    public MirrorNode(DebugController owner) {
        super(owner);
        this.owner = owner;
    }

    public abstract Mirror getMirror();
}
