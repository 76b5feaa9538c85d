// Stand-in for the review library's Task (obfuscated c.a.a.b.a.f.e): an already-finished task with a result.
package c.a.a.b.a.f;

public class e {
    private final boolean successful;
    private final Object result;

    public interface Listener {
        void onComplete(e task);
    }

    public e(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    // The task is already complete, so the listener runs at once.
    public e a(Listener listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean h() {
        return successful;
    }

    public Object f() {
        return result;
    }
}
