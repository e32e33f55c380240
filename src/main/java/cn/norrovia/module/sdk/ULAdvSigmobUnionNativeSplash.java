/*
 * Shows a Sigmob native ad as a splash screen drawn into its own layout. showAdv starts a 3-second
 * deadline on a java.util.Timer and asks the shared NativeAdvManager to load an ad. The load
 * callbacks and the deadline both pass through cancelRequestTimer, and only the first one to clear
 * the timer goes on. On success, showNativeAd inflates a portrait or landscape layout, fills in
 * the title, description and image, reports adData, and starts a one-second countdown chained
 * through ULTimerManager. The countdown, the skip button and scheduleDismiss all end in
 * ULSplashActivity.closeSplash. initAdv must run before showAdv, because it is what sets
 * adManager.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.base.adv.NativeAdvItem;
import cn.norrovia.base.adv.NativeLoader;
import cn.norrovia.base.adv.NativeLoaderFactory;
import cn.norrovia.base.adv.NativeLoadCallback;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULJsonUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.core.ULTimerCallback;
import cn.norrovia.utils.timer.core.ULTimerManager;
import cn.norrovia.utils.timer.model.ULTimerEvent;
import cn.norrovia.utils.timer.model.ULTimerTask;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;
import com.windmill.sdk.natives.WMNativeAdData;

import events.core.bus.Event;
import events.core.bus.EventDispatcher;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvSigmobUnionNativeSplash extends ULAdvSigmobUnionNativeBase
{

  private static final String TAG = "ULAdvSigmobNativeSplash";

  private TextView timeText;
  /**
   * Seconds left on screen. Each tick lowers it by one, and it goes back to 5 only when a tick
   * brings it to 0.
   */
  private int countdown = 5;// 倒计时
  private String title = "";
  private String desc = "";
  private String iconUrl = "";
  /**
   * title, desc, iconUrl and targetTitle are filled by showNativeAd from the ad, with the base
   * class defaults, and copied into adData.
   */
  private String targetTitle = "";
  // Request timer
  private TimerTask timerTask;
  /**
   * While a load is pending, timer is non-null. cancelRequestTimer sets it to null, so its
   * presence is the "request still open" flag shared by the main and timer threads.
   */
  private Timer timer;
  // 功能使用的参数
  private NativeAdvManager adManager;
  /**
   * The eventData of the last successful load. The click listener answers against it, so it stays
   * null until an ad has loaded.
   */
  private JsonObject loadedData;
  /**
   * The JSON passed with shown and clicked notifications. It is rebuilt on each show and is null
   * before the first one.
   */
  private JsonObject adData;

  public ULAdvSigmobUnionNativeSplash(String advId)
  {
    // The third argument is the class name joined to advId by an underscore; for example, advId
    // "7" gives "ULAdvSigmobUnionNativeSplash_7".
    super(advId, AdvHelper.AdvType.splash.name(),
        String.format("%s%s%s", ULAdvSigmobUnionNativeSplash.class.getSimpleName(), "_", advId));
  }

  /**
   * 先把重复使用的计时器停止
   * 200ms后关闭开屏页
   */
  private void scheduleDismiss()
  {
    setShowing(false);
    // Any pending close task with the same name is cancelled first, so repeated calls leave only
    // one close scheduled, 200 ms after the latest call.
    ULTimerManager.getInstance().cancelTask("onNativeSplashAdDismissedDelay");
    ULTimerTask task = new ULTimerTask("onNativeSplashAdDismissedDelay",
        new Date(System.currentTimeMillis() + 200), new ULTimerCallback()
    {
      @Override
      public void onTimeUp(ULTimerEvent timerData)
      {
        // 回主线程
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public void run()
          {
            dismissSplash();
          }
        });
      }
    });
    ULTimerManager.getInstance().addTask(task);
  }

  /**
   * 启动1s的计时器，取消原定的计时器
   */
  private void startCountdown()
  {
    // Each tick schedules the next one under the same name, so the countdown is a chain of
    // one-shot tasks. Cancelling "setTimeName" stops the chain, as the skip button does.
    ULTimerManager.getInstance().cancelTask("setTimeName");
    ULTimerTask task = new ULTimerTask("setTimeName", new Date(System.currentTimeMillis() + 1000),
        new ULTimerCallback()
    {
      @Override
      public void onTimeUp(ULTimerEvent timerData)
      {
        // 回主线程
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public void run()
          {
            // Starting from 5, the ticks show 4s, 3s, 2s, 1s and then 0s. At 0 the field goes back
            // to 5 and no further tick is scheduled, so if canClose is false the splash stays up
            // showing "0s".
            countdown -= 1;
            timeText.setText(countdown + "s");
            if (countdown > 0)
            {
              startCountdown();
            }
            else
            {
              countdown = 5;
              if (ULSplashActivity.canClose())
              {
                setShowing(false);
                dismissSplash();
              }
            }
          }
        });
      }
    });
    ULTimerManager.getInstance().addTask(task);
  }

  private void showNativeAd(Activity activity, final NativeAdvItem nativeAd, JsonObject eventData)
  {
    // 获取数据
    WMNativeAdData ad = (WMNativeAdData) nativeAd.getAdData();

    ULLog.info(TAG, "title:" + ULAdvSigmobUnionNativeBase.getTitleOrDefault(ad));
    ULLog.info(TAG, "desc:" + ULAdvSigmobUnionNativeBase.getDescOrDefault(ad));
    ULLog.info(TAG, "iconUrl:" + ad.getIconUrl());
    ULLog.info(TAG, "adType:" + ad.getAdPatternType());
    ULLog.info(TAG, "CTAText:" + ad.getCTAText());

    LayoutInflater inflater = LayoutInflater.from(activity);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    View outViews;
    // Only a game config value of exactly "landscape" picks the landscape layout; any other or
    // missing value gives portrait.
    String layoutName = "landscape"
        .equals(ULJsonUtil.getString(ULTool.getGameConfig(),
            "screen_orientation", ""))
        ? "ul_native_splash_layout_landscape"
        : "ul_native_splash_layout_portrait";
    outViews = inflater
        .inflate(
            ResourceUtil.getLayoutId(activity, layoutName),
            null);
    // The inflated layout goes into the ad's own view, but its children are looked up below
    // through activity.findViewById, that is in the activity's view tree rather than in outViews.
    nativeAd.getAdView().addView(outViews);

    // 根据布局内容来赋值

    timeText = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_time_text"));
    timeText.setText("5s");
    startCountdown();
    // 跳过按钮
    TextView skipText = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_skip_text"));
    skipText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Stopping the countdown chain first keeps a pending tick from closing the splash a second
        // time; the close itself then follows 200 ms later.
        ULTimerManager.getInstance().cancelTask("setTimeName");
        scheduleDismiss();
      }
    });

    // 内容布局
    RelativeLayout contentLayout = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_content_layout"));
    contentLayout.setVisibility(View.VISIBLE);

    ImageView imageView = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_logo_image"));
    // The logo view loads the same url that adData reports.
    iconUrl = ULAdvSigmobUnionNativeBase.getImageOrIconUrl(ad);
    // Glide loads the image asynchronously, so the text fields below are set before the image
    // appears.
    Glide.with(activity).load(iconUrl).into(imageView);

    TextView titleText = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_title"));
    title = ULAdvSigmobUnionNativeBase.getTitleOrDefault(ad);
    titleText.setText(title);
    TextView descText = activity
        .findViewById(ResourceUtil.getId(activity, "ul_native_desc"));
    desc = ULAdvSigmobUnionNativeBase.getDescOrDefault(ad);
    descText.setText(desc);

    targetTitle = ULAdvSigmobUnionNativeBase.getCtaTextOrDefault(ad);
    // 告诉开屏启动页目前是有广告的
    ULSplashActivity.setHasAdv(true);
    adData = new JsonObject();
    adData.set("title",
        title);
    adData.set("desc",
        desc);
    adData.set("url",
        iconUrl);
    adData.set("targetTitle", targetTitle);
    // adSource is always sent as an empty string.
    adData.set("adSource", "");
    ULLog.info(TAG, adData.toString());
    // With isModuleCheck true, only the JSON string goes to notifyShowResult. Otherwise a response
    // with code 1 and the data is sent back on eventData, and then notifyShown fires with the same
    // object.
    if (ULJsonUtil.getBoolean(eventData, "isModuleCheck",
        false))
    {
      notifyShowResult(adData.toString());
    }
    else
    {
      AdvHelper.sendResponseWithData(eventData, getAdvKey(),
          1,
          "\u52a0\u8f7d\u539f\u751f\u5e7f\u544a\u6570\u636e\u6210\u529f",
          adData);
      notifyShown(adData);
    }
  }

  /**
   * Races the load against a 3 s deadline. Both sides go through cancelRequestTimer, which clears
   * timer under a lock, so whichever side runs first wins and the later one does nothing.
   */
  private void startRequestTimer(JsonObject eventData)
  {
    ULLog.info(TAG, "startSplashRequestTimer: \u542f\u52a8\u4e00\u4e2a\u5b9a\u65f6");
    timer = new Timer();
    timerTask = new TimerTask()
    {

      @Override
      public void run() {
        ULLog.info(TAG, "startSplashRequestTimer: \u5b9a\u65f6\u65f6\u95f4\u5230\u4e86\u8fd8\u672a\u53d6\u6d88");
        if (!cancelRequestTimer())
        {
          return;
        }
        // onRequestFailed is moved onto the splash activity's UI thread, because the timer calls
        // back on its own background thread.
        ULSplashActivity.currentActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRequestFailed("request time is too lang");
          }
        });
      }
    };
    // The first run comes after 3000 ms. That run clears and cancels the timer through
    // cancelRequestTimer, or finds it already cleared, so the 1 ms period does not produce a
    // string of failures.
    timer.schedule(timerTask, 3000L, 1);
  }

  /**
   * Clearing the fields marks the request as settled. It is synchronized, so of the load callback on
   * the main thread and the deadline on the timer thread only the first finds the timer and gets
   * true.
   */
  private synchronized boolean cancelRequestTimer()
  {
    if (timer == null)
    {
      return false;
    }
    timer.cancel();
    timerTask.cancel();
    timer = null;
    timerTask = null;
    return true;
  }

  private void registerClickListener()
  {
    // The listener consumes the event, answers with code 1 on the loaded request's eventData, and
    // passes the current adData to notifyClicked. initAdv's guard means it is added once per
    // instance.
    EventDispatcher.getInstance().addListener("eventOnSigmobNativeSplashClick", -1, new Event.Listener()
    {
      @Override
      public void onEvent(Event data)
      {
        data.consume();
        ULLog.info(TAG, "\u70b9\u51fb");
        AdvHelper.sendResponse(loadedData, 1, "\u70b9\u51fb\u6210\u529f");
        notifyClicked(adData);
      }
    });
  }

  @Override
  protected void initAdv()
  {
    // Returning early when disabled or already initialized means the loader factory and click
    // listener are registered at most once per instance.
    if (!enabled)
    {
      return;
    }
    if (initialized)
    {
      return;
    }
    initialized = true;
    setLoadState(1);

    adManager = ULAdvSigmobUnion.getManager();
    // A factory is registered per pool key only if none exists yet, so splash objects that share a
    // pool key reuse the first factory.
    if (adManager.getLoaderFactory(getAdvPoolKey()) == null)
    {
      adManager.registerLoaderFactory(getAdvPoolKey(), new NativeLoaderFactory()
      {
        @Override
        public NativeLoader create(Activity activity, String unitId,
            String poolKey, NativeLoadCallback callback)
        {
          return new ULAdvSigmobUnionNativeLoader(activity, unitId, poolKey, callback);
        }
      });
    }

    registerClickListener();
  }

  @Override
  public void onDestroy()
  {
    // DO nothing
  }

  public void dismissSplash()
  {
    ULSplashActivity.closeSplash(true);
  }

  @Override
  public void showAdv(final JsonObject eventData)
  {
    // Without a splash activity, the error is reported before any timer starts, so no deadline
    // failure follows.
    if (ULSplashActivity.currentActivity == null)
    {
      ULLog.error(TAG, "\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a");
      onAdvError("\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a",
          "\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a");
      return;
    }
    startRequestTimer(eventData);
    AdvEventReporter.getInstance().reportEvent(TAG,
        "showAdv", getPlacementId());
    // 展示广告
    adManager.loadNativeAdv(ULSplashActivity.currentActivity, getAdvPoolKey(), getPlacementId(), eventData,
        new NativeAdvManager.LoadListener()
        {
          @Override
          public void onNativeLoadFailed(JsonObject eventData, String poolKey, String unitId, String errMsg)
          {
            ULLog.error(TAG, "onLoadFailed:" + errMsg);
            AdvEventReporter.getInstance().reportEvent(TAG,
                "showAdv", "onLoadFailed", getPlacementId(),
                errMsg);
            if (ULSplashActivity.currentActivity == null)
            {
              return;
            }
            // The timer is already cleared once the deadline has reported failure, so a late error
            // is ignored.
            if(cancelRequestTimer())
            {
              ULLog.debug(TAG, "\u5b9a\u65f6\u4efb\u52a1\u5185\u6709\u56de\u8c03\uff0c\u53d6\u6d88\u5b9a\u65f6");
              onRequestFailed(errMsg);
            }
          }

          @Override
          public void onNativeLoadSuccess(JsonObject eventData, String poolKey, String unitId, NativeAdvItem nativeAd)
          {
            ULLog.info(TAG, "onLoadSuccess:" + unitId);
            // loadedData is stored even when the result comes too late to be shown.
            loadedData = eventData;
            AdvEventReporter.getInstance().reportEvent(TAG,
                "showAdv",
                "onLoadSuccess", getPlacementId());
            if (ULSplashActivity.currentActivity == null)
            {
              return;
            }
            // If the deadline has already reported failure, this returns false and the loaded ad
            // is dropped without being drawn.
            if(cancelRequestTimer())
            {
              ULLog.debug(TAG, "\u5b9a\u65f6\u4efb\u52a1\u5185\u6709\u56de\u8c03\uff0c\u53d6\u6d88\u5b9a\u65f6");
              // Marked showing before drawing; closing by skip or countdown clears it.
              setShowing(true);
              showNativeAd(ULSplashActivity.currentActivity, nativeAd,
                  eventData);
            }
          }
        });
  }

  @Override
  protected void resetAdv()
  {
    // DO nothing
  }
}
