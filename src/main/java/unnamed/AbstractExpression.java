/*
 * Base for evaluable expression nodes. Subclasses supply compute() and computeCacheable(), and
 * getValue() returns compute()'s result, keeping the first result when the node reports itself
 * cacheable. Whether a node is cacheable is decided once, on first need, and then stays fixed.
 */
package unnamed;

import com.sun.jdi.Type;

abstract public class AbstractExpression extends BaseNode {
    private TypedValue cachedValue;
    private boolean ready;
    private boolean cacheChecked;
    private boolean cached;
    private Type type;
    private boolean cacheable;

    public AbstractExpression(Span2 span) {
        super(span);
    }

    abstract public boolean computeCacheable();
    abstract public TypedValue compute() throws EvalException;

    /**
     * Nothing here clears cached or cachedValue. Once a cacheable node has computed a value, every
     * later call returns that same object without calling compute() again.
     */
    public TypedValue getValue() throws EvalException {
        if (cached) {
            return this.cachedValue;
        }
        TypedValue value = this.compute();
        if (isCacheable()) {
            this.cached = true;
            this.cachedValue = value;
        }
        return value;
    }

    public Type getType() {
        return this.type;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isSideEffecting() {
        return false;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // Evaluates computeCacheable() only once and remembers the answer.
    public boolean isCacheable() {
        if (cacheChecked) {
            return cacheable;
        }
        // The flag is set before computeCacheable() runs. If that call throws, later calls return
        // the default false instead of retrying.
        cacheChecked = true;
        cacheable = computeCacheable();
        return cacheable;
    }
}
