/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * A loaded banner is a 50dp bar; it reports shown when attached to a window, and a tap is a click.
 */
package com.windmill.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {
    private WMBannerAdListener listener;
    private AdInfo adInfo;
    private boolean ready;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WMBannerAdRequest request) {
        WindMillAd.runOnMain(new Runnable() {
            @Override
            public void run() {
                // In this stub fill depends only on the placement id, through WindMillAd.fill, and
                // a filled banner is a fixed local bar, while the WindMill SDK gets its fill and
                // creative from its ad network.
                WindMillError error = WindMillAd.fill(request.getPlacementId());
                if (null != error) {
                    listener.onAdLoadError(error, request.getPlacementId());
                    return;
                }
                adInfo = new AdInfo(request.getPlacementId());
                TextView ad = new TextView(getContext());
                ad.setText("广告");
                ad.setBackgroundColor(Color.rgb(255, 200, 0));
                ad.setTextColor(Color.BLACK);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(adInfo);
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
                ready = true;
                listener.onAdLoadSuccess(request.getPlacementId());
            }
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready) {
            listener.onAdShown(adInfo);
        }
    }

    public void destroy() {
        ready = false;
        removeAllViews();
    }
}
