/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * Init, load, show, click and close results come on the main looper; an empty app id fails init.
 */
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindMillAd {

    public interface WindMillAdInitListener {
        void onInitFailed(int code, String msg);

        void onInitSuccess();
    }

    private static final WindMillAd instance = new WindMillAd();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean adult;
    private boolean personalized;
    private String wxOpenAppId;
    private String oaid;

    public static WindMillAd sharedAds() {
        return instance;
    }

    /**
     * Runs an SDK result on the main looper after delayMillis.
     */
    public static void runOnMain(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * A placement id starting with "nofill" never gets an ad.
     */
    public static WindMillError fill(String placementId) {
        return null != placementId && placementId.startsWith("nofill") ? new WindMillError(204, "no fill: " + placementId) : null;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean personalized) {
        this.personalized = personalized;
    }

    public void setWxOpenAppId(String wxOpenAppId) {
        this.wxOpenAppId = wxOpenAppId;
    }

    public void startWithAppId(Context context, final String appId, WMAdConfig config, final WindMillAdInitListener listener) {
        oaid = config.getCustomController().getDevOaid();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (null == appId || appId.isEmpty()) {
                    listener.onInitFailed(100, "appId is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        }, 0);
    }
}
