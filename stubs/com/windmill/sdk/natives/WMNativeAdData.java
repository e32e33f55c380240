/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * A bound view reports each tap on it as a click, counted in clickCount.
 */
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAdData {

    public interface NativeAdInteractionListener {
        void onADClicked(AdInfo adInfo);
    }

    private final String title;
    private final String desc;
    private final String ctaText;
    private final String iconUrl;
    private final List<WMImage> imageList = new ArrayList<>();
    private View boundView;
    public int clickCount;

    public WMNativeAdData(String title, String desc, String ctaText, String iconUrl, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.ctaText = ctaText;
        this.iconUrl = iconUrl;
        if (null != imageUrl) {
            imageList.add(new WMImage(imageUrl));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCTAText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<WMImage> getImageList() {
        return imageList;
    }

    /**
     * 1: one large image, 2: icon only.
     */
    public int getAdPatternType() {
        return imageList.isEmpty() ? 2 : 1;
    }

    public void bindViewForInteraction(Context context, View view, final NativeAdInteractionListener listener) {
        boundView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickCount++;
                    listener.onADClicked(new AdInfo(""));
                }
                return true;
            }
        });
    }

    public void destroy() {
        if (null != boundView) {
            boundView.setOnTouchListener(null);
        }
    }
}
