// Stand-in for the duohuo core library's image view (net.duohuo.core.fresco.FrescoImageView), over Fresco's SimpleDraweeView.
package net.duohuo.core.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import net.duohuo.core.net.Net;

/** Needs Fresco.initialize before the first one is built. */
public class FrescoImageView extends SimpleDraweeView {

    private boolean anim;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads url (sent like Net's requests), showing placeholder (a drawable or colour) until then and on failure. */
    public void loadView(String url, int placeholder) {
        loadView(url, placeholder, null);
    }

    /** circle: true crops to a circle, false removes rounding, null keeps the current setting. */
    public void loadView(String url, int placeholder, Boolean circle) {
        GenericDraweeHierarchy h = getHierarchy();
        if (placeholder != 0) {
            h.setPlaceholderImage(placeholder);
            h.setFailureImage(placeholder);
        }
        if (circle != null) {
            h.setRoundingParams(circle ? RoundingParams.asCircle() : null);
        }
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(Net.serverUrl(url));
        setController(getControllerBuilder().setAutoPlayAnimations(anim).setUri(uri)
                .setOldController(getController()).build());
    }

    public void asCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /** Rounds the corners by radius pixels. */
    public void asCircle(int radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    /** Animated images (GIF/WebP) play by themselves once loaded. */
    public void setAnim(boolean anim) {
        this.anim = anim;
    }
}
