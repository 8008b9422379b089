/*
 * Holds app-wide static state (screen size, density, settings and the good-user flag) and the
 * helpers that fill it. checkAccount collects the device id, channel, version name and a
 * package/app-name tag, then starts an AccountCheckThread. It polls the shared volatile checking
 * flag once a second for up to five seconds, and the thread reports back through goodUser and
 * checking. loadSettings and saveSettings move userAccount, amount and goodUser to and from the
 * private "wallpaper" preferences file, so goodUser persists only if saveSettings runs after a
 * check.
 */
package com.renlerix.photowarp22jiangshi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.Log;

import hu.zaldetra.android.R;

public class AppConfig {
    public static int screenWidth = 320;
    public static int screenHeight = 480;
    public static int goodUser = -1;  // 0->not a good user, 1-> a good user, -1-> check result not ready
    public static int amount = 50;
    public static int userAccount = -1;
    /**
     * Written by the worker thread and read by the polling loop in checkAccount, hence volatile;
     * true means a check is still outstanding.
     */
    static volatile boolean checking = false;
    /**
     * Seven one-character weekday labels starting with Sunday, indexable by a zero-based weekday
     * number.
     */
    static String dayNames = "日一二三四五六";
    /**
     * Read once at class initialisation from the system display metrics, not from an app Context.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    
    public static Bitmap loadAsset(Context context, String name) {
        Bitmap bm = null;
        try {
            // Any failure, such as a missing asset or undecodable data, is caught and yields null,
            // so callers must null-check.
            bm = BitmapFactory.decodeStream(context.getAssets().open(name));
        } catch (Exception e) {
        }
        return bm;
    }
    
    // returns the characters of the first literal in reverse order
    static String reverseChars() {
        // The output length comes from the second literal, and the loop reads the first literal at
        // every index below that length, so both literals must be the same length.
        String ss = "434599c92e564c4c5973d25acd898965";
        char[] charArray = ss.toCharArray();
        String ss2 = "569898dca52d3795c4c465e29c995434";
        char[] chars = new char[ss2.length()];
        for (int i = chars.length - 1; i >= 0; i--) {
            // Index i maps to position length-1-i: for a 4-character input, character 3 lands at 0
            // and character 0 lands at 3.
            chars[chars.length - 1 - i] = charArray[i];
        }
        return new String(chars);
    }
    
    public static String getDeviceId2(Context context) {
        TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        return telecomManager.getDeviceId();
    }

    /**
    * @Description: 获取当前应用渠道号 * 
    * 
    * @param context 
    *            上下文环境 
    * @return 应用渠道号 
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
            // A missing UMENG_CHANNEL key yields null from the Bundle; the empty string is
            // returned only when the package lookup fails.
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
        }
        return "";
    }
    
    /**
    * 获取应用程序版本名称信息
    * @param context
    * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String str = packageInfo.versionName;
            // Null or empty version names, and any lookup failure, all leave the empty-string
            // default.
            if (str != null && str.length() > 0) {
                versionName = str;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    
    public static void checkAccount(Context context) {
        String deviceId = AppConfig.getDeviceId2(context);
        String channel = getChannel(context);
        String versionName = getVersionName(context);
        // Tag sent as the switcher's app identifier: the package name, an underscore, then the
        // app_name string resource.
        String pathname = context.getPackageName() + "_" + context.getText(R.string.app_name);
        // Raised before the thread starts so the worker cannot clear it before it is set.
        checking = true;
        AccountCheckThread thread = new AccountCheckThread(channel, versionName, pathname, deviceId);
        thread.start();
        try {
            // Blocks the caller for up to about five seconds, returning as soon as the worker
            // clears checking.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(1000);
                if (!checking) {
                    return;
                }
            }
            // On timeout the user is treated as good (goodUser = 1) and the worker thread is
            // halted.
            if (checking) {
                checking = false;
                goodUser = 1;
                thread.stop();
            }
        } catch (Exception e) {
        }
    }
    
    static void loadSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        // Defaults when keys are absent: userAccount 0 (not the field's -1), amount 50, and
        // goodUser -1, meaning no result yet.
        userAccount = prefs.getInt("user_account", 0);
        amount = prefs.getInt("amount", 50);
        goodUser = prefs.getInt("gooduser", -1);
    }
    
    public static void saveSettings(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit();
        editor.putInt("user_account", userAccount);
        editor.putInt("amount", amount);
        editor.putInt("gooduser", goodUser);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }
    
}
