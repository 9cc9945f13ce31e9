/*
 * Shows one picture, given as a URL in the "pic" argument, and chooses the view type once the
 * picture's size is known. Fresco loads it into a zoomable drawee view. When the final image
 * arrives, a picture taller than 2048 pixels is handed to a subsampling view and the drawee view
 * is hidden; a smaller one stays in the drawee view, which gets its decoded size. The layout is
 * inflated, bound and loaded only on the first onCreateView.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.FrescoHelper;
import tv.fenmevik.kanchangzhou.views.PhotoDraweeView;

import uk.co.senab.photoview.lately.OnPhotoTapListener;

public class PhotoPicFragment extends Fragment implements OnPhotoTapListener {


    /**
     * Image URI read from the arguments; when it is empty or null, resizePic loads nothing.
     */
    String pic;

    @BindView(R.id.frescoView)
    PhotoDraweeView frescoImageView;
    @BindView(R.id.image_item_big)
    SubsamplingScaleImageView subsamplingScaleImageView;


    /**
     * Cached root view: when the view is created again, the same layout is returned without
     * binding or loading it again.
     */
    private View mFragmentView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.photo_item_view, container, false);
            ButterKnife.bind(this, mFragmentView);
            // getArguments() must be non-null here, so the fragment has to be created with
            // arguments.
            pic = getArguments().getString("pic");
            resizePic();
            frescoImageView.setOnPhotoTapListener(this);
            subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return mFragmentView;
    }


    public void resizePic() {
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        // The drawee view is shown first; onFinalImageSet may later swap it for the subsampling
        // view.
        frescoImageView.setVisibility(View.VISIBLE);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(pic)
        ).build();
        PipelineDraweeControllerBuilder mPresentationControllerBuilder = Fresco.newDraweeControllerBuilder();
        PipelineDraweeControllerBuilder controllerBuilder = mPresentationControllerBuilder.setUri(Uri.parse(pic)).setAutoPlayAnimations(true);//自播放
        // setOldController lets Fresco reuse the view's existing controller rather than make a new
        // one.
        controllerBuilder.setOldController(frescoImageView.getController());
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Without image info there are no dimensions to choose by, so both views are left
                // as they are.
                if (imageInfo == null) {
                    return;
                }
                //  图片高度超过2048时用SubsamplingScaleImageView加载，否则正常显示；
                if (imageInfo.getHeight() > 2048) {
                    FrescoHelper.loadBigImage(getActivity(), subsamplingScaleImageView, pic, R.drawable.ic_arrow_back);
                    subsamplingScaleImageView.setVisibility(View.VISIBLE);
                    frescoImageView.setVisibility(View.GONE);
                } else {
                    subsamplingScaleImageView.setVisibility(View.GONE);
                    frescoImageView.setVisibility(View.VISIBLE);
                    frescoImageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }
        });
        // Setting the controller starts the load; the listener above runs when the final image is
        // set.
        frescoImageView.setController(controllerBuilder.build());

    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
    }
}
