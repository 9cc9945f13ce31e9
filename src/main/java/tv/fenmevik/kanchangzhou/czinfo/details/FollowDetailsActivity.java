/*
 * Shows a followed account's detail page: a header with avatar, title, counts and summary, and a
 * tab strip whose tabs are each a FollowDetailsFragment. onCreate sets up two navigation icons,
 * reads the hash id from the intent and requests the account; the callback passes the parsed bean
 * to bindData, which fills the header, builds the tabs and prepares the share data. mHashId,
 * mCardUrl and mShareBean are state that the click handlers read. mCardUrl and mShareBean stay
 * null until the first successful load. The follow button sends a request through FollowPresenter,
 * sets the icon from the reply and fires an event on the shared EventBus.
 */
package tv.fenmevik.kanchangzhou.czinfo.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.bean.ShareBean;
import tv.fenmevik.kanchangzhou.czinfo.TabUtils;
import tv.fenmevik.kanchangzhou.czinfo.bean.FollowDetailsBean;
import tv.fenmevik.kanchangzhou.czinfo.presenter.FollowPresenter;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzShareDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.czinfo.share.IShareCallBack;
import tv.fenmevik.kanchangzhou.utils.ShareUtils;

/**
 * 关注详情页
 */
public class FollowDetailsActivity extends CzinfoBaseActivity {

