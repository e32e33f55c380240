/*
 * Robolectric tests of ULSplashActivity. With the SDK splash, the screen shows and then closes
 * once the main looper advances five seconds, or closes at once when the load fails. With a native
 * splash, a slow load fails; otherwise the screen draws the creative, counts down, and handles
 * taps and skip. The native case serves a small PNG from a local JDK HttpServer so the logo really
 * downloads, and it changes the shared config placement before Game.start and restores it
 * afterwards.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final List<JsonObject> callbacks = Game.record(Game.CALLBACK);
    private final List<JsonObject> calls = Game.record(Game.RPC);

    /**
     * Builds the splash activity and idles, so its ad request and callbacks run before the
     * asserts.
     */
    private static Activity openSplash() {
        Activity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        Game.idle();
        return splash;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())))
                .getText().toString();
    }

    @Test
    public void sdkSplashShowsThenClosesTheSplashScreen() {
        Game.start();
        Activity splash = openSplash();
        assertNotNull(Game.last(callbacks, "event", "shown"));
        assertTrue(!splash.isFinishing());
        // Advancing the looper five seconds lets the splash ad's display time pass, after which
        // closed is reported and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(Game.last(callbacks, "event", "closed"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sdkSplashLoadFailureClosesTheSplashScreen() {
        JsonObject entry = Game.placement("Splash");
        // A nofill id set before start makes the splash load fail; the finally restores it so
        // later tests load normally.
        entry.set("id", "nofill-splash");
        try {
            Game.start();
        } finally {
            entry.set("id", "splash-1");
        }
        Activity splash = openSplash();
        // A load failure is reported as both loadFailed and showFailed, and the splash screen
        // finishes without waiting.
        assertNotNull(Game.last(callbacks, "event", "loadFailed"));
        assertNotNull(Game.last(callbacks, "event", "showFailed"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nativeSplashFailsWhenSlowThenDrawsCountsDownAndAnswersTaps() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8×8 image as PNG bytes, which the handler serves for every request path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the OS pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/creative.png";
        WMNativeAd.creative = new WMNativeAdData("标题", "描述", "下载", "", url);
        // Retyping the Splash placement to NativeSplash before start makes the SDK set up a native
        // splash; the finally looks it up under its new type and switches it back.
        Game.placement("Splash").set("type", "NativeSplash");
        try {
            Game.start();
        } finally {
            Game.placement("NativeSplash").set("type", "Splash");
        }
        // A 5 s load delay is longer than the splash waits, so the load fails with a timeout
        // message and the screen closes.
        WMNativeAd.loadDelayMillis = 5000;
        Activity slow = openSplash();
        assertEquals("request time is too lang", Game.await(callbacks, "event", "loadFailed").getString("msg", ""));
        assertTrue(slow.isFinishing());

        WMNativeAd.loadDelayMillis = 0;
        Activity splash = openSplash();
        assertEquals("标题", text(splash, "ul_native_title"));
        assertEquals("描述", text(splash, "ul_native_desc"));
        // The countdown starts at 5s and shows 4s after one simulated second.
        assertEquals("5s", text(splash, "ul_native_time_text"));
        JsonObject response = Game.last(calls, "cmd", "/c/advResponse").get("data").asObject();
        assertEquals(url, response.get("data").asObject().getString("url", ""));
        ImageView logo = splash.findViewById(splash.getResources().getIdentifier("ul_native_logo_image", "id", "cn.norrovia"));
        // The logo is fetched over real HTTP, so the test sleeps real time and idles the looper in
        // 10 ms steps, up to 100 tries, until the image has been set.
        for (int i = 0; i < 100 && null == logo.getDrawable(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        server.stop(0);
        assertNotNull(logo.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4s", text(splash, "ul_native_time_text"));

        // The ad view is the logo's great-grandparent, and a down/up touch pair is dispatched to
        // it as a tap.
        View adView = (View) logo.getParent().getParent().getParent();
        long now = SystemClock.uptimeMillis();
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // A tap is answered with an advResponse carrying the click-success text, followed by a
        // clicked callback.
        assertEquals("点击成功", Game.last(calls, "cmd", "/c/advResponse").get("data").asObject().getString("msg", ""));
        assertEquals("clicked", callbacks.get(callbacks.size() - 1).getString("event", ""));

        // Skip ends the splash, and 300 ms of looper time lets the close run.
        splash.findViewById(splash.getResources().getIdentifier("ul_native_skip_text", "id", "cn.norrovia")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
    }
}
