package tv.fenmevik.kanchangzhou.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * Loading of images too tall for one bitmap.
 */
public class FrescoHelper {

    /**
     * Downloads the image to a file and lets the tiling view decode it piece by piece; on failure
     * the error drawable is shown instead.
     */
    public static void loadBigImage(FragmentActivity activity, final SubsamplingScaleImageView view, String url, final int errorRes) {
        Glide.with(activity).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                view.setImage(ImageSource.uri(Uri.fromFile(resource)));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImage(ImageSource.resource(errorRes));
            }
        });
    }
}
