/*
 * Runs a photo flow through activity results. A TakePhoto call records the output file and crop
 * options, then starts the camera or the gallery. onActivityResult sends the captured or picked
 * image on to crop, and the crop result, or the fallback when no cropper exists, ends in
 * takeSuccess with the output file's path. The file and options are shared fields, so a second
 * request replaces the first one's.
 */
package tv.fenmevik.kanchangzhou.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tv.fenmevik.kanchangzhou.utils.TakePhotoUtils;

/**
 * Base of screens that take a photo with the camera or pick one from the gallery, crop it with
 * the system cropper when there is one, and get the file in takeSuccess.
 */
public abstract class BaseTakePhotoActivity extends CzinfoBaseActivity {
    /**
     * These request codes tell onActivityResult which step has returned, so they must differ from
     * any other request codes a subclass uses.
     */
    private static final int REQUEST_CAPTURE = 1201;
    private static final int REQUEST_PICK = 1202;
    private static final int REQUEST_CROP = 1203;

    private TakePhoto mTakePhoto;
    /**
     * Null until a TakePhoto method has run, and onActivityResult ignores results while it is
     * null.
     */
    private File mOutFile;
    private TakePhotoUtils.CropOptions mCropOptions;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhoto();
        }
        return mTakePhoto;
    }

    /**
     * Called with the taken (and cropped) image file.
     */
    public void takeSuccess(TResult result) {
    }

    public class TakePhoto {

        /**
         * outUri's path is relative to the external storage root, as TakePhotoUtils.getPhotoUri
         * gives it.
         */
        public void onPickFromCaptureWithCrop(Uri outUri, TakePhotoUtils.CropOptions options) {
            prepare(outUri, options);
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into the output file through a FileProvider URI, so the captured
            // image needs no copy afterwards.
            it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(mOutFile));
            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(it, REQUEST_CAPTURE);
        }

        public void onPickFromGalleryWithCrop(Uri outUri, TakePhotoUtils.CropOptions options) {
            prepare(outUri, options);
            Intent it = new Intent(Intent.ACTION_PICK);
            it.setType("image/*");
            startActivityForResult(it, REQUEST_PICK);
        }

        private void prepare(Uri outUri, TakePhotoUtils.CropOptions options) {
            // Example: an outUri with path /czinfo/photo.jpg gives the file <external
            // storage>/czinfo/photo.jpg, and mkdirs creates the czinfo folder if it is missing.
            mOutFile = new File(Environment.getExternalStorageDirectory(), outUri.getPath());
            mOutFile.getParentFile().mkdirs();
            mCropOptions = options;
        }
    }

    private Uri fileUri(File file) {
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // declared and its configured paths cover the file.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step returns here, so the flow simply stops without calling takeSuccess.
        if (resultCode != RESULT_OK || mOutFile == null) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            // The capture already went into the output file, so cropping reads from that file and
            // writes back to it.
            crop(fileUri(mOutFile));
        } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            crop(data.getData());
        } else if (requestCode == REQUEST_CROP) {
            takeSuccess(new TResult(new TImage(mOutFile.getPath())));
        }
    }

    /**
     * Without a system cropper the image is used as it is, copied into the output file.
     */
    private void crop(Uri source) {
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(source, "image/*");
        it.putExtra("crop", "true");
        it.putExtra("aspectX", mCropOptions.aspectX);
        it.putExtra("aspectY", mCropOptions.aspectY);
        it.putExtra("outputX", mCropOptions.outputX);
        it.putExtra("outputY", mCropOptions.outputY);
        it.putExtra("outputFormat", "JPEG");
        it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(mOutFile));
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(it, REQUEST_CROP);
            return;
        }
        // For a capture the source already is the output file, so the copy is skipped; a gallery
        // image is streamed across in 8 KB chunks until read returns 0 or -1.
        if (!source.equals(fileUri(mOutFile))) {
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(mOutFile)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // If reading or writing fails, the user sees a toast and takeSuccess is not
                // called.
                showToast("图片读取失败");
                return;
            }
        }
        takeSuccess(new TResult(new TImage(mOutFile.getPath())));
    }
}
