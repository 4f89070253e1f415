// Stand-in for Google Play services' Task (shrunk name h; not rebuilt): a finished task holding
// its result or the exception it failed with.
package d.a.a.d.g;

public class h<T> {
    private final T result;
    private final Exception exception;

    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Adds a listener; the task is finished, so it is called at once. */
    public void b(c_2<T> listener) {
        listener.onComplete(this);
    }

    /** Returns the result, or throws the failure when it is of the given type. */
    public <X extends Throwable> T j(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new IllegalStateException(exception);
    }

    public boolean m() {
        return exception == null;
    }
}
