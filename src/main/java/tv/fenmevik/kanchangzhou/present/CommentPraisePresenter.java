/*
 * Likes or unlikes a comment and reports the new state to an ISimpleCallBackView. With type 0, the
 * isLiked flag chosen at construction selects a DELETE unlike that reports 0 or a POST like that
 * reports 1 on the article API. Any other type POSTs to the info API and reports the server's
 * like_state integer. Unlike the article praise presenter, it has no fast-click guard and shows no
 * progress.
 */
package tv.fenmevik.kanchangzhou.present;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;

public class CommentPraisePresenter {

    private ISimpleCallBackView mCallBackView;
    private int type = 0;
    private boolean isLiked;

    /**
     * type 0 uses the article API, any other value the info API
     */
    public CommentPraisePresenter(int type, boolean isLiked, ISimpleCallBackView callBackView) {
        mCallBackView = callBackView;
        this.type = type;
        this.isLiked = isLiked;
    }

    public void request(String hash_id) {
        Net net = new Net();
        if (type == 0) {
            // isLiked is the state before the request, so true sends the unlike and false sends
            // the like.
            if (isLiked) {
                net.setUrl(String.format("https://kcz.cztv.tv/api/v1/comment/%s/unlike", hash_id));
                net.delete(new Task<Result>() {

                    @Override
                    public void onResult(Result result) {
                        if (result.success() && mCallBackView != null) {
                            mCallBackView.success(0);
                        }
                    }

                });
            } else {
                net.setUrl(String.format("https://kcz.cztv.tv/api/v1/comment/%s/like", hash_id));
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
            net.setUrl(String.format("https://apiczh.cztv.tv/api/comment/%s/like", hash_id));
            net.post(new Task<Result>() {

                @Override
                public void onResult(Result result) {
                    if (result.success() && mCallBackView != null) {
                        // like_state is read from the response data, so the callback carries the
                        // server's state after the toggle, not an assumed value.
                        mCallBackView.success(SafeJsonUtil.getInteger(result.getData(), "like_state"));
                    }
                }

            });
        }
    }

}
