package app.events;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

/**
 * A simple event bus.
 */
public interface EventBus {

    /**
     * Registers to the event bus.
     *
     * @param type the subscribed event type
     * @param subscriber the subscriber
     */
    <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber);

    /**
     * Registers to the event bus.
     *
     * @param type the subscribed event type
     * @param executor the executor
     * @param subscriber the subscriber
     */
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> subscriber);
}
