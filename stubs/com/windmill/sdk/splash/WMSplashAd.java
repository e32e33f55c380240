/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * The splash shows the app title and description in the container; a tap is a click, and it
 * closes on its "跳过" button or after 5 s. With auto hide on, the SDK removes its view at close.
 */
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {
    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private boolean closed;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(final ViewGroup container) {
        final String placementId = request.getPlacementId();
        WindMillAd.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Fill here depends only on the placement id, and the splash is built on the
                // device from the request's app title and description, while the WindMill SDK
                // loads its splash from its ad network.
                WindMillError error = WindMillAd.fill(placementId);
                if (null != error) {
                    listener.onSplashAdFailToLoad(error, placementId);
                    return;
                }
                listener.onSplashAdSuccessLoad(placementId);
                final AdInfo adInfo = new AdInfo(placementId);
                final LinearLayout adView = new LinearLayout(activity);
                adView.setOrientation(LinearLayout.VERTICAL);
                adView.setBackgroundColor(Color.rgb(30, 60, 120));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashAdClicked(adInfo);
                    }
                });
                final Runnable close = new Runnable() {
                    @Override
                    public void run() {
                        if (closed) {
                            return;
                        }
                        closed = true;
                        if (!request.disableAutoHideAd) {
                            container.removeView(adView);
                        }
                        listener.onSplashClosed(adInfo, null);
                    }
                };
                for (String text : new String[]{"跳过", request.appTitle, request.appDesc}) {
                    TextView line = new TextView(activity);
                    line.setText(text);
                    line.setTextColor(Color.WHITE);
                    adView.addView(line);
                }
                adView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close.run();
                    }
                });
                container.addView(adView);
                listener.onSplashAdSuccessPresent(adInfo);
                WindMillAd.runOnMain(close, 5000);
            }
        }, 0);
    }
}
