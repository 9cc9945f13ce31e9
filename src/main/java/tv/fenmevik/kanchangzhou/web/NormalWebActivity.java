/*
 * Loads the intent's URL in a BridgeWebView whose text zoom follows CZUtil's font size, both at
 * start and on each FontChange event. For an article, getArticle fetches its JSON into articleJo,
 * sets the title, shows the bottom bar and the title-bar share button, then refreshBar draws the
 * comment count and the like and collect icons. The bar handlers do nothing until articleJo is
 * set. After a like, collect or comment succeeds they write the new state back into articleJo and
 * redraw the bar, without fetching the article again. The type decides both the request URL and
 * the JSON keys read.
 */
package tv.fenmevik.kanchangzhou.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.present.ArticlePraisePresenter;
import tv.fenmevik.kanchangzhou.present.CollectPresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.pop.CommentPop;

/**
 * H5 page. With isInfoDetail and an articleId it is an article (type 0 kcz, 1 czh): the article is
 * fetched for the bottom bar (write comment, comment list, like, collect) and the share panel in
 * the title bar (share, report, font size). The text zoom follows the stored font size and the FontChange event.
 */
public class NormalWebActivity extends CzinfoBaseActivity implements View.OnClickListener {
    BridgeWebView webview;
    View barV;
    TextView commentCountT;
    ImageView likeI;
    ImageView collectI;

