package org.app.ui.font;

import android.content.Context;

/**
 * Asset path of the default font: the Persian font for "fa" and "ar" languages, Roboto otherwise,
 * as TypefaceHelper chooses.
 */
public final class DefaultFont {

    private DefaultFont() {
    }

    public static String getAssetPath(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language != null && (language.contains("fa") || language.contains("ar"))) {
            return "fonts/IRANSansMobile_Medium.ttf";
        }
        return "fonts/Roboto-Regular.ttf";
    }
}
