/*
 * Stand-in for the game engine's event bus (events.core.bus): listeners by event name, higher
 * priority first (equal priorities in the order added); a consumed event stops there.
 */
package events.core.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final Map<String, List<Object[]>> listeners = new HashMap<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addListener(String name, int priority, Event.Listener listener) {
        if (!listeners.containsKey(name)) {
            listeners.put(name, new ArrayList<Object[]>());
        }
        List<Object[]> list = listeners.get(name);
        int i = 0;
        while (i < list.size() && (Integer) list.get(i)[0] >= priority) {
            i++;
        }
        list.add(i, new Object[]{priority, listener});
    }

    public synchronized void removeListener(String name, Event.Listener listener) {
        List<Object[]> list = listeners.get(name);
        for (int i = 0; null != list && i < list.size(); i++) {
            if (list.get(i)[1] == listener) {
                list.remove(i--);
            }
        }
    }

    public void dispatchEvent(Event event) {
        List<Object[]> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.containsKey(event.getName()) ? listeners.get(event.getName()) : new ArrayList<Object[]>());
        }
        for (Object[] entry : list) {
            ((Event.Listener) entry[1]).onEvent(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }
}
