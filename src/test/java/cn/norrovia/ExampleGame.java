/*
 * Runs the whole game flow once as a printed walkthrough with no asserts. It logs every ad
 * callback and RPC result, opens the game and the SDK splash screen, shows each ad type, clicks
 * and closes some of them, sends and reads an email, and submits the feedback form. Output order
 * follows event arrival, so the printed log shows how each game call maps to SDK results.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULFeedbackActivity;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import events.core.bus.Event;
import events.core.bus.EventDispatcher;

/**
 * The game's part, as the README's start command runs it: needs the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Every printed event is also parsed and kept here, so Game.await can wait on RPC results.
     */
    private final List<JsonObject> calls = new ArrayList<>();

    /**
     * Registers a listener that prints each event under a label and records it as JSON.
     */
    private void print(final String name, final String label) {
        EventDispatcher.getInstance().addListener(name, 0, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                System.out.println(label + event.getData());
                calls.add(JsonObject.readFrom(String.valueOf(event.getData())));
            }
        });
    }

    private void call(String cmd, String data) {
        System.out.println("game call:   " + cmd + " " + data);
        NorroViaManager.handleCall("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        // Idling after each call lets the main-thread work it triggers run before the next step.
        Game.idle();
    }

    @Test
    public void play() throws Exception {
        print(Game.CALLBACK, "ad callback: ");
        print(Game.RPC, "sdk result:  ");
        System.out.println("support info: " + NorroViaManager.getSupportInfo());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Game.idle();

        System.out.println("-- splash screen");
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        Game.idle();
        // Advancing the looper clock five seconds lets the splash ad run its course and close the
        // splash screen, as SplashTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("splash closed: " + splash.get().isFinishing());
        // The splash is paused, then the game resumed, then the splash stopped and destroyed,
        // which is the order Android uses when switching from one activity back to another.
        splash.pause();
        game.pause().resume();
        splash.stop().destroy();

        for (String type : new String[]{"Inter", "Banner", "NativeBanner", "NativeInter", "NativeEmbed", "Video"}) {
            System.out.println("-- show " + type);
            // The advIds are built from the type, so the click and close calls below address
            // NativeBanner-1, NativeEmbed-1 and Banner-1.
            Game.fire("eventShowSigmob" + type, "{\"advId\":\"" + type + "-1\",\"tag\":\"example\"}");
        }
        call("/c/clickAdv", "{\"type\":\"NativeBanner\",\"advId\":\"NativeBanner-1\"}");
        call("/c/closeAdv", "{\"type\":\"NativeEmbed\",\"advId\":\"NativeEmbed-1\"}");
        call("/c/closeAdv", "{\"type\":\"Banner\",\"advId\":\"Banner-1\"}");

        System.out.println("-- email");
        call("/c/sendEmailToUser", "{\"title\":\"Reward\",\"content\":\"100 coins\",\"expiration\":7,\"userIds\":[\"player-1\"]}");
        // The email result arrives asynchronously after the HTTP call, so await polls until it has
        // been recorded.
        Game.await(calls, "cmd", "/c/sendEmailToUserResult");
        call("/c/getUserEmail", "{\"userId\":\"player-1\"}");
        Game.await(calls, "cmd", "/c/getUserEmailResult");

        System.out.println("-- feedback");
        Intent intent = new Intent().putExtra("title", "Feedback").putExtra("type", "bug");
        ULFeedbackActivity feedback = Robolectric.buildActivity(ULFeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(feedback.getResources().getIdentifier("ul_feedback_edit_title", "id", "cn.norrovia"))).setText("Lag");
        ((EditText) feedback.findViewById(feedback.getResources().getIdentifier("ul_feedback_edit_content", "id", "cn.norrovia"))).setText("Level 3 is slow");
        // Called directly with a null view instead of through a button click.
        feedback.commit(null);
        System.out.println("feedback result: " + shadowOf(feedback).getResultCode()
                + " commit=" + shadowOf(feedback).getResultIntent().getBooleanExtra("commit", false));
        // The pause gives the asynchronous feedback upload time to go out before the test ends.
        Thread.sleep(500);
    }
}
