package app.events;

/**
 * Receives the events of the type it subscribed to on an {@link EventBus}.
 *
 * @param <T> the event type
 */
public interface EventSubscriber<T> {

    /**
     * Called with each published event of the subscribed type.
     *
     * @param event the event
     */
    void onEvent(T event);
}
