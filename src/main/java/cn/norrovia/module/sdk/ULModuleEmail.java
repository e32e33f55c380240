/*
 * Bridges two email commands between the game and an HTTP email server. handleCall parses a JSON
 * event and sends "/c/getUserEmail" to queryUserEmail, which makes a GET request, and
 * "/c/sendEmailToUser" to sendEmailToUser, which POSTs JSON. Each answers asynchronously through
 * NorroViaManager.JsonRpcCall with a matching result command. onInitModule reads the server base
 * URL and an on/off switch from config. With the switch off, both commands answer at once with
 * code 0 and "unsupported", without any network call.
 */
package cn.norrovia.module.sdk;

import android.net.Uri;
import android.text.TextUtils;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULHttpUtil;
import cn.norrovia.utils.ULJsonUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class ULModuleEmail extends ULModuleBase
{

  private static final String TAG = "ULModuleEmail";

  /**
   * This is the default base URL; onInitModule replaces it from config. The field is static, so
   * every instance shares it.
   */
  private static String serverUrl = "https://email-server.example/email2";
  /**
   * True only when the config value n_sdk_ul_email_switch is exactly 1; it is false until
   * onInitModule runs.
   */
  private static boolean emailEnabled = false;

  /**
   * 获取用户邮件
   */
  private void queryUserEmail(JsonObject params)
  {
    // A missing key becomes an empty string, and the caller's userData is echoed back unchanged in
    // the result.
    String userId = ULJsonUtil.getString(params, "userId", "");
    String gameId = ULJsonUtil.getString(params, "gameId", "");
    String userData = ULJsonUtil.getString(params, "userData", "");

    // 判断开关开启
    if (emailEnabled)
    {
      // An empty gameId falls back to the configured game id for the request only. The result
      // still echoes the caller's original, possibly empty, gameId.
      String realGameId = gameId;
      if (TextUtils.isEmpty(realGameId))
      {
        realGameId = ULConfig.getGameId();
      }
      // 发送请求
      String url = String.format("%s/getUserEmail?gameId=%s&userId=%s", serverUrl, Uri.encode(realGameId),
          Uri.encode(userId));
      ULHttpUtil.Request request = new ULHttpUtil.Request(url);
      ULLog.info(TAG, "url:" + url);
      ULHttpUtil.request(request, new ULHttpUtil.Callbacks.JsonCallback()
      {
        @Override
        public void onResult(JsonValue response)
        {
          ULLog.info(TAG, "onResult:" + response);
          JsonObject cb = ULJsonUtil.asJsonObject(response, null);
          // 获取code
          int code = ULJsonUtil.getInt(cb, "code", -1);
          String msg = ULJsonUtil.getString(cb, "msg", "");
          JsonArray data = ULJsonUtil.getJsonArray(cb, "data", new JsonArray());
          // 请求成功
          if (code == 0)
          {
            sendUserEmailResult(1, "success", gameId, userId, data, userData);
          }
          else
          {
            sendUserEmailResult(0, msg, gameId, userId, null, userData);
          }
        }

        @Override
        public void onError(String msg)
        {
          ULLog.error(TAG, "onError:" + msg);
          // The transport error text is only logged; the caller gets a fixed message instead.
          sendUserEmailResult(0, "\u8bf7\u6c42\u5931\u8d25", gameId, userId, null, userData);
        }
      });
    }
    else
    {
      sendUserEmailResult(0, "unsupported", gameId, userId, null, userData);
    }
  }

  /**
   * 获取用户邮件结果
   */
  private void sendUserEmailResult(int code, String message, String gameId, String userId,
      JsonArray data, String userData)
  {
    JsonObject json = new JsonObject();
    json.set("code", code);
    json.set("msg", message);
    json.set("gameId", gameId);
    json.set("userId", userId);
    // emailData is present only on success, because every failure path passes null for data.
    if (data != null)
    {
      json.set("emailData", data);
    }
    json.set("userData", userData);
    NorroViaManager.JsonRpcCall("/c/getUserEmailResult", json);
  }

  /**
   * 发送邮件给用户的结果返回
   */
  private void sendEmailToUserResult(int code, String message, String gameId, int day, String title,
      String content, JsonArray attachment, JsonArray userIds, String userData)
  {
    // All request parameters are echoed back, so the caller can match this result to its call.
    JsonObject json = new JsonObject();
    json.set("code", code);
    json.set("msg", message);
    json.set("gameId", gameId);
    json.set("expiration", day);
    json.set("title", title);
    json.set("content", content);
    json.set("attachment", attachment);
    json.set("userIds", userIds);
    json.set("userData", userData);
    NorroViaManager.JsonRpcCall("/c/sendEmailToUserResult", json);
  }

  /**
   * 发送邮件给指定用户
   */
  private void sendEmailToUser(JsonObject params)
  {
    String userData = ULJsonUtil.getString(params, "userData", "");
    final String title = ULJsonUtil.getString(params, "title", "");
    final String content = ULJsonUtil.getString(params, "content", "");
    final JsonArray attachment = ULJsonUtil.getJsonArray(params, "attachment",
        new JsonArray());
    final JsonArray userIds = ULJsonUtil.getJsonArray(params, "userIds", new JsonArray());
    final int day = ULJsonUtil.getInt(params, "expiration", 0);
    final String gameId = ULJsonUtil.getString(params, "gameId", "");

    if (emailEnabled)
    {
      String realGameId = gameId;
      if (TextUtils.isEmpty(gameId))
      {
        realGameId = ULConfig.getGameId();
      }
      // The server receives the game id as a number. For example, "1001" is sent as 1001, while a
      // non-numeric id such as "abc" leaves 0.
      int sendGameId = 0;
      try
      {
        sendGameId = Integer.parseInt(realGameId);
      }
      catch (Exception ignore)
      {
      }
      JsonObject postDataJson = new JsonObject();
      postDataJson.set("gameId", sendGameId);
      postDataJson.set("bAll", 0);
      postDataJson.set("expiration", day);
      postDataJson.set("title", title);
      postDataJson.set("content", content);
      postDataJson.set("attachment", attachment);
      postDataJson.set("userIds", userIds);

      ULLog.info(TAG, "postData:" + postDataJson.toString());

      // On Android the default charset is UTF-8, which matches the Content-Type declared below.
      byte[] postData = postDataJson.toString().getBytes();

      String url = String.format("%s/sendEmailToUser", serverUrl);

      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Content-Type", "application/json;charset=utf-8");
      // 发送Post请求
      ULHttpUtil.Request request = new ULHttpUtil.Request(url, headers, postData, ULHttpUtil.Method.POST);
      ULHttpUtil.request(request, new ULHttpUtil.Callbacks.JsonCallback()
      {
        @Override
        public void onResult(JsonValue response)
        {
          ULLog.info(TAG, "onResult:" + response);
          JsonObject cb = ULJsonUtil.asJsonObject(response, null);
          // 获取code
          int code = ULJsonUtil.getInt(cb, "code", -1);
          // When the reply has no msg, the whole reply object as text is used, so a failure still
          // carries the server's detail.
          String msg = ULJsonUtil.getString(cb, "msg", String.valueOf(cb));
          // 请求成功
          if (code == 0)
          {
            sendEmailToUserResult(1, "success", gameId, day, title, content, attachment, userIds,
                userData);
          }
          else
          {
            sendEmailToUserResult(0, msg, gameId, day, title, content, attachment, userIds,
                userData);
          }
        }

        @Override
        public void onError(String msg)
        {
          ULLog.error(TAG, "onError:" + msg);
          sendEmailToUserResult(0, "\u8bf7\u6c42\u5931\u8d25", gameId, day, title, content, attachment, userIds,
              userData);
        }
      });
    }
    else
    {
      sendEmailToUserResult(0, "unsupported", gameId, day, title, content, attachment, userIds,
          userData);
    }
  }

  @Override
  public void onInitModule()
  {
    ULLog.info(TAG, "onInitModule");
    serverUrl = ULTool.getConfigString("s_sdk_email_server_url",
        "https://email-server.example/email2");
    // The switch is read once per init. Both command handlers check it on every call and do not
    // re-read config.
    emailEnabled = (ULTool.getConfigInt("n_sdk_ul_email_switch", 0) == 1);
  }

  @Override
  public void onDisposeModule()
  {
    // DO nothing
  }

  @Override
  public JsonObject fillSupportInfo(JsonObject eventData)
  {
    // The flag is written into the caller's object, and null is returned.
    eventData.set("isSupportULEmail", emailEnabled);
    return null;
  }

  @Override
  public String handleSyncCall(String eventJson)
  {
    return null;
  }

  @Override
  public String handleCall(String eventJson)
  {
    try
    {
      // Any parse or handler exception is swallowed. The method always returns null, because
      // results go out later through JsonRpcCall, and an unknown cmd is ignored.
      JsonObject event = JsonObject.readFrom(eventJson);
      String cmd = ULJsonUtil.getString(event, "cmd", "");
      // data is null when the event has no "data" object, and it is passed to the handler as is.
      JsonObject data = ULJsonUtil.getJsonObject(event, "data", null);
      switch (cmd)
      {
        case "/c/getUserEmail":
          // 获取用户邮件
          queryUserEmail(data);
          break;
        case "/c/sendEmailToUser":
          sendEmailToUser(data);
          break;
        default:
          break;
      }
    }
    catch (Exception e)
    {
      //DO nothing
    }
    return null;
  }

}
