/*
 * Wraps a plain androidx Pool so that acquire falls back to a factory and released objects are
 * reset before reuse. FactoryPool flips the StateVerifier of Poolable objects: not released on
 * acquire, released on release. The static helpers build pools around a SimplePool of a given
 * size. One of them builds a list pool whose lists are cleared on release.
 */
package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

public final class FactoryPools {
    /**
     * A single shared resetter that does nothing. noopResetter hands it out for any type through
     * an unchecked cast.
     */
    public static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        public void reset(Object object) {
        }
    };

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Pool<T> pool;
        public final Resetter<T> resetter;

        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            Object result = this.pool.acquire();
            // An empty inner pool falls back to the factory, so acquire returns null only if the
            // factory does.
            if (result == null) {
                result = this.factory.create();
                // This message only appears when verbose logging is enabled for the "FactoryPools" tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Flags the object as in use, whether it came from the pool or was just created.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return (T) result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            // The object is reset before it goes back. SimplePool.release returns false when the
            // pool is full, and the object is then not kept.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public static <T extends Poolable> Pool<T> createSized(int maxSize, Factory<T> factory) {
        return create(new SimplePool<>(maxSize), factory);
    }

    public static <T> Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    public static <T> Pool<List<T>> createListPool(int maxSize) {
        return createPool(new SimplePool<>(maxSize),
                new Factory<List<T>>() {
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                }, new Resetter<List<T>>() {
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    public static <T extends Poolable> Pool<T> create(Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, noopResetter());
    }

    public static <T> Resetter<T> noopResetter() {
        return (Resetter<T>) NOOP_RESETTER;
    }

    public static <T> Pool<T> createPool(Pool<T> pool, Factory<T> factory,
                                         Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }
}