    /**
     * Intent extra key under which a caller passes the account's hash id; initView reads it.
     */
    public static final String KEY_HASH_ID = "hash_id";
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /* navi bar*/
    @BindView(R.id.navi_action)
    ImageView mNaviAction;
    @BindView(R.id.navi_action_second)
    ImageView mNaviActionSecond;
    @BindView(R.id.head)
    FrescoImageView mHead;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.fans_count_tv)
    TextView mFansCountTv;
    @BindView(R.id.introduction_btn)
    ImageView mIntroductionBtn;
    @BindView(R.id.authentication_tv)
    TextView mAuthenticationTv;
    @BindView(R.id.content_tv)
    TextView mContentTv;
    /**
     * Hash id from the intent. It is used in the request URL, as a request parameter, in each
     * tab's fragment, and in the follow and share actions.
     */
    private String mHashId;

    /**
     * Card URL from the response, passed to the scan page and the share pop; null until bindData
     * has run.
     */
    private String mCardUrl;
    private ShareBean mShareBean;
    BaseFragmentPageAdapter adapter;
    /**
     * Pages behind the tabs; addTabList refills this list and hands it to a fresh adapter on each
     * load.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_details);
        initNaviView();
        initView();
    }


    private void initNaviView() {
        // 14 dp converted to pixels and applied as padding on every side of both icons, which
        // shrinks the image drawn inside each view.
        int padding = UIUtil.dip2px(getActivity(), 14);
        mNaviAction.setImageResource(R.drawable.icon_follow_scan);
        mNaviAction.setVisibility(View.VISIBLE);
        mNaviAction.setPadding(padding, padding, padding, padding);
        mNaviActionSecond.setImageResource(R.drawable.icon_follow_share);
        mNaviActionSecond.setVisibility(View.VISIBLE);
        mNaviActionSecond.setPadding(padding, padding, padding, padding);
    }


    private void initView() {

        // If the caller set no extra, this is null and the request still goes out with the text
        // null formatted into the URL.
        mHashId = getIntent().getStringExtra(KEY_HASH_ID);

        initData();
    }


    private void initData() {

        Net net = new Net();
        // The hash id is sent twice: once in the path and once as a query parameter.
        net.setUrl(String.format("https://api.newsapp.example/api/media_account/%s", mHashId));
        net.param("hash_id", mHashId);

        // The request is asynchronous and bindData runs in its callback, so the header and tabs
        // stay empty until the response arrives.
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // A failed response is ignored: nothing is shown and the page keeps what it had.
                if (!result.success()) {
                    return;
                }

                bindData(result.getData(FollowDetailsBean.class));
            }
        });
    }


    private void bindData(FollowDetailsBean bean) {
        // A null bean leaves the page unchanged.
        if (bean == null) {
            return;
        }

        mCardUrl = bean.getCard_url();

        mHead.loadView(bean.getAvatar(), R.color.image_def, true);
        mTitleTv.setText(bean.getTitle());

        String fansStr = "发布%s  粉丝%s  影响力%s";
        // Fills the three placeholders in order with posts, followers and hot. For example, 12,
        // 300 and 45 appear after the first, second and third labels, with two spaces between each
        // pair.
        mFansCountTv.setText(String.format(fansStr, bean.getPosts_count(), bean.getFollower_count(), bean.getHot()));

        mContentTv.setText(bean.getSummary());

        // Only a follow_state of exactly 1 counts as followed; any other value shows the
        // follow-button image.
        setFollowStatusView(1 == bean.getFollow_state());

        // Without categories addTabList is skipped, so tabs from an earlier load stay as they
        // were.
        if (bean.getCategories() != null) {
            addTabList(bean.getCategories().getData());
        }


        // ShareBean gets, in order, the share link with the hash id appended as the id value, the
        // title, the summary and the background image.
        mShareBean = new ShareBean("http://share.newsapp.example/czinfo/#detail/entry?id=" + bean.getHash_id(),
                bean.getTitle(), bean.getSummary(), bean.getBg_img());
    }

    private void addTabList(List<FollowDetailsBean.CategoriesBean.DataBean> dataList) {

        // An empty or missing list keeps the current tabs and pages.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        List<String> titles = new ArrayList();
        // A reload (the share pop's refresh) builds the pages afresh, as it does the titles.
        fragmentList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            FollowDetailsBean.CategoriesBean.DataBean bean = dataList.get(i);

            // Only categories with is_show 1 become tabs, and a title and a fragment are added
            // together, so both lists stay index-aligned. With three categories where the second
            // has is_show 0, tab 0 is the first category and tab 1 the third.
            if (bean.getIs_show() == 1) {
                titles.add(bean.getTitle());
                fragmentList.add(FollowDetailsFragment.newInstance(mHashId, bean.getId()));
            }
        }

        String[] tabs = titles.toArray(new String[titles.size()]);
        // A new adapter is built on every call; the old one is not updated.
        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
        // tabs and titles hold the same strings: the helper takes the array and the adapter takes
        // the list.
        TabUtils.initTabLayout(mActivity, tabs, mViewPager, magicIndicator, adapter);

    }

    private void setFollowStatusView(boolean isFollow) {
        mIntroductionBtn.setImageResource(isFollow ? R.drawable.icon_cz_follow_del : R.drawable.icon_follow_btn_bg);
    }

    private void follow() {
        new FollowPresenter(new ISimpleCallBackView<JSONObject>() {
            @Override
            public void success(JSONObject bean) {

                if (bean == null) {
                    return;
                }

                // The icon follows the state returned by the server rather than flipping the
                // current one locally.
                setFollowStatusView(bean.getBoolean("follow_state"));

                EventBus eventBus = Ioc.get(EventBus.class);
                // Fires userFollowChange on the EventBus obtained from Ioc, so any listeners
                // registered for it can react.
                eventBus.fireEvent("userFollowChange");
            }

            // Errors are dropped, and the icon keeps its current state.
            @Override
            public void error(String msg) {

            }
        }).request(mActivity, mHashId);
    }


    @OnClick({R.id.introduction_btn, R.id.navi_action_second, R.id.navi_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.introduction_btn:
                follow();
                break;
            case R.id.navi_action:
                //扫码
                Intent it = new Intent(getActivity(), CzShareDetailsActivity.class);
                // Passes the card URL under cardUrlKey; it is null if the details have not loaded
                // yet.
                it.putExtra("cardUrlKey", mCardUrl);
                startActivity(it);

                break;
            case R.id.navi_action_second:

                //分享
                CzSharePop pop = new CzSharePop(getActivity());
                pop.setCardUrl(mCardUrl);
                pop.setArticleId(mHashId);
                pop.setTitle("");
                pop.setReportType(10);
                // Only share and refresh do anything here; like and collect are left empty on this
                // page.
                pop.setCallBack(new IShareCallBack() {
                    @Override
                    public void like(boolean isLiked) {
                    }

                    @Override
                    public void collect(boolean isCollected) {

                    }

                    @Override
                    public void share(SHARE_MEDIA share_media) {
                        //分享
                        ShareUtils.shareWeb(mActivity, mShareBean, share_media);
                    }

                    @Override
                    public void refresh() {
                        // Refresh repeats the whole detail request. Through bindData, that redraws
                        // the header and rebuilds the tabs.
                        initData();
                    }
                });
                pop.removeItem(4, 5, 6);
                pop.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share API so that a share started from the pop
        // can deliver its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
