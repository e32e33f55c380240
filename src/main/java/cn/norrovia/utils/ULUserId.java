/*
 * Gives a per-install user id: a random UUID is created on the first call, stored in the private
 * "ul_user" preferences, and the same value is returned afterwards.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 用户id：每次安装生成一次并保存
 */
public class ULUserId {

    public static String get(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ul_user", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (null == userId) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        return userId;
    }
}
