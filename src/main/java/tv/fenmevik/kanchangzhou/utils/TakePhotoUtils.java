package tv.fenmevik.kanchangzhou.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Output place and crop settings for taking or picking a photo.
 */
public class TakePhotoUtils {
    private static final String DIR = "/czinfo/photo/";

    /**
     * A new jpg under the app's folder; the Uri's path is relative to the external storage root,
     * where the folder is created.
     */
    public static Uri getPhotoUri(Activity activity) {
        new File(Environment.getExternalStorageDirectory(), DIR).mkdirs();
        return Uri.fromFile(new File(DIR + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * A square crop to 800x800.
     */
    public static CropOptions getCropOptions() {
        return new CropOptions(1, 1, 800, 800);
    }

    public static class CropOptions {
        public final int aspectX;
        public final int aspectY;
        public final int outputX;
        public final int outputY;

        public CropOptions(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
        }
    }
}
