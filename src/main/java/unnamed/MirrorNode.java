package unnamed;

import com.sun.jdi.Mirror;

public abstract class MirrorNode extends VariableView {
    final DebugSession owner;

    public MirrorNode(DebugSession owner) {
        super(owner);
        this.owner = owner;
    }

    public abstract Mirror getMirror();
}
