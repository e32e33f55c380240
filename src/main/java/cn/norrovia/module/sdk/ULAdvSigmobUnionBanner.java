/*
 * Shows a bottom-anchored Sigmob banner for a single placement. initAdv runs once per object when
 * an activity exists and the object is enabled. It adds an empty FrameLayout to the activity
 * content and requests the first load. loadAdv throws away any previous WMBannerView, builds a new
 * one with a listener that turns SDK callbacks into reporter events and notify calls, and starts
 * loading. showAdv only puts a ready view into the container. closeAdv destroys the view and asks
 * for a new load, so bannerView is created, replaced and cleared across these calls while
 * bannerContainer stays for the object's lifetime.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

/**
 * Sigmob联盟横幅
 */
public class ULAdvSigmobUnionBanner extends ULAdvObjectBase {

    /**
     * The log tag is the class name, "_" and the advId; for example, advId "b1" gives
     * "ULAdvSigmobUnionBanner_b1".
     */
    public ULAdvSigmobUnionBanner(String advId) {
        super(advId, AdvHelper.AdvType.banner.name(), String.format("%s%s%s", ULAdvSigmobUnionBanner.class.getSimpleName(), "_", advId));
    }

    /**
     * The current SDK view; it is null before the first load and after destroyBannerView.
     */
    private WMBannerView bannerView;
    /**
     * Created once in initAdv, so showAdv relies on initAdv having run before it.
     */
    private FrameLayout bannerContainer;

    /**
     * The view is detached from its parent before destroy so the container never keeps a destroyed
     * view, and clearing the field makes showAdv treat the banner as not ready.
     */
    private void destroyBannerView() {
        if (null != bannerView) {
            final ViewGroup containerParent = (ViewGroup) bannerView.getParent();
            if (containerParent != null) {
                containerParent.removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    protected void initAdv() {
        final Activity activity = NorroViaManager.getCurrentActivity();
        // The activity and enabled checks come before initialized is set, so a call that fails
        // them can succeed on a later attempt.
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
        AdvEventReporter.getInstance().reportEvent(getLogTag(), "initAdv", getPlacementId());
        //创建容器
        bannerContainer = new FrameLayout(activity);
        // In portrait the container spans the full width; in landscape its width comes from
        // ULTool.getBannerWidth. Height wraps the banner in both cases.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (ULTool.isLandscape(activity)) {
            params = new FrameLayout.LayoutParams(ULTool.getBannerWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Places the container at the bottom centre of the content area.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // 设置到 activity 中
        activity.addContentView(bannerContainer, params);
        //加载广告
        requestLoad();
    }

    /**
     * Each load destroys the previous view and builds a new one into bannerView; it is attached only
     * in showAdv.
     */
    @Override
    protected void loadAdv() {
        String placementId = getPlacementId();
        // The request carries the placement and the user id from ULUserId; the third argument is
        // null.
        WMBannerAdRequest request = new WMBannerAdRequest(placementId, ULUserId.get(NorroViaManager.getCurrentActivity()), null);
        // The old view is destroyed first, so at most one banner view exists per object.
        destroyBannerView();
        bannerView = new WMBannerView(NorroViaManager.getCurrentActivity());
        bannerView.setAdListener(new WMBannerAdListener() {
            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {
                // Auto-refresh results are only logged and reported; they do not change the load
                // state or call any notify method.
                ULLog.info(getLogTag(), "onAdAutoRefreshed");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdAutoRefreshed", getPlacementId());
            }

            @Override
            public void onAdAutoRefreshFail(WindMillError windMillError, String s) {
                ULLog.error(getLogTag(), "onAdAutoRefreshFail");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdAutoRefreshFail", getPlacementId());
            }

            @Override
            public void onAdLoadSuccess(String s) {
                ULLog.info(getLogTag(), "onAdLoadSuccess");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdLoadSuccess", getPlacementId());
                // A successful load notifies and then sets load state 1; an error sets state 3 and
                // calls retryLoad.
                notifyLoadSuccess();
                setLoadState(1);
            }

            @Override
            public void onAdLoadError(WindMillError windMillError, String s) {
                String errorMsg = ULAdvSigmobUnion.describeError(windMillError);
                ULLog.error(getLogTag(), "onAdLoadError:" + errorMsg);
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdLoadError", errorMsg, getPlacementId());
                notifyLoadFailed(errorMsg);
                setLoadState(3);
                retryLoad();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                ULLog.info(getLogTag(), "onAdShown");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdShown", getPlacementId());
                notifyShown(null);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                ULLog.info(getLogTag(), "onAdClicked");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdClicked", getPlacementId());
                notifyClicked(null);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                ULLog.info(getLogTag(), "onAdClosed");
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "loadAdv", "onAdClosed", getPlacementId());
                notifyClosed(null);
            }
        });
        // 初始化banner加载内容
        bannerView.loadAd(request);
    }

    @Override
    public void showAdv(JsonObject adInfoJson) {
        // Showing only attaches a ready view to the container, once; otherwise failure is reported
        // and a reload requested.
        if (null != bannerView && bannerView.isReady()) {
            // The parent check keeps the view from being added twice, because Android throws if a
            // view that already has a parent is added again.
            if (null == bannerView.getParent()) {
                bannerContainer.addView(bannerView);
            }
        } else {
            String errMsg = "adv is not ready";
            ULLog.error(getLogTag(), errMsg);
            // The same message goes to both the show result and the show failure before a new load
            // is requested.
            notifyShowResult(errMsg);
            notifyShowFailed(errMsg);
            requestLoad();
        }
    }

    @Override
    public void closeAdv(JsonValue key) {
        AdvEventReporter.getInstance().reportEvent(getLogTag(), "closeAdv", getPlacementId());
        // Destroying the view here means the next showAdv only succeeds after requestLoad has
        // produced a fresh, ready view.
        destroyBannerView();
        notifyClosed(null);
        // Answers the caller's key with status 1 and the message "关闭广告".
        AdvHelper.sendResponse(key, 1, "关闭广告");
        requestLoad();
    }

    @Override
    protected void resetAdv() {

    }

    @Override
    public String getModuleName() {
        // Every Sigmob class here reports the union class name as its module name.
        return ULAdvSigmobUnion.class.getSimpleName();
    }
}
