/*
 * Robolectric tests for the ad module as the game sees it. The game fires show events through
 * Game, and results come back as JSON on the ad callback event and on the RPC event, both recorded
 * into lists per test instance. Each test starts the game activity, which lets SDK init run. It
 * then checks the views the module adds to the content view, the order of callbacks, and the
 * advResponse payloads for native ads.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.module.sdk.ULAdvSigmobUnionNativeBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvTest {
    /**
     * The listeners are registered when JUnit builds each test instance, before Game.start, so the
     * init callbacks are captured too.
     */
    private final List<JsonObject> callbacks = Game.record(Game.CALLBACK);
    private final List<JsonObject> calls = Game.record(Game.RPC);

    /**
     * Depth-first search that checks each child itself before its descendants and returns the
     * first view of the given type, or null if none is found.
     */
    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emptyAppIdFailsInitAndCreatesNoPlacement() {
        Activity activity = Game.start();
        JsonObject config = ULTool.getGameConfig();
        // The shared cached config is edited in place; the finally restores it so later tests in
        // the same process see the usual app id.
        config.set("s_sdk_adv_sigmob_union_appid", "");
        try {
            // Dispose followed by init re-runs SDK start-up with the blank app id, and idle lets
            // the queued init work finish before the asserts.
            NorroViaManager.dispose();
            NorroViaManager.init(activity.getApplication());
            Game.idle();
        } finally {
            config.set("s_sdk_adv_sigmob_union_appid", "demo-app-id");
        }
        assertNotNull(Game.last(callbacks, "event", "initFailed"));
        Game.fire("eventShowSigmobInter", "{\"advId\":\"i1\"}");
        // With init failed there is no interstitial placement, so a show request is answered with
        // a "no placement" message.
        assertEquals("no placement", callbacks.get(callbacks.size() - 1).getString("msg", ""));
    }

    @Test
    public void interstitialShowsWithSceneAndReportsClickAndClose() {
        Activity activity = Game.start();
        Game.fire("eventShowSigmobInter", "{\"advId\":\"i1\",\"tag\":\"level\"}");
        assertNotNull(Game.last(callbacks, "event", "shown"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is taken to be the last child added to the content view.
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The view tag holds the scene map: the request's tag becomes scene_desc and its advId
        // becomes scene_id.
        assertEquals("level", ((Map<?, ?>) adView.getTag()).get("scene_desc"));
        assertEquals("i1", ((Map<?, ?>) adView.getTag()).get("scene_id"));
        adView.performClick();
        assertNotNull(Game.last(callbacks, "event", "clicked"));
        // The ad view's first child serves as its close button.
        adView.getChildAt(0).performClick();
        assertEquals("closed", callbacks.get(callbacks.size() - 1).getString("event", ""));

        // the reload after close has not come back yet
        Game.fire("eventShowSigmobInter", "{\"advId\":\"i1\"}");
        // Close queues a reload that has not been idled in yet, so an immediate second show
        // reports "not ready" instead of showing.
        assertEquals("广告未加载就绪", Game.last(callbacks, "event", "showResult").getString("msg", ""));
    }

    @Test
    public void bannerAttachesBottomCentreThenClosesAndReloads() {
        Activity activity = Game.start();
        Game.fire("eventShowSigmobBanner", "{\"advId\":\"b1\"}");
        WMBannerView banner = (WMBannerView) find((ViewGroup) activity.findViewById(android.R.id.content), WMBannerView.class);
        assertTrue(banner.isAttachedToWindow());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        // The banner's container is placed bottom-centre inside the FrameLayout content.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertNotNull(Game.last(callbacks, "event", "shown"));
        // A second show for the same advId leaves the same banner object attached instead of
        // replacing it.
        Game.fire("eventShowSigmobBanner", "{\"advId\":\"b1\"}");
        assertTrue(banner.isAttachedToWindow());

        NorroViaManager.handleCall("{\"cmd\":\"/c/closeAdv\",\"data\":{\"type\":\"Banner\",\"advId\":\"b1\"}}");
        assertNull(banner.getParent());
        assertEquals("closed", Game.last(callbacks, "advKey", "ULAdvSigmobUnionBanner_banner-1").getString("event", ""));
        // Idling runs the reload queued on close, so its loadSuccess becomes the newest callback.
        Game.idle();
        assertEquals("loadSuccess", callbacks.get(callbacks.size() - 1).getString("event", ""));
    }

    @Test
    public void nativeShowAnswersDataAndClickAndCloseActOnThatAd() {
        // Sets the creative every native load returns. With title, description and button text
        // blank, the advResponse is expected to carry the fixed texts asserted below, and the icon
        // URL unchanged.
        WMNativeAd.creative = new WMNativeAdData("", null, "", "http://127.0.0.1/icon.png", null);
        Game.start();
        for (String type : new String[]{"NativeBanner", "NativeInter", "NativeEmbed"}) {
            Game.fire("eventShowSigmob" + type, "{\"advId\":\"n-" + type + "\"}");
            // Native ads answer through a /c/advResponse RPC whose data.data object holds the
            // creative fields.
            JsonObject data = Game.last(calls, "cmd", "/c/advResponse").get("data").asObject().get("data").asObject();
            assertEquals("广告", data.getString("title", ""));
            assertEquals("哇!这个实在太棒啦!", data.getString("desc", ""));
            assertEquals("查看广告", data.getString("targetTitle", ""));
            assertEquals("http://127.0.0.1/icon.png", data.getString("url", ""));
        }
        // Recorded to prove that clicking a native banner does not raise the native splash click
        // event.
        List<JsonObject> taps = Game.record("eventOnSigmobNativeSplashClick");
        NorroViaManager.handleCall("{\"cmd\":\"/c/clickAdv\",\"data\":{\"type\":\"NativeBanner\",\"advId\":\"n-NativeBanner\"}}");
        assertEquals("clicked", callbacks.get(callbacks.size() - 1).getString("event", ""));
        // The click count on the shared creative shows that the click reached that ad object.
        assertEquals(1, WMNativeAd.creative.clickCount);
        assertTrue(taps.isEmpty());
        NorroViaManager.handleCall("{\"cmd\":\"/c/closeAdv\",\"data\":{\"type\":\"NativeEmbed\",\"advId\":\"n-NativeEmbed\"}}");
        assertEquals("closed", callbacks.get(callbacks.size() - 1).getString("event", ""));
    }

    @Test
    public void nativeLoadFailureIsReported() {
        // Switching the NativeEmbed placement id before start makes its load get no fill; the id
        // is restored afterwards for other tests.
        JsonObject entry = Game.placement("NativeEmbed");
        entry.set("id", "nofill-native");
        try {
            Game.start();
        } finally {
            entry.set("id", "native-2");
        }
        Game.fire("eventShowSigmobNativeEmbed", "{\"advId\":\"e1\"}");
        JsonObject failed = callbacks.get(callbacks.size() - 1);
        assertEquals("showFailed", failed.getString("event", ""));
        assertTrue(failed.getString("msg", "").contains("no fill"));
        // A failed native show sends no advResponse at all.
        assertFalse(Game.last(calls, "cmd", "/c/advResponse") != null);
    }
}
