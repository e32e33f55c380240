package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import events.core.bus.Event;
import events.core.bus.EventDispatcher;

/**
 * The game's part in the tests: its activity, its events and what comes back to it.
 */
public class Game {
    public static final String CALLBACK = "eventShowSigmobUnionAdvCallBack";
    public static final String RPC = "eventJsonRpcCall";

    /**
     * Opens the game's activity and lets the SDK init finish.
     */
    public static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every event of that name that reaches the game, as JSON.
     */
    public static List<JsonObject> record(String name) {
        final List<JsonObject> events = new ArrayList<>();
        EventDispatcher.getInstance().addListener(name, 0, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                events.add(JsonObject.readFrom(String.valueOf(event.getData())));
            }
        });
        return events;
    }

    public static void fire(String name, String json) {
        EventDispatcher.getInstance().dispatchEvent(new Event(name, json));
        idle();
    }

    /**
     * The a_sdk_advs entry of that type in the loaded config; a test that changes it restores it.
     */
    public static JsonObject placement(String type) {
        for (JsonValue entry : ULTool.getGameConfig().get("a_sdk_advs").asArray()) {
            if (type.equals(entry.asObject().getString("type", ""))) {
                return entry.asObject();
            }
        }
        return null;
    }

    /**
     * Waits, with the main looper running, for an event whose key has that value.
     */
    public static JsonObject await(List<JsonObject> events, String key, String value) throws InterruptedException {
        for (int i = 0; i < 250 && null == last(events, key, value); i++) {
            Thread.sleep(20);
            idle();
        }
        return last(events, key, value);
    }

    /**
     * The last event whose key has that value, or null.
     */
    public static JsonObject last(List<JsonObject> events, String key, String value) {
        JsonObject found = null;
        for (JsonObject event : events) {
            if (value.equals(event.getString(key, null))) {
                found = event;
            }
        }
        return found;
    }
}
