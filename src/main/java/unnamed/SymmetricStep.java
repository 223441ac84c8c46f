/*
 * A ParametrizedStep whose two size arguments are both the same value.
 */
package unnamed;

public class SymmetricStep extends ParametrizedStep {
    public SymmetricStep(byte size, Orientation dir, Mode kind) {
        super(size, size, dir, kind);
    }
}
