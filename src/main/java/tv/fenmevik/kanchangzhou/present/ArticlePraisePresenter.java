/*
 * Sends a like or unlike for one item and reports the resulting like state to an
 * ISimpleCallBackView. The mode is fixed at construction. With type 0, the isLiked flag picks a
 * DELETE unlike that reports 0 or a POST like that reports 1 on the article API. Any other type
 * always POSTs to the info API's like endpoint and reports the like_state the server returns. Each
 * request shows a progress indicator.
 */
package tv.fenmevik.kanchangzhou.present;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.utils.CZUtil;

public class ArticlePraisePresenter {
    private ISimpleCallBackView mCallBackView;
    private int type = 0;
    /**
     * isLiked is set only in the constructor and is not updated after a response, so it sets the
     * direction of every request this instance makes.
     */
    private boolean isLiked;

    /**
     * type 0 uses the article API, any other value the info API
     */
    public ArticlePraisePresenter(int type, boolean isLiked, ISimpleCallBackView callBackView) {
        mCallBackView = callBackView;
        this.type = type;
        this.isLiked = isLiked;
    }

    public void request(String hash_id) {
        // Rapid repeat taps, as judged by CZUtil.isFastClick, are dropped before any request is
        // built.
        if (CZUtil.isFastClick()) {
            return;
        }
        Net net = new Net();
        if (type == 0) {
            if (isLiked) {
                net.setUrl(String.format("https://kcz.cztv.tv/api/v1/article/%s/unlike", hash_id));
                net.showProgress(true);
                net.delete(new Task<Result>() {

                    @Override
                    public void onResult(Result result) {
                        if (result.success() && mCallBackView != null) {
                            mCallBackView.success(0);
                        }
                    }

                });
            } else {
                net.setUrl(String.format("https://kcz.cztv.tv/api/v1/article/%s/like", hash_id));
                net.showProgress(true);
                net.post(new Task<Result>() {

                    @Override
                    public void onResult(Result result) {
                        if (result.success() && mCallBackView != null) {
                            mCallBackView.success(1);
                        }
                    }

                });
            }
        } else {
            net.setUrl(String.format("https://apiczh.cztv.tv/api/post/%s/like", hash_id));
            net.showProgress(true);
            net.post(new Task<Result>() {

                @Override
                public void onResult(Result result) {
                    if (result.success() && mCallBackView != null) {
                        mCallBackView.success(SafeJsonUtil.getInteger(result.getData(), "like_state"));
                    }
                }

            });
        }
    }

}
