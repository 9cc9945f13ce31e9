/*
 * Fetches all ad positions with their adverts in one GET, hands the returned list to the
 * AdverteUtils singleton, and logs the raw response text at error level.
 */
package tv.fenmevik.kanchangzhou.present;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;

import tv.fenmevik.kanchangzhou.utils.AdverteUtils;

public class PreAdvertDataPresenter {

    public void request() {
        Net net = new Net();
        net.setUrl("https://kcz.cztv.tv/api/v1/all-pos-with-adv");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                AdverteUtils.getInstance().setData(result.getList());
                LogUtil.e("PreAdvertDataPresenter",result.plain());
            }
        });
    }
}
