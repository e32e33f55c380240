/*
 * Verifies that the test application is the SDK's NorroVia class and that starting the game
 * activity makes it the current activity. Starting also loads the email module and reports
 * initSuccess and email support. Finally, a command sent through handleCall is answered on the RPC
 * event.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void applicationStartsConfiguredModulesAndRoutesCalls() {
        List<JsonObject> callbacks = Game.record(Game.CALLBACK);
        List<JsonObject> calls = Game.record(Game.RPC);
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorroVia);
        Activity activity = Game.start();

        assertEquals(activity, NorroViaManager.getCurrentActivity());
        assertNotNull(NorroViaManager.getModule("ULModuleEmail"));
        assertNotNull(Game.last(callbacks, "event", "initSuccess"));
        assertTrue(NorroViaManager.getSupportInfo().get("isSupportULEmail").asBoolean());

        // Closing a banner that was never shown is still answered with an advResponse: its msg
        // holds the close text and its request echoes the original data.
        NorroViaManager.handleCall("{\"cmd\":\"/c/closeAdv\",\"data\":{\"type\":\"Banner\",\"advId\":\"b1\"}}");
        JsonObject response = Game.last(calls, "cmd", "/c/advResponse").get("data").asObject();
        assertEquals("关闭广告", response.getString("msg", ""));
        assertEquals("b1", response.get("request").asObject().getString("advId", ""));
    }
}