    String articleId;
    int type;
    boolean isAudioPlay;
    /**
     * Null until the article loads; it is the only copy of the comment count and of the like and
     * collect state.
     */
    JSONObject articleJo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_web_activity);
        articleId = getIntent().getStringExtra("articleId");
        type = getIntent().getIntExtra("type", 0);
        isAudioPlay = getIntent().getBooleanExtra("isAudioPlay", false);
        initWebView();
        barV = findViewById(R.id.normal_web_bar);
        commentCountT = (TextView) findViewById(R.id.normal_web_comment);
        likeI = (ImageView) findViewById(R.id.normal_web_like);
        collectI = (ImageView) findViewById(R.id.normal_web_collect);
        findViewById(R.id.normal_web_write).setOnClickListener(this);
        commentCountT.setOnClickListener(this);
        likeI.setOnClickListener(this);
        collectI.setOnClickListener(this);
        // Without both extras the page stays plain H5: articleJo stays null, the bar is never made
        // visible and its taps are ignored.
        if (getIntent().getBooleanExtra("isInfoDetail", false) && !TextUtils.isEmpty(articleId)) {
            getArticle();
        }
        // One tag per page, so closing another NormalWebActivity (a report page) keeps this listener.
        Ioc.get(EventBus.class).registerListener("FontChange", toString(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                // The new size is stored right after the event fires, so it is read a moment later.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.getSettings().setTextZoom(CZUtil.getFontRoomSize());
                    }
                });
                return super.doInUI(event);
            }
        });
    }

    private void initWebView() {
        webview = (BridgeWebView) findViewById(R.id.webview);
        webview.getSettings().setDomStorageEnabled(true);
        // Sets the starting zoom; later changes arrive through the FontChange listener.
        webview.getSettings().setTextZoom(CZUtil.getFontRoomSize());
        webview.setDefaultHandler(new DefaultHandler());
        // Links open inside this page.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Once the article is loaded, page titles no longer replace the article's title.
                if (articleJo == null) {
                    setTitle(title);
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    private void getArticle() {
        Net net = new Net();
        net.setUrl(String.format(type == 0 ? "https://news.example/api/v1/article/%s" : "https://media.example/api/post/%s", articleId));
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (!result.success()) {
                    return;
                }
                // kcz responses nest the article under "data"; czh responses use the result data
                // itself.
                articleJo = type == 0 ? SafeJsonUtil.getJSONObject(result.getData(), "data") : result.getData();
                if (articleJo == null) {
                    return;
                }
                setTitle(SafeJsonUtil.getString(articleJo, "title"));
                barV.setVisibility(View.VISIBLE);
                ImageView shareI = (ImageView) findViewById(R.id.navi_action);
                shareI.setImageResource(R.drawable.icon_tab_more);
                shareI.setVisibility(View.VISIBLE);
                shareI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(true);
                    }
                });
                refreshBar();
            }
        });
    }

    /**
     * Shows the comment count and the like and collect state of articleJo.
     */
    private void refreshBar() {
        // kcz and czh name the comment count field differently; a count of 0 shows the bare label.
        int count = SafeJsonUtil.getInteger(articleJo, type == 0 ? "comments_count" : "comment_count");
        commentCountT.setText(count > 0 ? "评论 " + count : "评论");
        likeI.setImageResource(isLiked() ? R.drawable.icon_share_fav_f : R.drawable.icon_share_fav);
        collectI.setImageResource(isCollected() ? R.drawable.pop_collect_f : R.drawable.pop_collect);
    }

    private boolean isLiked() {
        // Only a value of 1 counts as liked.
        return 1 == SafeJsonUtil.getInteger(articleJo, type == 0 ? "is_liked" : "reader_status.like_status");
    }

    private boolean isCollected() {
        return 1 == SafeJsonUtil.getInteger(articleJo, type == 0 ? "is_faved" : "reader_status.collect_status");
    }

    /**
     * The share panel (report source 1 kcz article, 7 czh article). Like and collect are on the
     * bottom bar, so the panel leaves them out, and the name card too.
     */
    private CzSharePop share(boolean isShow) {
        return CZUtil.share(isShow, articleJo, type, this, type == 0 ? 1 : 7, null, 4, 6, 7);
    }

    /**
     * kcz articles with can_comment 1 are closed to comments; czh posts are open only with
     * can_comment 1.
     */
    private boolean canComment() {
        int canComment = SafeJsonUtil.getInteger(articleJo, "can_comment");
        // A can_comment of 0 allows comments on a kcz article but shows the toast for a czh post.
        if (type == 0 ? canComment == 1 : canComment != 1) {
            showToast("暂不支持评论");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Before the article loads, taps on the bar do nothing.
        if (articleJo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.normal_web_write:
                if (canComment()) {
                    CommentPop commentPop = new CommentPop(this, type, articleId);
                    commentPop.setCallBack(new CommentPop.ICallBack() {
                        @Override
                        public void onSuccess() {
                            addCommentCount();
                        }
                    });
                    commentPop.show();
                }
                break;
            case R.id.normal_web_comment:
                if (canComment()) {
                    CommentPopupWindow popupWindow = new CommentPopupWindow(this, type, articleId, isAudioPlay);
                    // The comment list receives the share panel, built without being shown.
                    popupWindow.setSharePop(share(false));
                    popupWindow.setCallBack(new CommentPopupWindow.ICallBack() {
                        @Override
                        public void onSuccess() {
                            addCommentCount();
                        }
                    });
                    popupWindow.show(this);
                }
                break;
            case R.id.normal_web_like:
                // The current like state goes with the request, and success writes the returned
                // value back into the field refreshBar reads.
                new ArticlePraisePresenter(type, isLiked(), new ISimpleCallBackView<Integer>() {
                    @Override
                    public void success(Integer liked) {
                        if (type == 0) {
                            articleJo.put("is_liked", liked);
                        } else {
                            SafeJsonUtil.getJSONObject(articleJo, "reader_status").put("like_status", liked);
                        }
                        showToast(liked == 1 ? "点赞成功" : "取消点赞成功");
                        refreshBar();
                    }

                    @Override
                    public void error(String msg) {
                    }
                }).request(articleId);
                break;
            case R.id.normal_web_collect:
                CollectPresenter presenter = new CollectPresenter(new ISimpleCallBackView<Object>() {
                    @Override
                    public void success(Object bean) {
                        // The new state is the opposite of the state read just before it is
                        // written, so each success flips it.
                        int collected = isCollected() ? 0 : 1;
                        if (type == 0) {
                            articleJo.put("is_faved", collected);
                        } else {
                            SafeJsonUtil.getJSONObject(articleJo, "reader_status").put("collect_status", collected);
                        }
                        showToast(collected == 1 ? "收藏成功" : "取消收藏成功");
                        refreshBar();
                    }

                    @Override
                    public void error(String msg) {
                    }
                });
                if (type == 0) {
                    // Only the kcz request is told the current state; the czh request gets just
                    // the id.
                    presenter.request(articleId, isCollected());
                } else {
                    presenter.requestCzInfo(articleId);
                }
                break;
        }
    }

    private void addCommentCount() {
        String key = type == 0 ? "comments_count" : "comment_count";
        // A posted comment only raises the local count by one; the article is not fetched again.
        articleJo.put(key, SafeJsonUtil.getInteger(articleJo, key) + 1);
        refreshBar();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's web history and leaves the screen only when there is
        // none.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same per-instance tag as the registration, so only this page's listener is
        // removed.
        Ioc.get(EventBus.class).unregisterListener("FontChange", toString());
        webview.destroy();
    }
}
