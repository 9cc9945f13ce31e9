/*
 * Shows an advertisement image in a centered pop window. The constructor hands the base layout to
 * BasePopWindow and then loads the URL into the bound image. Tapping the image forwards the tap to
 * the callback, and the cancel view closes the window.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;

public class AdvertisementPop extends BasePopWindow {


    @BindView(R.id.img)
    FrescoImageView img;
    private ICallBack mCallBack;

    public AdvertisementPop(final Activity context, String url) {
        super(context, LayoutInflater.from(context).inflate(R.layout.base_pop_center_layout, null));
        // img is used right after super returns, so it must already be bound by then.
        img.setAnim(true);
        img.loadView(url, R.color.image_def);
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_advertisement, null);
    }

    @Override
    public void initView() {
        super.initView();
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    @OnClick({R.id.img, R.id.cancel})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // A tap on the image does not dismiss the pop; the callback decides what happens next.
            case R.id.img:
                if(mCallBack!=null){
                    mCallBack.onClick();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface ICallBack {
        void onClick();
    }
}
