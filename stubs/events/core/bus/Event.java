/*
 * Stand-in for the game engine's event bus (events.core.bus): an event with a name and data,
 * which a listener may consume so that the listeners after it do not get it.
 */
package events.core.bus;

public class Event {

    public interface Listener {
        void onEvent(Event event);
    }

    private final String name;
    private final Object data;
    private boolean consumed;

    public Event(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
