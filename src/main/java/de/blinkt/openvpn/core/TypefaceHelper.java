/*
 * Lazily builds one shared instance that loads two typefaces from assets. The first caller's
 * context decides the main font, and later calls return the same fonts even if the locale changes.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class TypefaceHelper {

    private static Typeface mainTypeface;
    private static Typeface englishTypeface;
    private static TypefaceHelper typefaceHelper;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TypefaceHelper getInstance(Context context) {
        if (typefaceHelper == null)
            typefaceHelper = new TypefaceHelper(context);
        return typefaceHelper;
    }

    private TypefaceHelper(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // contains() picks the first asset for any language code containing "fa" or "ar"; other
        // languages get the same asset as englishTypeface.
        if (language != null && (language.contains("fa") || language.contains("ar"))) {
            mainTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        } else {
            mainTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        englishTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Log.e("TypefaceHelper", "locale : " + language);
    }

    public Typeface getMainTypeface() {
        return mainTypeface;
    }

    public Typeface getEnglishTypeface() {
        return englishTypeface;
    }
}
