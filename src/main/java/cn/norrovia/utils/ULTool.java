/*
 * Helpers for the SDK. Game settings come from ul_config.json in the app's assets; the file is
 * parsed once on first use and kept in a static field, and the typed config getters read through
 * that cached object with ULJsonUtil defaults. The remaining helpers wrap small Android calls for
 * toasts, orientation, banner width in pixels and the app label.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.NorroVia;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;

/**
 * 工具方法，游戏配置读取自 assets/ul_config.json
 */
public class ULTool {
    /**
     * Filled lazily and never reset, so edits made through getGameConfig().set(...) stay visible
     * to every later reader in the process; the tests rely on this to change settings.
     */
    private static JsonObject gameConfig;

    public static JsonObject getGameConfig() {
        if (null == gameConfig) {
            try {
                gameConfig = JsonObject.readFrom(new InputStreamReader(
                        NorroVia.getApplication().getAssets().open("ul_config.json"), "UTF-8"));
            } catch (Exception e) {
                ULLog.error("ULTool", "ul_config.json: " + e);
                // An empty object takes the place of a missing or unreadable file, so every lookup
                // falls back to its default and the file is not read again on later calls.
                gameConfig = new JsonObject();
            }
        }
        return gameConfig;
    }

    public static String getConfigString(String key, String defaultValue) {
        return ULJsonUtil.getString(getGameConfig(), key, defaultValue);
    }

    public static int getConfigInt(String key, int defaultValue) {
        return ULJsonUtil.getInt(getGameConfig(), key, defaultValue);
    }

    public static boolean isNotEmpty(String s) {
        return null != s && !s.isEmpty();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Banner width in landscape: n_sdk_banner_width dp from the config.
     */
    public static int getBannerWidth(Context context) {
        // Converts dp to pixels and truncates: with the default 320 and a density of 1.5 the
        // result is 480 px, and at 2.625 it is 840.
        return (int) (getConfigInt("n_sdk_banner_width", 320) * context.getResources().getDisplayMetrics().density);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
