/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * Every load hands out the creative in the static field creative, after loadDelayMillis.
 */
package com.windmill.sdk.natives;

import android.content.Context;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    /**
     * What the next loads get; a test may replace it.
     */
    public static WMNativeAdData creative = new WMNativeAdData("示例广告", "一条示例原生广告", "立即查看", "", null);
    public static long loadDelayMillis = 0;

    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> adDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        final String placementId = request.getPlacementId();
        WindMillAd.runOnMain(new Runnable() {
            @Override
            public void run() {
                WindMillError error = WindMillAd.fill(placementId);
                if (null != error) {
                    listener.onError(error, placementId);
                    return;
                }
                adDataList.add(creative);
                listener.onFeedAdLoad(placementId);
            }
        }, loadDelayMillis);
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return adDataList;
    }
}
