package net.ixritec.propertyplatform.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar colour and icon shade.
 */
public class StatusBarUtils {

    /**
     * Gives the status bar the colour (0 = transparent) and dark icons, on the versions that
     * allow it. A view given here (one that stands under the status bar) takes the same colour.
     */
    public static void statusBarBlackText(Activity activity, View view, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
