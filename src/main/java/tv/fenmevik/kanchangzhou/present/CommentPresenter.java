/*
 * Posts a user comment to one of two back ends and signals success to an ISimpleCallBackView with
 * a null payload. request posts the content to the article API in a single call. requestCzInfo
 * first GETs the info API's comment options, then posts the comment with the returned ca_nonce in
 * the X-CA-NONCE header, so the two calls must run in that order.
 */
package tv.fenmevik.kanchangzhou.present;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;

public class CommentPresenter {
    private ISimpleCallBackView mCallBackView;

    public CommentPresenter(ISimpleCallBackView callBackView) {
        mCallBackView = callBackView;
    }

    public void request(String articleId, String content) {
        Net net = new Net();
        net.setUrl(String.format("https://kcz.cztv.tv/api/v1/article/%s/comment", articleId));
        net.showProgress(true);
        net.param("content", content);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()&& mCallBackView != null) {
                    // The payload is null, so callers learn only that the post succeeded.
                    mCallBackView.success(null);
                }
            }
        });
    }

    public void requestCzInfo(String articleId, String content) {
        Net net = new Net();
        net.setUrl("https://apiczh.cztv.tv/api/comment/options");
        net.showProgress(true);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // If the options call fails, the comment is never posted and no callback is made.
                if (result.success()) {
                    // the posted comment must carry the nonce from the options call
                    String nonce = SafeJsonUtil.getString(result.getData(), "ca_nonce");
                    // A fresh Net is built for the second request, so the nonce header and the
                    // content param apply only to it.
                    Net net = new Net();
                    net.showProgress(true);
                    net.header("X-CA-NONCE", nonce);
                    net.setUrl(String.format("https://apiczh.cztv.tv/api/post/%s/comment", articleId));
                    net.param("content", content);
                    net.post(new Task<Result>() {
                        @Override
                        public void onResult(Result result) {
                            if (result.success() && mCallBackView != null) {
                                mCallBackView.success(null);
                            }
                        }
                    });
                }
            }
        });
    }
}
