/*
 * Shows a shareable card image whose URL arrives in the launching intent, and offers back,
 * download and two share targets. initView reads the URL under CARD_URL_KEY and loads it into the
 * image view. The click handler reuses that same URL both for the download and for
 * ShareUtils.shareImage with the chosen platform.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.ShareUtils;
import tv.fenmevik.kanchangzhou.utils.TakePhotoUtils;

public class CzShareDetailsActivity extends CzinfoBaseActivity {

    @BindView(R.id.head)
    FrescoImageView head;

    /**
     * Replaced in initView by the intent extra, which is null when the caller set none.
     */
    public String mCardUrl = "";
    /**
     * Intent extra key for the card image URL; CzSharePop also uses it when starting screens.
     */
    public static final String CARD_URL_KEY = "cardUrlKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cz_share_details);

        initView();
    }

    private void initView() {
        mCardUrl = getIntent().getStringExtra(CARD_URL_KEY);

        head.loadView(mCardUrl, R.color.white);
    }

    @OnClick({R.id.navi_back, R.id.download, R.id.weixin_circle, R.id.weixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.navi_back:
                finish();
                break;
            case R.id.download:  //下载
                Uri imageUri = TakePhotoUtils.getPhotoUri(getActivity());
                // The path of the URI from TakePhotoUtils is placed under the external storage
                // root to give the destination file.
                final File imageFile = new File(Environment.getExternalStorageDirectory(), imageUri.getPath());

                Net.url(mCardUrl).showProgress(true).download(imageFile.getPath(), new Task() {

                    @Override
                    public void onResult(Object result) {
                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The broadcast names the downloaded file, so the media scanner indexes
                        // just that file.
                        Uri uri = Uri.fromFile(imageFile);
                        intent.setData(uri);
                        sendBroadcast(intent);

                        showToast("下载成功");
                    }
                });
                break;
            case R.id.weixin_circle:
                ShareUtils.shareImage(mActivity, mCardUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weixin:
                ShareUtils.shareImage(mActivity, mCardUrl, SHARE_MEDIA.WEIXIN);
                break;
        }
    }
}
