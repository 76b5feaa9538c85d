// Stand-in for the services library's Task (obfuscated c.a.a.a.e.h): an already-finished task.
package c.a.a.a.e;

public class h {
    private final boolean successful;

    public interface Listener {
        void onComplete(h task);
    }

    public h(boolean successful) {
        this.successful = successful;
    }

    // The task is already complete, so the listener runs at once.
    public h b(Listener listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean m() {
        return successful;
    }
}
