/*
 * Reads app-level facts for the Unity host. The manifest meta-data lookup goes through
 * UnityPlayer.currentActivity, while the label and icon lookups go through the Context they are
 * given.
 */
package kr.co.lansavio.triplechain;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class SystemUtil {
    /**
     * Returns the application's manifest meta-data value for key, or null when it is absent.
     */
    public static String getMetaDataString(String key) {
        // UnityPlayer.currentActivity must be set before this call. Only NameNotFoundException is
        // caught, so a null activity throws.
        Activity activity = UnityPlayer.currentActivity;
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all. Bundle.getString
            // gives null for a missing key, so both cases return null.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The icon is drawn into a new bitmap, so any kind of drawable works.
     */
    public static Bitmap getApplicationIconBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // getIntrinsicWidth/Height return -1 for drawables without an intrinsic size, and
        // createBitmap rejects sizes below 1. Math.max turns that case into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, which start empty. Without this call the
        // bitmap would stay transparent.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
