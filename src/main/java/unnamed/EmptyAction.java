/*
 * A statement action that does nothing: resolving it always gives null.
 */
package unnamed;

final class EmptyAction extends AbstractObjectSource {
    EmptyAction(Span2 span) {
        super(span);
    }

    @Override
    public EvalResult resolveObject() throws EvalException {
        return null;
    }
}
