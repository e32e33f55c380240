/*
 * Sets up the Sigmob union ad module on the WindMill SDK and is the point every Sigmob ad class in
 * this package depends on. onInitModule registers the show events, creates the static
 * NativeAdvManager that the native ad classes later fetch through getManager, reads the app IDs
 * from config, and then starts the WindMillAd singleton. Both the success and failure callbacks
 * report to AdvEventReporter and pass a true or false result to onInitResult. describeError is
 * shared by the ad classes for their SDK error text, and ad results leave through sendAdvCallback
 * to the EventBridge.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.utils.ULOAID;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;

import sdk.bridge.event.EventBridge;

/**
 * sigmob联盟广告
 */
public class ULAdvSigmobUnion extends ULAdvBase {
    /**
     * Replaced with a new instance each time onInitModule runs and null before that, so native ad
     * objects must be initialised after the module.
     */
    private static NativeAdvManager manager;
    private static final String TAG = ULAdvSigmobUnion.class.getSimpleName();

    private void initManager() {
        manager = new NativeAdvManager();
    }

    /**
     * A null error yields the fixed text "未知错误", so callers always get a non-null message to log
     * and report.
     */
    public static String describeError(WindMillError error) {
        return null == error ? "未知错误" : error.toString();
    }

    public static NativeAdvManager getManager() {
        return manager;
    }

    @Override
    public void onInitModule() {
        ULLog.info(TAG, "onInitModule!");
        registerEvents();
        // The manager exists before the SDK start is requested, so it is set whether init later
        // succeeds or fails.
        initManager();
        // Both IDs fall back to an empty string when the config key is missing.
        final String appId = ULTool.getConfigString("s_sdk_adv_sigmob_union_appid", "");
        final String wechatAppId = ULTool.getConfigString("s_sdk_adv_sigmob_union_wechat_appid", "");
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setAdult(true);
        windMillAd.setPersonalizedAdvertisingOn(true);
        windMillAd.setWxOpenAppId(wechatAppId);
        // Whenever the SDK asks the custom controller for the device OAID, the value comes from
        // ULOAID.
        WMAdConfig adConfig = new WMAdConfig.Builder().customController(new WMCustomController() {
            @Override
            public String getDevOaid() {
                return ULOAID.getOAID();
            }
        }).build();
        // The appId read above is captured by both callbacks so each report names the app being
        // started.
        windMillAd.startWithAppId(NorroVia.getApplication(), appId, adConfig, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitFailed(int code, String msg) {
                // The failure code and message are folded into one string that is used both for
                // the log and for the event report.
                String showMsg = String.format("onInitFailed:code=%d,msg=%s", code, msg);
                ULLog.info(TAG, showMsg);
                AdvEventReporter.getInstance().reportEvent(TAG, appId, showMsg);
                onInitResult(false);
            }

            @Override
            public void onInitSuccess() {
                String logMsg = "onInitSuccess";
                ULLog.info(TAG, logMsg);
                AdvEventReporter.getInstance().reportEvent(TAG, appId, logMsg);
                onInitResult(true);
            }
        });
    }

    @Override
    public JsonObject handleRequest(JsonObject jsonObject) {
        return null;
    }

    @Override
    public String getSdkKey(String realKey) {
        return null;
    }

    @Override
    public String getRealKey(String sdkKey) {
        return null;
    }

    @Override
    public void registerEvents() {
        // One show event name, "eventShowSigmob", is registered for all six ad type names listed.
        addShowEvents("eventShowSigmob", "Inter", "Video", "Banner", "NativeEmbed", "NativeInter", "NativeBanner");
    }

    @Override
    public void onModuleDestroy() {

    }

    @Override
    protected void sendAdvCallback(String result) {
        // Results are forwarded to the bridge under an event name specific to the Sigmob union.
        EventBridge.getInstance().sendEvent("eventShowSigmobUnionAdvCallBack", result);
    }
}
