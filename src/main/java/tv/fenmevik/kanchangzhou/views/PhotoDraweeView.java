/*
 * Zooms by scaling and translating the whole view rather than the image inside it. Every touch
 * goes to both a ScaleGestureDetector and a GestureDetector: pinches and double taps go through
 * setZoom, which clamps mScale to 1 to 3, and drags move the view within bounds derived from
 * mScale. While the view is zoomed, onTouchEvent stops the parent from intercepting, so drags pan
 * the photo instead of changing pages.
 */
package tv.fenmevik.kanchangzhou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

import uk.co.senab.photoview.lately.OnPhotoTapListener;

/**
 * Fresco view for one photo: pinch or double-tap to zoom (1x to 3x), drag while zoomed, and a
 * single tap reported to the OnPhotoTapListener with the tap's relative position.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;
    private OnPhotoTapListener mPhotoTapListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The current zoom, written only by setZoom and read by onScroll, onDoubleTap and
     * onTouchEvent.
     */
    private float mScale = 1f;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the GestureDetector go on to report taps and
                // scrolls for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    // The position is a fraction of the view size: a tap at x 540 in a view 1080
                    // wide gives 0.5.
                    mPhotoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to 1; otherwise the double tap zooms to 2.
                setZoom(mScale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale <= 1f) {
                    return false;
                }
                // The view scales about its centre, so each side overhangs by width × (scale − 1)
                // / 2; a 1000px view at 2x can move 500px either way, keeping its edges beyond the
                // screen area.
                float maxX = getWidth() * (mScale - 1) / 2;
                float maxY = getHeight() * (mScale - 1) / 2;
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - distanceX)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - distanceY)));
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Called with the decoded image size: the view takes the image's aspect ratio and the zoom is
     * reset.
     */
    public void update(int imageWidth, int imageHeight) {
        if (imageWidth > 0 && imageHeight > 0) {
            // A 1920 by 1080 image gives a ratio of about 1.78. A zero size leaves the ratio as it
            // was, but the zoom is still reset.
            setAspectRatio((float) imageWidth / imageHeight);
        }
        setZoom(1f);
    }

    private void setZoom(float scale) {
        // A pinch factor of 1.5 at zoom 2.5 asks for 3.75 and is clamped to 3.
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(mScale);
        setScaleY(mScale);
        // At 1x no panning is allowed, so any leftover offset is cleared to centre the view.
        if (mScale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        // The view consumes every event, so it receives the whole of each gesture.
        return true;
    }
}
