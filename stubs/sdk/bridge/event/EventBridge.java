/*
 * Stand-in for the game bridge (sdk.bridge.event): sendEvent hands the event to the game's
 * listeners on EventDispatcher.
 */
package sdk.bridge.event;

import events.core.bus.Event;
import events.core.bus.EventDispatcher;

public class EventBridge {
    private static final EventBridge instance = new EventBridge();

    public static EventBridge getInstance() {
        return instance;
    }

    public void sendEvent(String name, Object data) {
        EventDispatcher.getInstance().dispatchEvent(new Event(name, data));
    }
}
