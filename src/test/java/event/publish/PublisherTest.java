/*
 * Tests Publisher, which turns each published input into an output once through transformResponse
 * and delivers it to subscribers on the executor it was given. Each test uses a single-thread
 * executor, shuts it down and waits for it to end, so every delivery has finished before the
 * asserts read what subscribers recorded.
 */
package event.publish;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PublisherTest {

    @Test
    public void transformsOnceAndDeliversInSubscriptionOrderOncePerSubscriber() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A plain list works because the single executor thread is the only writer, and
        // awaitTermination orders its writes before the reads.
        List<String> seen = new ArrayList<>();
        // A one-element array lets the anonymous subclass count its calls.
        int[] transforms = {0};
        Publisher<Integer, String> publisher = new Publisher<Integer, String>(executor) {
            @Override
            public String transformResponse(Integer input) {
                transforms[0]++;
                return "#" + input;
            }
        };
        Publisher.Subscriber<String> first = output -> seen.add("first " + output);
        publisher.subscribe(first);
        publisher.subscribe(output -> seen.add("second " + output));
        // Subscribing the same subscriber again keeps one registration, still in its first
        // position.
        publisher.subscribe(first);

        publisher.publishEvent(7);
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);

        // Three subscribe calls, but a single transform and one delivery for each distinct
        // subscriber.
        assertEquals(1, transforms[0]);
        assertEquals(List.of("first #7", "second #7"), seen);
    }

    @Test
    public void aSubscriberMayLeaveWhileAnEventIsDelivered() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        List<String> seen = new CopyOnWriteArrayList<>();
        Publisher<Integer, String> publisher = new Publisher<Integer, String>(executor) {
            @Override
            public String transformResponse(Integer input) {
                return "#" + input;
            }
        };
        publisher.subscribe(new Publisher.Subscriber<String>() {
            @Override
            public void onEvent(String output) {
                seen.add("once " + output);
                // Unsubscribing from inside onEvent must not disturb delivery of the same event to
                // the other subscriber.
                publisher.unSubscribe(this);
            }
        });
        publisher.subscribe(output -> seen.add("always " + output));

        publisher.publishEvent(1);
        publisher.publishEvent(2);
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);

        // The leaving subscriber sees only event 1, while the other sees both, in order.
        assertEquals(List.of("once #1", "always #1", "always #2"), seen);
    }
}
