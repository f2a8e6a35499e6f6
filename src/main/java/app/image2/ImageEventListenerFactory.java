/*
 * Gives every request the same delegate listener instead of creating a new one, so that one
 * listener is shared by all requests.
 */
package app.image2;

import coil.EventListener;
import coil.request.ImageRequest;

public final class ImageEventListenerFactory implements EventListener.Factory {
    /**
     * The delegate {@link EventListener}.
     */
    private final EventListener delegate;

    public ImageEventListenerFactory(EventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final EventListener create(ImageRequest request) {
        EventListener listener = delegate;
        // Passes the listener and request to the static helper on EventListener.Factory.a_2,
        // ignores its return value and returns the delegate itself.
        EventListener.Factory.a_2.a(listener, request);
        return listener;
    }

}
