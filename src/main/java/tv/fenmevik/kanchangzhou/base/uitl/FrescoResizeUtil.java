/*
 * Loads an image URI into a SimpleDraweeView and makes the view's aspect ratio follow the loaded
 * image. The ratio is updated from both intermediate (progressive) and final images.
 */
package tv.fenmevik.kanchangzhou.base.uitl;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * fresco自适应加载图片大小的util
 */
public class FrescoResizeUtil {

    public static void loadPic(final SimpleDraweeView draweeView, String uri) {
        draweeView.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
            .setControllerListener(  new BaseControllerListener<ImageInfo>() {
                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    // The ratio is width over height, e.g. an 800×600 image gives 1.333. The view
                    // then sizes its other dimension from its fixed one.
                    draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }
            }).build());
    }
}
