/*
 * Shared logic for the Sigmob native placements. initAdv runs once per object: it takes the
 * module's NativeAdvManager and registers, for this object's pool key, a factory that creates
 * ULAdvSigmobUnionNativeLoader. Ads are fetched on each showAdv call through the manager; loadAdv
 * does nothing. A successful fetch turns the SDK data into title, desc, url and CTA fields with
 * defaults, fires shown and then closed, and answers the caller. performNativeClick finds the item
 * by advId, fakes a tap on its view, then recycles and removes it. tagByAdvId keeps each show's
 * tag so that a click without a tag can recover it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.NativeAdvItem;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.NativeLoadCallback;
import cn.norrovia.base.adv.NativeLoader;
import cn.norrovia.base.adv.NativeLoaderFactory;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.utils.ULJsonUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.windmill.sdk.natives.WMImage;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;

public class ULAdvSigmobUnionNativeBase extends ULAdvNativeObjectBase {
    /**
     * These defaults replace SDK fields that are null or empty.
     */
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
    private static final String DEFAULT_CTA_TEXT = "查看广告";
    // 原生广告管理器
    private NativeAdvManager nativeManager;

    public ULAdvSigmobUnionNativeBase(String advId, String advType, String logTag) {
        super(advId, advType, logTag);
    }

    // <adv_id,tag>
    private HashMap<String, String> tagByAdvId = new HashMap<>();


    /**
     * A null or "" description gives DEFAULT_DESC; any other value is returned unchanged.
     */
    public static String getDescOrDefault(WMNativeAdData adData) {
        String desc = adData.getDesc();
        return (null == desc || "".equals(desc)) ? DEFAULT_DESC : desc;
    }

    public static String getCtaTextOrDefault(WMNativeAdData adData) {
        String ctaText = adData.getCTAText();
        return (null == ctaText || "".equals(ctaText)) ? DEFAULT_CTA_TEXT : ctaText;
    }

    public static String getTitleOrDefault(WMNativeAdData adData) {
        String title = adData.getTitle();
        return (null == title || "".equals(title)) ? DEFAULT_TITLE : title;
    }

    /**
     * Prefers the first image's URL and falls back to the icon URL when that is empty; if both are
     * missing the result is "", never null. For example, an empty image list and a null icon give
     * "".
     */
    public static String getImageOrIconUrl(WMNativeAdData adData) {
        String url = "";
        List<WMImage> list = adData.getImageList();
        if (list!=null && list.size() > 0) {
            url = list.get(0).getImageUrl();
        }
        if (TextUtils.isEmpty(url)){
            url=adData.getIconUrl();
        }
        return url != null ? url : "";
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
        AdvEventReporter.getInstance().reportEvent(getLogTag(), "initAdv", getAdvKey(), getPlacementId());
        // Load state 1 is set at init, because loadAdv never loads and ads are fetched in showAdv.
        setLoadState(1);
        // Depends on ULAdvSigmobUnion.onInitModule having created the manager; otherwise this is
        // null.
        nativeManager = ULAdvSigmobUnion.getManager();
        // The factory is registered only if none exists for the pool key, so objects that share a
        // pool key use the first factory registered.
        if (nativeManager.getLoaderFactory(getAdvPoolKey()) == null) {
            nativeManager.registerLoaderFactory(getAdvPoolKey(), new NativeLoaderFactory() {
                @Override
                public NativeLoader create(Activity activity, String placementId, String poolKey, NativeLoadCallback callback) {
                    return new ULAdvSigmobUnionNativeLoader(activity, placementId, poolKey, callback);
                }
            });
        }
    }

    @Override
    protected void loadAdv() {
        // 加载广告成功调用notifyLoadSuccess()
        // 加载广告失败调用notifyLoadFailed(String errMsg)
    }

    @Override
    public void showAdv(final JsonObject adInfoJson) {
        final String advId = ULJsonUtil.getString(adInfoJson, "advId", "");
        final String tag = ULJsonUtil.getString(adInfoJson, "tag", "");
        // The tag is stored before loading, so it is available to a later click even if this load
        // fails.
        tagByAdvId.put(advId, tag);
        AdvEventReporter.getInstance().reportEvent(getLogTag(), "showAdv", getAdvKey(), getPlacementId());
        final Activity activity = NorroViaManager.getCurrentActivity();
        // The request JSON is handed to the manager and comes back as json in both callbacks,
        // where it is used for the response.
        nativeManager.loadNativeAdv(activity, getAdvPoolKey(), getPlacementId(), adInfoJson, new NativeAdvManager.LoadListener() {
            @Override
            public void onNativeLoadFailed(JsonObject json, String poolKey, String placementId, String errMsg) {
                ULLog.error(getLogTag(), "onLoadFailed: placementId = " + placementId + "; errMsg = " + errMsg);
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "showAdv", "onLoadFailed", getAdvKey(), placementId, errMsg);
                // On failure only notifyShowFailed is called; the caller gets no sendResponse
                // here.
                notifyShowFailed(errMsg);
            }

            @Override
            public void onNativeLoadSuccess(JsonObject json, String poolKey, String placementId, NativeAdvItem nativeItem) {
                ULLog.info(getLogTag(), "onLoadSuccess:" + placementId);
                AdvEventReporter.getInstance().reportEvent(getLogTag(), "showAdv", "onLoadSuccess", getAdvKey(), placementId);
                // Shown and closed are fired one after the other with showing reset in between,
                // while displayed stays true until performNativeClose clears it.
                setShowing(true);
                setDisplayed(true);
                WMNativeAdData adData = (WMNativeAdData) nativeItem.getAdData();
                JsonObject adInfo = new JsonObject();
                adInfo.set("title", getTitleOrDefault(adData));
                adInfo.set("desc", getDescOrDefault(adData));
                adInfo.set("url", getImageOrIconUrl(adData));
                adInfo.set("targetTitle", getCtaTextOrDefault(adData));
                // adSource is always sent empty.
                adInfo.set("adSource", "");
                setNativeData(adInfo);
                notifyShown(adInfo);
                setShowing(false);
                notifyClosed(adInfo);
                // Module checks get the data only through notifyShowResult and return before the
                // normal response is sent.
                if (ULJsonUtil.getBoolean(json, "isModuleCheck", false)) {
                    notifyShowResult(adInfo.toString());
                    return;
                }
                // Normal requests receive status 1 with the ad fields attached.
                AdvHelper.sendResponseWithData(json, getAdvKey(), 1, "加载原生广告数据成功", adInfo);

            }
        });
    }

    @Override
    protected void resetAdv() {

    }

    @Override
    protected void performNativeClose(JsonValue key) {
        // The key must be a JSON object holding advId; an unknown advId still closes, with an
        // empty title.
        setShowing(false);
        // 关闭广告
        final String advId = ULJsonUtil.getString(key.asObject(), "advId", "");
        NativeAdvItem nativeItem = nativeManager.findItem(advId);
        JsonObject adInfo = new JsonObject();
        if (null == nativeItem) {
            adInfo.set("title", "");
        } else {
            WMNativeAdData adData = (WMNativeAdData) nativeItem.getAdData();
            adInfo.set("title", getTitleOrDefault(adData));
        }
        // Closed is notified only while displayed is true, and the flag is cleared first, so
        // repeated closes notify once.
        if (isDisplayed()) {
            setDisplayed(false);
            notifyClosed(adInfo);
        }
    }

    @Override
    protected void performNativeClick(JsonValue key) {
        final JsonObject json = key.asObject();
        String advId = ULJsonUtil.getString(json, "advId", "");
        // When the click carries no tag, the tag from the last show is added. For example, after a
        // show with {"advId":"n1","tag":"shop"}, a click with {"advId":"n1"} gets tag "shop", and
        // an unknown advId gets "".
        if ("".equals(ULJsonUtil.getString(json, "tag", ""))) {
            if (ULTool.isNotEmpty(advId)) {
                String tag = tagByAdvId.get(advId);
                json.add("tag", null == tag ? "" : tag);
            }
        }
        // 模拟按钮事件
        NativeAdvItem nativeItem = nativeManager.findItem(advId);
        if (null != nativeItem) {
            // prepareClick runs before the fake touch events are sent to the item's view.
            nativeItem.prepareClick();

            // A DOWN event and then an UP event at (0,0), both stamped with the current time, act
            // as a tap on the ad view.
            nativeItem.getAdView().dispatchTouchEvent(
                    MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0,
                            0, 0));

            nativeItem.getAdView().dispatchTouchEvent(
                    MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, 0, 0,
                            0));

            WMNativeAdData adData = (WMNativeAdData) nativeItem.getAdData();
            JsonObject adInfo = new JsonObject();
            // Unlike the close path, the title is sent as the SDK returns it, without the default.
            adInfo.set("title", adData.getTitle());
            notifyClicked(adInfo);

            // After one click the item is recycled and removed, so a second click with the same
            // advId finds nothing and does nothing.
            nativeManager.recycleItem(nativeItem);
            nativeManager.removeItem(advId);
        }
    }

    @Override
    public void onDestroy() {
        // If the manager was ever fetched, the loader for this object's pool key is destroyed.
        if (null != nativeManager) {
            NativeLoader loader = nativeManager.getLoader(getAdvPoolKey());
            if (null != loader) {
                loader.destroy();
            }
        }
    }

    @Override
    public void closeAdv(JsonValue key) {

    }

    @Override
    public String getModuleName() {
        return ULAdvSigmobUnion.class.getSimpleName();
    }
}
