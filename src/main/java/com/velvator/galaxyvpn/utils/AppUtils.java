/*
 * Small Android helpers: switching an activity between fullscreen landscape and windowed portrait,
 * a shared immersive system-UI flag mask, reading a whole file into memory, and opening the app's
 * store listing. The file readers return null instead of throwing, so callers must check for null.
 */
package com.velvator.galaxyvpn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AppUtils {

    /**
     * The window flag and the requested orientation change together; passing false clears
     * fullscreen and forces portrait, not the orientation the activity had before.
     */
    public static void setFullScreenLandscape(Activity activity, boolean isFullscreen) {
        if (isFullscreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 全屏沉浸模式
    public static int uiFlags =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // hide nav bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            // hide status bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN

            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


            ;

    @Nullable
    public static String readFileAsString(File file) {
        byte[] content = readFileBytes(file);
        String strContent = null;
        if (content != null) {
            // Bytes are decoded with the platform default charset.
            strContent = new String(content);
        }
        return strContent;
    }

    @Nullable
    public static byte[] readFileBytes(File file) {
        byte[] byteArray = null;
        FileChannel fc = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            // The whole file goes into one buffer sized from the channel, so the file must fit the
            // int cast.
            byteArray = new byte[(int) fc.size()];
            fc.read(ByteBuffer.wrap(byteArray));
        } catch (Exception e) {
        } finally {
            // The channel and the stream are each closed in their own try, so one failing close
            // does not skip the other.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e1) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
        }
        return byteArray;
    }

    @Nullable
    public static byte[] readFileBytesFromPath(String path) {
        return readFileBytes(new File(path));
    }


    public static void openMarketPage(Context context) {
        try {
            String uri = "market://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {

            // Reached, for example, when no app handles the market URI; the error is only logged.
            e.printStackTrace();
        }
    }
}
