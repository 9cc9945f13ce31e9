/*
 * Shows one favorited manuscript in the same item_my_collect row that MyCollectDataView uses, but
 * it reads a different JSON shape: the title comes from "title", the source from
 * media_account.data.title and the time from favorite_time.human_time. A tap opens the manuscript
 * detail screen through JumpUtil.jumpToManuscriptDetatil, with the entry's "hash_id" and the whole
 * entry.
 */
package tv.fenmevik.kanchangzhou.user.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class MyCzCollectDataView extends DataView<JSONObject> {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.update_title_tv)
    TextView updateTitleTv;
    @BindView(R.id.update_time_tv)
    TextView updateTimeTv;
    @BindView(R.id.item_view)
    View itemV;

    public MyCzCollectDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_my_collect, null);
        setView(view);

    }

    @Override
    public void bindView(JSONObject jsonObject) {
        titleTv.setText(SafeJsonUtil.getString(jsonObject,"title"));

        // The account name sits two levels deep. Both the "media_account" object and its inner
        // "data" object are fetched before "title" is read.
        JSONObject media_account = SafeJsonUtil.getJSONObject(jsonObject, "media_account");
        JSONObject media_account_data = SafeJsonUtil.getJSONObject(media_account, "data");
        updateTitleTv.setText(SafeJsonUtil.getString(media_account_data,"title"));

        // The time comes from the nested favorite_time object, not from a flat field as in
        // MyCollectDataView.
        JSONObject object = SafeJsonUtil.getJSONObject(jsonObject, "favorite_time");
        updateTimeTv.setText(SafeJsonUtil.getString(object,"human_time"));
    }


    @OnClick(R.id.item_view)
    public void onClick() {
        JumpUtil.jumpToManuscriptDetatil(getContext(), SafeJsonUtil.getString(getData(), "hash_id"),getData());
    }


}
