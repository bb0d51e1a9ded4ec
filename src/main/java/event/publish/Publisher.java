/*
 * Fans events out asynchronously: each published input is transformed once on the executor, then
 * handed to every subscriber present when delivery starts.
 */
package event.publish;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

public abstract class Publisher<I, O> {

    /** Safe to change from any thread while a delivery walks it; a delivery sees the set as it began. */
    public final Set<Subscriber<O>> cfEventCallbacks;
    public final ExecutorService executorService;

    public abstract O transformResponse(I input);

    public Publisher(ExecutorService executorService) {
        this.executorService = executorService;
        cfEventCallbacks = new CopyOnWriteArraySet<>();
    }

    /**
     * The lock covers only submitting the task. Transformation and delivery run later on executor
     * threads, so subscribers are called off the publishing thread.
     */
    public synchronized void publishEvent(final I input) {

        executorService.execute(new Runnable() {

            @Override
            public void run() {

                O output = transformResponse(input);
                for (Subscriber<O> eachHandler : cfEventCallbacks) {
                    eachHandler.onEvent(output);
                }

            }

        });
    }

    public void removeAllSubscribers() {
        cfEventCallbacks.clear();
    }


    /**
     * Because subscribers are kept in a set, adding one that is already present has no effect.
     */
    public void subscribe(Subscriber<O> cfEventCallback) {
        cfEventCallbacks.add(cfEventCallback);
    }

    public void unSubscribe(Subscriber<O> cfEventCallback) {
        cfEventCallbacks.remove(cfEventCallback);
    }

    public interface Subscriber<T> {

        void onEvent(T output);
    }

}
