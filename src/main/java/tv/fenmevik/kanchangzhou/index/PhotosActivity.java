/*
 * Shows a photo gallery in a pager for one article or media post, with a page counter, captions
 * and a comment count. For posts it also shows the publishing account with a follow toggle.
 * onCreate reads the id and type from the intent, and getData fetches the item; its reply builds
 * one page fragment per gallery entry and fills the counters. The reply object is kept in joData,
 * so share and comment taps use whatever loaded last, or nothing if the request has not returned.
 * The share popup, once made, is handed to each comment popup opened afterwards.
 */
package tv.fenmevik.kanchangzhou.index;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.API;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.presenter.FollowPresenter;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.adapter.PicFragmentAdapter;
import tv.fenmevik.kanchangzhou.index.fragment.PhotoPicFragment;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

public class PhotosActivity extends CzinfoBaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.index)
    TextView indexV;
    @BindView(R.id.content)
    TextView contentV;
    @BindView(R.id.name)
    TextView nameV;
    @BindView(R.id.head)
    FrescoImageView headI;
    @BindView(R.id.subscribe)
    TextView subscribeT;
    @BindView(R.id.des)
    TextView desV;
    @BindView(R.id.userlayout)
    View userlayoutV;
    @BindView(R.id.count)
    TextView countT;

    /**
     * Filled by initView with one page per gallery entry, in gallery order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>(10);

    String id;
    /**
     * 0 means a news article. Any other value means a media post, which also shows the account row
     * and uses a different address and reply layout.
     */
    int type = 0;
    boolean canComment = true;
    CzSharePop czSharePop = null;
    JSONObject joData;
    String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Night mode is on when the masked ui mode is anything other than the day value; only
            // in day mode does content extend under the status bar.
            boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO;
            if (!isNightMode)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // From API 23 the day-mode flags also ask for a light status bar; both blocks set the bar
        // color to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO;
            if (!isNightMode)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        userlayoutV.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        getData(type);
    }



    private void getData(int type) {
        if (type == 0) {
            Net net = Net.url(String.format("https://news.example/api/v1/article/%s", id));
            net.get(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success()) {
                        LogUtil.i("PhotosActivity", result.plain());
                        // Article replies nest the item under data twice, and their comment count
                        // key is comments_count.
                        JSONObject data1 = SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(result.jo, "data"), "data");
                        JSONArray galleryArray = SafeJsonUtil.getJSONArray(SafeJsonUtil.getJSONObject(data1, "materials"), "gallery");
                        initView(galleryArray);
                        countT.setText(SafeJsonUtil.getString(data1,"comments_count"));
                        CZUtil.setCountView(countT);
                        joData = data1;
                    }
                }
            });
        } else {
            Net net = Net.url(String.format("https://media.example/api/post/%s", id));
            net.get(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success()) {
                        LogUtil.i("PhotosActivity", result.plain());
                        // Post replies hold the item directly under data, with comment_count as
                        // the count key and the account under media_account.
                        JSONObject data = SafeJsonUtil.getJSONObject(result.jo, "data");
                        joData = data;
                        JSONArray galleryArray = SafeJsonUtil.getJSONArray(SafeJsonUtil.getJSONObject(data, "materials"), "gallery");
                        initView(galleryArray);

                        JSONObject media_accountJo = SafeJsonUtil.getJSONObject(data, "media_account");
                        nameV.setText(SafeJsonUtil.getString(media_accountJo, "data.title"));
                        desV.setText(SafeJsonUtil.getString(data, "human_published_at"));
                        headI.loadView(SafeJsonUtil.getString(media_accountJo, "data.avatar"), R.drawable.icon_user_logo, true);
                        accountId = SafeJsonUtil.getString(media_accountJo, "data.hash_id");
                        // A follow state of 1 shows the followed label; any other value shows the
                        // follow label.
                        int follow_state = SafeJsonUtil.getInteger(media_accountJo, "data.follow_state");

                        countT.setText(SafeJsonUtil.getString(data,"comment_count"));
                        CZUtil.setCountView(countT);
                        if (follow_state == 1) {
                            subscribeT.setText("已关注");
                        } else {
                            subscribeT.setText("关注");
                        }
                    }
                }
            });
        }
        // Runs when the request is issued. Each branch calls it again after the count text is set.
        CZUtil.setCountView(countT);
    }

    private void initView(final JSONArray galleryArray) {
        for (int i = 0; i < galleryArray.size(); i++) {
            PhotoPicFragment fragment = new PhotoPicFragment();
            Bundle bundle = new Bundle();
            // Each page gets its picture address from the entry's src field, read by index and
            // key, for example 2.src for the third entry.
            bundle.putString("pic", SafeJsonUtil.getString(galleryArray, i + ".src"));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        PicFragmentAdapter mAdapter = new PicFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page to a one-based counter, so the third of five pages
                // shows 3/5, and shows that entry's title.
                indexV.setText((position + 1) + "/" + galleryArray.size());
                contentV.setText(SafeJsonUtil.getString(galleryArray, position + ".title"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(mAdapter);
        // onPageSelected does not run for the first page when the adapter is set, so its counter
        // and caption are set here.
        indexV.setText("1/" + galleryArray.size());
        contentV.setText(SafeJsonUtil.getString(galleryArray, "0.title"));
    }

    @OnClick({R.id.icon_navi_back, R.id.navi_action, R.id.subscribe, R.id.comment, R.id.share, R.id.comment_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icon_navi_back:
                finish();
                break;
            case R.id.navi_action:
            case R.id.share:
                // The source code passed to the share helper depends only on the item type.
                int sourceType;
                if (type == 0) {
                    sourceType = 2;
                } else {
                    sourceType = 8;
                }
                // Kept so later comment popups can be given this share popup; it stays null until
                // share is opened.
                czSharePop = CZUtil.share(joData, type, mActivity, sourceType, new CollectListener() {
                    @Override
                    public void collect(JSONObject jo) {

                    }
                }, new int[]{5, 7});
                break;
            case R.id.comment_layout:
                // Articles allow comments unless can_comment is 1, while posts allow them only
                // when it is 1. A refused tap shows a toast and stops here.
                if (type == 0) {
                    canComment = SafeJsonUtil.getInteger(joData, "can_comment") != 1;
                } else {
                    canComment = SafeJsonUtil.getInteger(joData, "can_comment") == 1;
                }
                if (!canComment) {
                    showToast("暂不支持评论");
                    return;
                }
                // allowed: continue into the comment popup
            case R.id.comment:
                // Reached directly from the comment button, or by fall-through from the comment
                // bar when commenting is allowed.
                CommentPopupWindow popupWindow = new CommentPopupWindow(mActivity, API.type, id);
                popupWindow.setCallBack(new CommentPopupWindow.ICallBack() {
                    @Override
                    public void onSuccess() {
                        // Raises the shown count by one after a posted comment, for example "12"
                        // becomes "13"; an empty count (none loaded yet) becomes "1" and shows.
                        String count = countT.getText().toString();
                        countT.setText((TextUtils.isEmpty(count) ? 1 : Integer.parseInt(count) + 1) + "");
                        CZUtil.setCountView(countT);
                    }
                });
                popupWindow.setSharePop(czSharePop);
                popupWindow.show(mActivity);
                break;
            case R.id.subscribe:
                follow();
                break;
        }
    }

    private void follow() {
        // accountId is set only from a post reply, so for articles, or before a post loads, the
        // tap does nothing.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        new FollowPresenter(new ISimpleCallBackView<JSONObject>() {

            @Override
            public void success(JSONObject bean) {
                // A null reply or an error leaves the label unchanged; otherwise the returned
                // follow_state chooses the label as in getData.
                if(bean==null) return;
                if (bean.getInteger("follow_state") == 1) {
                    subscribeT.setText("已关注");
                } else {
                    subscribeT.setText("关注");
                }
            }

            @Override
            public void error(String msg) {

            }
        }).request(mActivity, accountId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from screens the share library launched back to it so it can finish the
        // share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
