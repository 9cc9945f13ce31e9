/*
 * Callback for an image load: a Bitmap on success, or failure without details.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.graphics.Bitmap;

public interface LoadFrescoListener {
    void onSuccess(Bitmap bitmap);

    void onFail();
}
