/*
 * Serves a Sigmob interstitial for a single placement. initAdv runs once per object when an
 * activity exists and the object is enabled. It creates one WMInterstitialAd bound to that
 * activity, attaches a listener, and requests the first load. loadAdv only calls loadAd on that
 * instance, so loadAdv and showAdv both require initAdv to have run first. In the listener, load
 * and play errors set state 3 and call retryLoad, and a close requests the next load so that an ad
 * is ready again. showAdv shows the ad when it is ready; otherwise it reports the failure and asks
 * for a load.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULJsonUtil;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

/**
 * Sigmob联盟插屏
 */
public class ULAdvSigmobUnionInter extends ULAdvObjectBase {
    /**
     * The tag does not include the advId, so logs and events from several interstitial placements
     * share the same tag.
     */
    private static final String TAG = ULAdvSigmobUnionInter.class.getSimpleName();
    // 插屏广告实例
    private WMInterstitialAd interstitialAd;

    public ULAdvSigmobUnionInter(String advId) {
        // The log tag passed to the base class still includes the advId, while the local TAG does
        // not.
        super(advId, AdvHelper.AdvType.inter.name(), String.format("%s%s%s", ULAdvSigmobUnionInter.class.getSimpleName(), "_", advId));
        setShowType(AdvHelper.ShowType.interstitial.name());
    }

    @Override
    protected void initAdv() {
        final Activity activity = NorroViaManager.getCurrentActivity();
        if (null == activity) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        AdvEventReporter.getInstance().submitEvent(AdvEventReporter.getInstance().buildEvent(TAG, "initAdv", getPlacementId()));
        // 设置插屏广告请求配置
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(
                getPlacementId(),
                ULUserId.get(activity),
                null);
        // The ad instance stays bound to the activity that was current during init.
        interstitialAd = new WMInterstitialAd(activity, request);

        // 设置插屏广告事件监听器
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                ULLog.info(TAG, "onInterstitialAdLoadSuccess:placementId" + placementId);
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdLoadSuccess", getPlacementId());
                // Sets load state 1 before notifying that the load succeeded.
                setLoadState(1);
                notifyLoadSuccess();
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                // 广告请求失败及错误信息
                String errorMsg = ULAdvSigmobUnion.describeError(windMillError);
                ULLog.error(TAG, "onInterstitialAdLoadError:" + errorMsg);
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdLoadError", getPlacementId(), errorMsg);
                setLoadState(3);
                // A load error is sent both as a show result and as a load failure, then marks
                // state 3 and retries.
                notifyShowResult(errorMsg);
                notifyLoadFailed(errorMsg);
                retryLoad();
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                // 开始播放插屏广告
                ULLog.info(TAG, "onInterstitialAdPlayStart");
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdPlayStart", getPlacementId());
                notifyShown(null);
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                // 结束播放插屏广告
                ULLog.info(TAG, "onInterstitialAdPlayEnd");
                // The end of playback is only logged and reported; the closed callback is what
                // triggers the notify call and the reload.
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdPlayEnd", getPlacementId());
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                // 播放失败
                String errorMsg = ULAdvSigmobUnion.describeError(windMillError);
                ULLog.error(TAG, "onInterstitialAdPlayError:" + errorMsg);
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdPlayError", getPlacementId(), errorMsg);
                notifyShowResult(errorMsg);
                notifyShowFailed(errorMsg);
                // A playback error also counts as a failed load: it sets state 3 and calls
                // retryLoad.
                setLoadState(3);
                retryLoad();
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                // 点击插屏广告
                ULLog.info(TAG, "onInterstitialAdClicked");
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdClicked", getPlacementId());
                notifyClicked(null);
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                // 关闭插屏广告
                ULLog.info(TAG, "onInterstitialAdClosed");
                AdvEventReporter.getInstance().reportEvent(TAG, "initAdv", "onInterstitialAdClosed", getPlacementId());
                notifyClosed(null);
                // A new load is requested after each close so the next show can find an ad ready.
                requestLoad();
            }
        });
        requestLoad();
    }

    @Override
    protected void loadAdv() {
        interstitialAd.loadAd();
    }

    @Override
    public void showAdv(JsonObject adInfoJson) {
        AdvEventReporter.getInstance().submitEvent(AdvEventReporter.getInstance().buildEvent(TAG, "showAdv", getPlacementId()));
        if (interstitialAd.isReady()) {
            HashMap<String, String> options = new HashMap<>();
            // Scene options come from the request: for {"advId":"a1","tag":"menu"} the SDK gets
            // scene_id "a1" and scene_desc "menu", and a missing key gives "".
            final String sceneId = ULJsonUtil.getString(adInfoJson, "advId", "");
            final String sceneDesc = ULJsonUtil.getString(adInfoJson, "tag", "");
            options.put("scene_id", sceneId);
            options.put("scene_desc", sceneDesc);
            interstitialAd.show(NorroViaManager.getCurrentActivity(), options);
        } else {
            String errorMsg = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.error(TAG, errorMsg);
            // The show result carries the Chinese message, while the show failure carries the
            // English "adv not ready".
            notifyShowResult("广告未加载就绪");
            notifyShowFailed("adv not ready");
            requestLoad();
        }
    }

    /**
     * Does nothing here; close notifications come only from onInterstitialAdClosed.
     */
    @Override
    public void closeAdv(JsonValue key) {

    }

    @Override
    protected void resetAdv() {

    }

    @Override
    public String getModuleName() {
        return ULAdvSigmobUnion.class.getSimpleName();
    }
}
