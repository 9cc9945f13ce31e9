// Stand-in for PhotoView's lately.OnPhotoTapListener: a tap on the photo at relative x, y.
package uk.co.senab.photoview.lately;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
