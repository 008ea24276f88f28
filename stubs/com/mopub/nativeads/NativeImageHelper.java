// Stand-in for MoPub's nativeads.NativeImageHelper (not served): nothing is fetched; every image
// url stands for a placeholder, a solid-colour bitmap made here.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

public final class NativeImageHelper {
    private NativeImageHelper() {
    }

    public static void preCacheImages(Context context, List<String> imageUrls, ImageListener imageListener) {
        // Always succeeds; MoPub's calls onImagesFailedToCache when a download fails.
        new Handler(Looper.getMainLooper()).post(imageListener::onImagesCached);
    }

    public static void loadImageView(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        // Each url gets its own colour, so the main image and the icon tell apart.
        Bitmap placeholder = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(0xFF000000 | (url.hashCode() & 0x00FFFFFF));
        imageView.setImageBitmap(placeholder);
    }

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }
}
