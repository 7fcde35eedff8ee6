/*
 * Downloads an image on a background executor, decodes it at a reduced power-of-two scale, then
 * passes it to the UI executor, which sets it on the view and fires the optional callback.
 * loadBitmap reads the whole body into memory so it can decode it twice: once for the bounds that
 * calculateInSampleSize needs, and once for the pixels. Any failure in download or decode becomes
 * a null bitmap, which leaves the view unchanged but still reaches the callback.
 */
package com.renvoro.nb_trade.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：在后台线程下载，按需要的宽高采样解码，在UI线程设置到ImageView后回调
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Null when built without one; bindBitmap checks for this before calling it.
     */
    private final ImageLoadCallback callback;

    private ImageLoader(ImageLoadCallback callback) {
        this.callback = callback;
    }

    public static ImageLoader build(Context context) {
        return new ImageLoader(null);
    }

    public static ImageLoader build(Context context, ImageLoadCallback callback) {
        return new ImageLoader(callback);
    }

    /**
     * The callback runs on the UI thread once loading has ended, whether or not a picture came.
     */
    public void bindBitmap(final String url, final ImageView imageView, final int reqWidth, final int reqHeight) {
        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, reqWidth, reqHeight);
                // The view is touched only from the UI executor, never from the download thread.
                ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.onImageLoaded();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadBitmap(String url, int reqWidth, int reqHeight) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            byte[] data = buffer.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Cleared again so the second decode returns a real bitmap at the chosen sample size.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            AlibcLogger.e(TAG, "load image exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the asked size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 1000x800 image asked for at 200x200 passes at 2 (500x400) and at 4 (250x200),
        // then stops at 8 because 125 < 200, so the result is 4.
        int inSampleSize = 1;
        // A zero or negative side means there is no target, so the image decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public interface ImageLoadCallback {
        void onImageLoaded();
    }
}
