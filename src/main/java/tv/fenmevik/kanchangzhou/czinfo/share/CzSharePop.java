/*
 * Share menu for a news article, shown as a three-column grid of eight actions: three share
 * targets, report, collect, font size, like and card share. The host configures it through the
 * setters for article id, title, type, report type, collect and like state, card URL and callback.
 * initView then builds the item list and adapter. Each item click is routed by its id to the
 * callback, a network request or a new activity, and the menu dismisses after every click; collect
 * and like results flip the stored flags, swap the item icons and go back through the callback.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.present.ArticlePraisePresenter;
import tv.fenmevik.kanchangzhou.present.CollectPresenter;
import tv.fenmevik.kanchangzhou.user.ChangeFontSizeActivity;
import tv.fenmevik.kanchangzhou.views.RecycleViewDivider;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

/**
 * 常州新闻定制分享pop
 */

public class CzSharePop extends BasePopWindow {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Item ids 0 to 7 are fixed by initData and are what the click switch and the setters match
     * on, not list positions; removing items does not shift ids.
     */
    private List<SharePopBean> mList;
    private CzSharePopAdapter mAdapter;
    private IShareCallBack mShareCallBack;

    public String mCardUrl = "";
    /**
     * Current collect state; it is sent with the request when type is 0 and flipped on each
     * successful response.
     */
    boolean isCollect = false;
    /**
     * Current like state, given to the praise presenter when it is created and replaced by the
     * server's is_liked result.
     */
    boolean isLike = false;
    /**
     * 0 selects the article collect request and any other value selects requestCzInfo; the value
     * is also given to the praise presenter.
     */
    int type = 0;
    String title ;
    String articleId ;
    /**
     * Sent as report_source in the report page URL.
     */
    int reportType;

    public CzSharePop(Activity context) {
        super(context);
    }

    public void setCardUrl(String cardUrl) {
        mCardUrl = cardUrl;
    }

