/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * A shown interstitial is a full-screen view over the activity: a tap on it is a click, its
 * "关闭" button ends play and closes it. The show options are kept as the view's tag.
 */
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        WindMillAd.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Fill in this stub depends only on the placement id, not on a request to the
                // WindMill ad network.
                WindMillError error = WindMillAd.fill(placementId);
                ready = null == error;
                if (ready) {
                    listener.onInterstitialAdLoadSuccess(placementId);
                } else {
                    listener.onInterstitialAdLoadError(error, placementId);
                }
            }
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        final AdInfo adInfo = new AdInfo(request.getPlacementId());
        // The interstitial this stub shows is a plain dark view built on the device, not a
        // creative served by the WindMill ad network.
        final FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setTag(options);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClicked(adInfo);
            }
        });
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                listener.onInterstitialAdPlayEnd(adInfo);
                listener.onInterstitialAdClosed(adInfo);
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindMillAd.runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdPlayStart(adInfo);
            }
        }, 0);
    }
}
