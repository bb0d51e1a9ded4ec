/*
 * Tracks whether a pooled object has been released, so that code can fail fast when it is used
 * after release. createDefault returns the debug variant. Its volatile flag makes a release on one
 * thread visible to checks on another.
 */
package pool;

public abstract class StateVerifier {
    public abstract void setReleased(boolean isReleased);

    public abstract void throwIfReleased();

    public StateVerifier() {
    }

    public static StateVerifier createDefault() {
        return new DebugStateVerifier();
    }

    public static class DebugStateVerifier extends StateVerifier {
        public volatile boolean isReleased;

        public DebugStateVerifier() {
            super();
        }

        public void throwIfReleased() {
            if (this.isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }
    }
}
