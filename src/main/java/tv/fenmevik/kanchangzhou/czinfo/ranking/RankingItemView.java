/*
 * Row view for one ranked media account, fed a JSON object through DataView. bindView stores the
 * hash id, fills avatar, title and heat text, sets the follow button from follow_state and prints
 * the 1-based rank from the row position. A tap on the row opens the account detail screen with
 * the hash id. A tap on the follow button sends a FollowPresenter request; on success the returned
 * follow_state is written back into the row's data, the row is redrawn and a userFollowChange
 * event is fired.
 */
package tv.fenmevik.kanchangzhou.czinfo.ranking;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.presenter.FollowPresenter;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;

public class RankingItemView extends DataView<JSONObject> {
    @BindView(R.id.ranking_no)
    TextView rankingNo;
    @BindView(R.id.head)
    FrescoImageView head;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.submit)
    ImageView submit;

    /**
     * Set on each bind and read by both click paths, so a click acts on the account last bound to
     * this row.
     */
    private String mHashId;
    public RankingItemView(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_view, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        mHashId = SafeJsonUtil.getString(jsonObject, "hash_id");

        head.loadView(SafeJsonUtil.getString(jsonObject, "avatar"), R.color.image_def, false);
        title.setText(SafeJsonUtil.getString(jsonObject, "title"));
        content.setText(SafeJsonUtil.getString(jsonObject, "hot"));

        // A followed account gets the remove icon and a disabled button, so taps no longer start a
        // follow request.
        if (SafeJsonUtil.getBoolean(jsonObject, "follow_state")) {
            //如果已经被关注了
            submit.setImageResource(R.drawable.icon_cz_follow_del);
            submit.setEnabled(false);
        } else {
            submit.setImageResource(R.drawable.icon_cz_follow_add);
            submit.setEnabled(true);
        }

        // The int addition runs before the join with the empty string, so position 0 prints "1",
        // not "01".
        rankingNo.setText(getPosition() + 1 + "");

        // Positions 0, 1 and 2, shown as ranks 1 to 3, get the first colour; every later row gets
        // the second.
        if (getPosition() <= 2) {
            rankingNo.setTextColor(0xffe54a36);
        } else {
            rankingNo.setTextColor(0xfffdaf33);
        }
    }

    @OnClick({R.id.item_view, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_view:
                Intent it = new Intent(getContext(), FollowDetailsActivity.class);
                it.putExtra("hash_id", mHashId);
                getContext().startActivity(it);
                break;
            case R.id.submit:
                follow();
                break;
        }
    }

    private void follow() {
        FollowPresenter followPresenter = new FollowPresenter(new ISimpleCallBackView<JSONObject>() {

            @Override
            public void success(JSONObject bean) {
                // A null payload leaves the row unchanged and fires no event.
                if (bean == null) {
                    return;
                }

                getData().put("follow_state", bean.get("follow_state"));
                notifyChange();

                EventBus eventBus = Ioc.get(EventBus.class);
                eventBus.fireEvent("userFollowChange");
            }

            @Override
            public void error(String msg) {

            }
        });

        followPresenter.request(getContext(), mHashId);
    }
}