    public void setCallBack(IShareCallBack shareCallBack) {
        this.mShareCallBack = shareCallBack;
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_cz_share, null);
    }

    /**
     * mList exists only after initView has run this, so setIsCollect, setIsLike and removeItem
     * depend on initView having run first.
     */
    private void initData() {
        mList = new ArrayList<>();
        mList.add(new SharePopBean(0, "朋友圈", R.drawable.icon_cz_share_circle));
        mList.add(new SharePopBean(1, "微信", R.drawable.icon_cz_share_weixin));
        mList.add(new SharePopBean(2, "微博", R.drawable.icon_cz_share_weibo));
        mList.add(new SharePopBean(3, "举报", R.drawable.icon_cz_share_report));
        mList.add(new SharePopBean(4, "收藏", R.drawable.pop_collect));
        mList.add(new SharePopBean(5, "调整字号", R.drawable.icon_font));
        mList.add(new SharePopBean(6, "点赞", R.drawable.icon_share_fav));
        mList.add(new SharePopBean(7, "名片分享", R.drawable.icon_cz_share_mingpian));
    }

    @Override
    public void initView() {
        super.initView();

        initData();

        // Three columns, so the eight items fill three rows of 3, 3 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0,  2, mContext.getResources().getColor(R.color.line)));

        mAdapter = new CzSharePopAdapter(mContext, new CzSharePopAdapter.OnItemClickCallBack() {
            @Override
            public void onClick(SharePopBean bean) {
                switch (bean.getId()) {
                    case 0:
                        // Share items only forward the platform; with no callback set, the tap
                        // just closes the menu.
                        if (mShareCallBack != null) {
                            mShareCallBack.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                        break;
                    case 1:
                        if (mShareCallBack != null) {
                            mShareCallBack.share(SHARE_MEDIA.WEIXIN);
                        }
                        break;
                    case 2:
                        if (mShareCallBack != null) {
                            mShareCallBack.share(SHARE_MEDIA.SINA);
                        }
                        break;
                    case 3:  //举报
                        Intent it = new Intent(mContext,NormalWebActivity.class);
                        // The URL is built from articleId, title (URL-encoded) and reportType as set
                        // through the setters. A field never set appears as "null", or 0 for
                        // reportType.
                        String url = "http://report.example/czinfo/#other/report?article_id="+articleId
                                +"&article_title="+Uri.encode(title)+"&report_source="+reportType;
                        it.putExtra("url",url);
                        it.putExtra("isInfoDetail",false);
                        it.putExtra("articleId",articleId);
                        it.putExtra("type",0);
                        mContext.startActivity(it);
                        break;
                    case 4:  //收藏
                        CollectPresenter presenter = new CollectPresenter(new ISimpleCallBackView<JSONObject>() {
                            @Override
                            public void success(JSONObject bean) {
                                // The new state comes from toggling the local flag on success:
                                // false becomes true, the collected toast shows and item 4
                                // switches to the filled icon through setIsCollect.
                                isCollect = !isCollect;
                                if (isCollect) {
                                    showToast("收藏成功");
                                }else {
                                    showToast("取消收藏成功");
                                }
                                setIsCollect(isCollect);
                                if (mShareCallBack != null) {
                                    mShareCallBack.collect(isCollect);
                                }
                            }
                            @Override
                            public void error(String msg) {

                            }
                        });
                        //按类型用不同的接口
                        if (type == 0) {
                            // The article request also receives the current flag; the other path
                            // sends only the id.
                            presenter.request(articleId, isCollect);
                        }else {
                            presenter.requestCzInfo(articleId);
                        }
                        break;
                    case 5:  //调整字号
                        Intent itFont = new Intent(mContext, ChangeFontSizeActivity.class);
                        itFont.putExtra(CzShareDetailsActivity.CARD_URL_KEY, mCardUrl);
                        mContext.startActivity(itFont);
                        break;
                    case 6: //点赞
                        // The praise presenter receives the type and current like state when it is
                        // built; the request itself carries only the article id.
                        ArticlePraisePresenter articlePraisePresenter = new ArticlePraisePresenter(type, isLike, new ISimpleCallBackView<Integer>() {

                            @Override
                            public void success(Integer is_liked) {
                                // 1 means liked and any other value means not liked. Example: 1
                                // gives the liked toast, sets isLike true and shows the filled
                                // icon for item 6.
                                if (is_liked == 1) {
                                    showToast("点赞成功");
                                }else {
                                    showToast("取消点赞成功");
                                }
                                setIsLike(is_liked == 1 ? true : false);
                                if (mShareCallBack != null) {
                                    mShareCallBack.like(isLike);
                                }
                            }

                            @Override
                            public void error(String msg) {

                            }
                        });

                        articlePraisePresenter.request(articleId);

                        break;
                    case 7:
                        Intent itShare = new Intent(mContext, CzShareDetailsActivity.class);
                        itShare.putExtra(CzShareDetailsActivity.CARD_URL_KEY, mCardUrl);
                        mContext.startActivity(itShare);
                        break;
                }

                // Runs after every case, including those whose request result arrives later; those
                // callbacks still update this object after it is dismissed.
                dismiss();
            }
        });

        mAdapter.setData(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Updates the flag and the icon of item 4; notifyDataSetChanged runs only while that item is
     * in the list, so with it removed only the flag changes.
     */
    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
        for (SharePopBean sharePopBean : mList) {
            if (sharePopBean.getId() == 4) {
                if (!isCollect) {
                    sharePopBean.setResourcesId(R.drawable.pop_collect);
                }else {
                    sharePopBean.setResourcesId(R.drawable.pop_collect_f);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
    /**
     * Same as setIsCollect, for the like item with id 6.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
        for (SharePopBean sharePopBean : mList) {
            if (sharePopBean.getId() == 6) {
                if (!isLike) {
                    sharePopBean.setResourcesId(R.drawable.icon_share_fav);
                }else {
                    sharePopBean.setResourcesId(R.drawable.icon_share_fav_f);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title){
        this.title = title;
    }
    public void setArticleId(String articleId){
        this.articleId = articleId;
    }
    @OnClick({R.id.cancel, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * 删除指定的item
     */
    public void removeItem(int ...ids) {
        // Null arises only when a caller passes a null array; a call with no ids gives an empty
        // array and still resets the adapter data.
        if (ids == null) {
            return;
        }

        for (int id : ids) {
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i, and every entry with a matching id is removed. Example: removing ids 3 and 7
            // leaves six items, ids 0 to 2 and 4 to 6.
            for (int i = mList.size() - 1; i >= 0; i--) {
                SharePopBean bean = mList.get(i);
                if (id == bean.getId()) {
                    mList.remove(i);
                }
            }
        }

        mAdapter.setData(mList);
    }
}
