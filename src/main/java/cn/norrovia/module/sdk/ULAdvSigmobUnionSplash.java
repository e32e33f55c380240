/*
 * Shows a Sigmob full-screen splash ad through the WindMill SDK's WMSplashAd. showAdv adds a
 * full-screen FrameLayout on top of the current splash activity, builds a request from the
 * placement id, user id, app name and a fixed description, and has the SDK load and show into that
 * container in one call. The listener forwards load, show, click and close to the base class
 * notify methods. It removes the container on load failure or close, and on close it also
 * dismisses the splash when ULSplashActivity allows it. Nothing is loaded ahead of time, and
 * loadAdv does nothing.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvEventReporter;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

public class ULAdvSigmobUnionSplash extends ULAdvObjectBase
{

  private static final String TAG = ULAdvSigmobUnionSplash.class.getSimpleName();

  /**
   * A fixed description set on every splash request through setAppDesc.
   */
  private static final String appDesc = "\u9644\u8fd1\u5c0f\u4f19\u4f34\u90fd\u5728\u73a9";

  private WMSplashAd splashAd;
  private FrameLayout container;

  public ULAdvSigmobUnionSplash(String advId)
  {
    super(advId, AdvHelper.AdvType.splash.name(),
        String.format("%s%s%s", ULAdvSigmobUnionSplash.class.getSimpleName(), "_", advId));
  }

  private void removeSplashView()
  {
    // Removal is posted to the main looper because the SDK callbacks may arrive elsewhere.
    // container is set to null only when it had a parent; a container that is already detached is
    // emptied but stays referenced.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        if (container != null)
        {
          container.removeAllViews();
          ViewGroup parent = (ViewGroup) container.getParent();
          if (parent != null)
          {
            parent.removeView(container);
            container = null;
          }
        }
      }
    });
  }

  @Override
  protected void initAdv()
  {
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
  }

  @Override
  protected void loadAdv()
  {
    // DO nothing
  }

  @Override
  public void showAdv(JsonObject eventData)
  {
    final Activity activity = ULSplashActivity.currentActivity;
    if (activity == null)
    {
      ULLog.error(TAG, "\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a");
      onAdvError("\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a",
          "\u5f00\u5c4factivity\u8f7d\u4f53\u5df2\u88ab\u91ca\u653e\uff0c\u65e0\u6cd5\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a");
      return;
    }
    // A new container is made on each show and replaces the field, so removeSplashView acts only
    // on the latest one.
    container = new FrameLayout(activity);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // addContentView lays the container over the activity's existing content instead of replacing
    // it.
    activity.addContentView(container, lp);

    WMSplashAdRequest splashAdRequest = new WMSplashAdRequest(getPlacementId(),
        ULUserId.get(activity), null);
    splashAdRequest.setAppTitle(ULTool.getAppName(activity));
    splashAdRequest.setAppDesc(appDesc);
    // Auto hide is turned off; the container is taken down here in onSplashClosed or on load
    // failure, through removeSplashView.
    splashAdRequest.setDisableAutoHideAd(true);
    splashAd = new WMSplashAd(activity, splashAdRequest, new WMSplashAdListener()
    {
      @Override
      public void onSplashAdSuccessLoad(String placementId)
      {
        ULLog.info(TAG, "onSplashAdSuccessLoad:placementId=" + placementId);
        AdvEventReporter.getInstance()
            .reportEvent(TAG, "showAdv", "onSplashAdSuccessLoad", getPlacementId());
        // A successful load only reports load success; shown is reported later, from
        // onSplashAdSuccessPresent.
        notifyLoadSuccess();
      }

      @Override
      public void onSplashAdFailToLoad(WindMillError windMillAdError, String placementId)
      {
        String errorMessage = ULAdvSigmobUnion.describeError(windMillAdError);
        ULLog.error(TAG, "onSplashAdFailToLoad:" + errorMessage);
        AdvEventReporter.getInstance().reportEvent(TAG,
            "showAdv", "onSplashAdLoadFail", errorMessage, getPlacementId());
        // Load and show are one request here, so a load failure is reported both as load-failed
        // and as show-failed, after the empty container is removed.
        removeSplashView();
        notifyLoadFailed(errorMessage);
        notifyShowFailed(errorMessage);
      }

      @Override
      public void onSplashAdSuccessPresent(AdInfo adInfo)
      {
        ULLog.info(TAG, "onSplashAdSuccessPresent");
        AdvEventReporter.getInstance().reportEvent(TAG,
            "showAdv", "onSplashAdSuccessPresent", getPlacementId());
        notifyShown(null);
        // 告诉开屏启动页目前是有广告的
        ULSplashActivity.setHasAdv(true);
      }

      @Override
      public void onSplashAdClicked(AdInfo adInfo)
      {
        ULLog.info(TAG, "onSplashAdClick");
        AdvEventReporter.getInstance().reportEvent(TAG,
            "showAdv", "onSplashAdClick", getPlacementId());
        notifyClicked(null);
      }

      @Override
      public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd)
      {
        ULLog.info(TAG, "onSplashClosed");
        AdvEventReporter.getInstance().reportEvent(TAG,
            "showAdv", "onSplashClosed", getPlacementId());
        notifyClosed(null);
        removeSplashView();
        // closeSplash runs only when canClose allows it; otherwise the splash activity stays open
        // after the ad container is gone.
        if (ULSplashActivity.canClose())
        {
          ULSplashActivity.closeSplash(true);
        }
      }
    });

    splashAd.loadAdAndShow(container);
  }

  @Override
  public void updateConfig(JsonValue value)
  {
    // DO nothing
  }

  @Override
  protected void resetAdv()
  {
    // DO nothing
  }

  @Override
  public String getModuleName()
  {
    // Reports the union module's simple name rather than this class's name, so this splash belongs
    // to that module.
    return ULAdvSigmobUnion.class.getSimpleName();
  }
}
