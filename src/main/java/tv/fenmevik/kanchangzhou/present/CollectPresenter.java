/*
 * Adds an item to or removes it from favourites and passes the server response to an
 * ISimpleCallBackView. request chooses fav or unfav on the article API from the current state.
 * requestCzInfo always POSTs to the info API's collection endpoint and hands back the result's
 * data rather than the whole response.
 */
package tv.fenmevik.kanchangzhou.present;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;

public class CollectPresenter {
    private ISimpleCallBackView mCallBackView;

    public CollectPresenter(ISimpleCallBackView callBackView) {
        mCallBackView = callBackView;
    }

    public void request(String articleId, boolean isCollect) {
        Net net = new Net();
        // isCollect is the state before the call: false sends a POST fav, true sends a DELETE
        // unfav, and both pass result.jo on success.
        if (!isCollect) {
            net.setUrl(String.format("https://kcz.cztv.tv/api/v1/article/%s/fav", articleId));
            net.post(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success() && mCallBackView != null) {
                        mCallBackView.success(result.jo);
                    }
                }
            });
        } else {
            net.setUrl(String.format("https://kcz.cztv.tv/api/v1/article/%s/unfav", articleId));
            net.delete(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success() && mCallBackView != null) {
                        mCallBackView.success(result.jo);
                    }
                }
            });
        }


    }

    public void requestCzInfo(String articleId) {
        Net net = new Net();
        net.setUrl(String.format("https://apiczh.cztv.tv/api/post/%s/collection", articleId));
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // A failed result, or a null callback view, produces no callback.
                if (result.success() && mCallBackView != null) {
                    mCallBackView.success(result.getData());
                }
            }
        });
    }
}
