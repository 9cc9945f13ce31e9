/*
 * A centered pop offering like, collect and three share targets. The constructor takes the current
 * like and collect state and draws the matching icons. Like and collect clicks start presenter
 * requests. On success each request updates its flag, icon and toast, then reports to the
 * IFullScreenShareCallBack. Share clicks hand a SHARE_MEDIA value to the same callback. Every
 * click dismisses the pop right after starting its action, so success handlers run on an already
 * closed window.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.IFullScreenShareCallBack;
import tv.fenmevik.kanchangzhou.present.ArticlePraisePresenter;
import tv.fenmevik.kanchangzhou.present.CollectPresenter;

public class FullScreenSharePop extends BasePopWindow {
    @BindView(R.id.like)
    ImageView mLike;
    @BindView(R.id.collection)
    ImageView mCollection;
    private String articleId;
    /**
     * Chooses the endpoint: the like presenter receives it directly, and collection() uses it to
     * choose between two requests.
     */
    private int type = 0;
    private boolean isLiked = false;
    private boolean isCollect = false;
    private IFullScreenShareCallBack mShareCallBack;

    public FullScreenSharePop(Activity context, String articleId, int type, boolean isLiked, boolean isCollect) {
        super(context, LayoutInflater.from(context).inflate(R.layout.base_pop_center_layout, null));
        this.articleId = articleId;
        this.type = type;
        this.isCollect = isCollect;
        this.isLiked = isLiked;
        // Runs after super so the bound ImageViews exist; the icons reflect the flags passed to
        // the constructor.
        bindView();
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_full_screen_share, null);
    }

    private void bindView() {
        mLike.setImageResource(isLiked ? R.drawable.icon_cz_share_like_s : R.drawable.icon_cz_share_like_n);
        mCollection.setImageResource(isCollect ? R.drawable.icon_cz_share_collection_s : R.drawable.icon_cz_share_collection_n);
    }

    public void setCallBack(IFullScreenShareCallBack shareCallBack) {
        mShareCallBack = shareCallBack;
    }

    @OnClick({R.id.like, R.id.collection, R.id.weixin, R.id.circle, R.id.weibo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.like:
                like();
                break;
            case R.id.collection:
                collection();
                break;
            case R.id.weixin:
                if (mShareCallBack != null) {
                    mShareCallBack.share(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.circle:
                if (mShareCallBack != null) {
                    mShareCallBack.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.weibo:
                if (mShareCallBack != null) {
                    mShareCallBack.share(SHARE_MEDIA.SINA);
                }
                break;
        }
        // Dismiss runs after every handled click, including like and collect, whose requests are
        // still pending.
        dismiss();
    }

    private void like() {
        // The current isLiked state is passed to the presenter along with the type.
        new ArticlePraisePresenter(type, isLiked, new ISimpleCallBackView<Integer>() {
            @Override
            public void success(Integer is_liked) {
                // The server's value decides the state: 1 means liked, and any other value, such
                // as 0, means not liked.
                isLiked = is_liked == 1 ? true : false;
                if (isLiked) {
                    showToast("点赞成功");
                } else {
                    showToast("取消点赞");
                }
                mLike.setImageResource(isLiked ? R.drawable.icon_cz_share_like_s : R.drawable.icon_cz_share_like_n);
                if(mShareCallBack!=null) {
                    mShareCallBack.like(isLiked);
                }
            }

            @Override
            public void error(String msg) {
            }
        }).request(articleId);
    }

    private void collection() {
        CollectPresenter presenter = new CollectPresenter(new ISimpleCallBackView<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                // Unlike like(), the collect flag is just flipped locally on success rather than
                // read from the response. For example, false becomes true and the "collected"
                // toast is shown.
                isCollect = !isCollect;
                if (isCollect) {
                    showToast("收藏成功");
                } else {
                    showToast("取消收藏成功");
                }
                mCollection.setImageResource(isCollect ? R.drawable.icon_cz_share_collection_s : R.drawable.icon_cz_share_collection_n);
                if(mShareCallBack!=null) {
                    mShareCallBack.collect(isCollect);
                }
            }

            @Override
            public void error(String msg) {
            }
        });
        // Type 0 sends the current isCollect state along with the id; other types call
        // requestCzInfo with only the id.
        if (type == 0) {
            presenter.request(articleId, isCollect);
        } else {
            presenter.requestCzInfo(articleId);
        }

    }
}
