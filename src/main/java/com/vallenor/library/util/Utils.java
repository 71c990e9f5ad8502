package com.vallenor.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

public class Utils {

    /**
     * A null text gives an empty Spanned.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY matches what the one-argument fromHtml does on older releases.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Feed text is preformatted plain text: it is trimmed and its line breaks become HTML breaks,
     * so it keeps its lines when shown through fromHtml.
     */
    public static String getPreformattedFromXML(String text) {
        if (text == null) {
            return null;
        }
        // "\r\n" is replaced first so that a CRLF gives one break, not two. For example, "a\r\nb"
        // becomes "a<br/>b". A lone "\r" is kept.
        return text.trim().replace("\r\n", "\n").replace("\n", "<br/>");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a dimension attribute of the context's theme to pixels, 0 when it is not set.
     */
    public static int getThemeSizeAttribute(Context context, int attr) {
        final TypedValue typedValue = new TypedValue();
        // Passing true follows attribute references down to the final value.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static float minMax(float min, float max, float value) {
        // For example, minMax(0, 1, 1.5f) gives 1. When min is greater than max, the result is
        // always min.
        return Math.max(min, Math.min(max, value));
    }
}
