/*
 * Checks that MCULAdvSigmobUnion, given a display label, shows the matching ad type and reports on
 * its own callback event instead of the RPC event.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.norrovia.module.modulecheck.MCULAdvSigmobUnion;

import com.eclipsesource.json.JsonObject;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleCheckTest {

    @Test
    public void checkedTypeResultComesBackOnTheCallbackEvent() {
        MCULAdvSigmobUnion check = new MCULAdvSigmobUnion();
        List<JsonObject> results = Game.record(check.getCallbackEvent());
        List<JsonObject> calls = Game.record(Game.RPC);
        WMNativeAd.creative = new WMNativeAdData("原生标题", "描述", "查看", "", null);
        Game.start();

        // A native banner check returns the creative as a JSON string in the showResult msg and
        // sends no advResponse.
        check.check("原生横幅");
        Game.idle();
        JsonObject data = JsonObject.readFrom(Game.last(results, "event", "showResult").getString("msg", ""));
        assertEquals("原生标题", data.getString("title", ""));
        assertEquals("ULAdvSigmobUnionNativeBanner_native-1", results.get(results.size() - 1).getString("advKey", ""));
        assertNull(Game.last(calls, "cmd", "/c/advResponse"));

        // The default label shows the interstitial, whose shown event carries the interstitial's
        // advKey.
        check.check("默认");
        Game.idle();
        assertEquals("ULAdvSigmobUnionInter_inter-1", Game.last(results, "event", "shown").getString("advKey", ""));
    }
}
