/*
 * Robolectric tests of the email module against a local GameServer that is started on a fixed port
 * before each test and stopped after it. Each call clears the recorded RPC events, sends a command
 * through NorroViaManager.handleCall and waits for the matching result command, because the module
 * answers only after an HTTP round trip.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    private final List<JsonObject> calls = Game.record(Game.RPC);
    private GameServer server;

    @Before
    public void startBackend() throws Exception {
        server = new GameServer().start(18080);
        Game.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private JsonObject call(String cmd, String data, String resultCmd) throws InterruptedException {
        // Clearing first makes await match this call's result instead of one left over from an
        // earlier call.
        calls.clear();
        NorroViaManager.handleCall("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        // await polls for up to about five seconds (250 × 20 ms) before this reads the result's
        // data object.
        return Game.await(calls, "cmd", resultCmd).get("data").asObject();
    }

    @Test
    public void sentMailIsReturnedToTheUser() throws Exception {
        JsonObject sent = call("/c/sendEmailToUser", "{\"title\":\"奖励\",\"content\":\"金币\",\"expiration\":7,"
                + "\"attachment\":[{\"id\":1}],\"userIds\":[\"u1\",\"u2\"],\"userData\":\"s\"}", "/c/sendEmailToUserResult");
        // Code 1 marks success, and userData comes back unchanged so the game can match each
        // answer to its request.
        assertEquals(1, sent.getInt("code", -1));
        assertEquals("s", sent.getString("userData", ""));

        // Reading back as u2, one of the two recipients, returns the stored mail with its title
        // and expiration.
        JsonObject got = call("/c/getUserEmail", "{\"userId\":\"u2\",\"userData\":\"q\"}", "/c/getUserEmailResult");
        assertEquals(1, got.getInt("code", -1));
        JsonObject mail = got.get("emailData").asArray().get(0).asObject();
        assertEquals("奖励", mail.getString("title", ""));
        assertEquals(7, mail.getInt("expiration", 0));
        assertEquals("q", got.getString("userData", ""));
    }

    @Test
    public void serverRefusalAndNoAnswerGiveFailedResults() throws Exception {
        // The server refuses an empty request: the result has code 0, the server's message and no
        // emailData.
        JsonObject refused = call("/c/getUserEmail", "{}", "/c/getUserEmailResult");
        assertEquals(0, refused.getInt("code", -1));
        assertEquals("userId is empty", refused.getString("msg", ""));
        assertNull(refused.get("emailData"));

        // With the server down the request cannot connect, and the module reports code 0 with its
        // generic failure text.
        server.stop();
        JsonObject failed = call("/c/sendEmailToUser", "{\"title\":\"t\",\"userIds\":[\"u1\"]}", "/c/sendEmailToUserResult");
        assertEquals(0, failed.getInt("code", -1));
        assertEquals("请求失败", failed.getString("msg", ""));
        // Restarted so the @After stop has a running server to stop.
        server = new GameServer().start(18080);
    }

    @Test
    public void switchOffAnswersUnsupported() throws Exception {
        // Turning the switch off in the shared config and re-running the module's init makes
        // support info report false and calls answer "unsupported"; the finally restores the
        // switch for later tests.
        ULTool.getGameConfig().set("n_sdk_ul_email_switch", 0);
        try {
            NorroViaManager.getModule("ULModuleEmail").onInitModule();
        } finally {
            ULTool.getGameConfig().set("n_sdk_ul_email_switch", 1);
        }
        assertFalse(NorroViaManager.getSupportInfo().get("isSupportULEmail").asBoolean());
        assertEquals("unsupported", call("/c/getUserEmail", "{\"userId\":\"u1\"}", "/c/getUserEmailResult").getString("msg", ""));
    }
}
