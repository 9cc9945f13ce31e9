/*
 * Renders one account row from a JSONObject and lets the user open its details or follow it.
 * bindView copies avatar, title, summary and hash_id out of the object and sets the follow button
 * from follow_state. The stored hash_id is what both click paths send on. A follow goes through
 * FollowPresenter. On success the returned follow_state is written into the row's data object,
 * notifyChange is called, and the event "userFollowChange" is fired on the EventBus taken from
 * Ioc.
 */
package tv.fenmevik.kanchangzhou.czinfo.follow;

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

public class FollowItemView extends DataView<JSONObject> {
    @BindView(R.id.head)
    FrescoImageView head;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.submit)
    ImageView submit;
    /**
     * The hash_id of the row last bound, set in bindView and read by both click actions.
     */
    private String mHashId;
    public FollowItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_view, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        mHashId = SafeJsonUtil.getString(jsonObject, "hash_id");
        head.loadView(SafeJsonUtil.getString(jsonObject,"avatar"),R.color.image_def,false);
        title.setText(SafeJsonUtil.getString(jsonObject,"title"));
        content.setText(SafeJsonUtil.getString(jsonObject,"summary"));
        // A followed account gets the remove icon but a disabled button, so from this row a follow
        // can be added and not removed.
        if (SafeJsonUtil.getBoolean(jsonObject, "follow_state")){
            submit.setImageResource(R.drawable.icon_cz_follow_del);
            submit.setEnabled(false);
        }else {
            submit.setImageResource(R.drawable.icon_cz_follow_add);
            submit.setEnabled(true);
        }
    }

    @OnClick({R.id.item_view, R.id.submit})
    public void onViewClicked(View view) {
        // The row body opens FollowDetailsActivity with extra "hash_id", and the button starts a
        // follow request for the same id.
        switch (view.getId()) {
            case R.id.item_view:// 查看用户详情
                Intent it = new Intent(getContext(), FollowDetailsActivity.class);
                it.putExtra("hash_id", mHashId);
                getContext().startActivity(it);
                break;
            case R.id.submit:// 添加关注
                follow();
                break;
        }
    }

    private void follow() {
        new FollowPresenter(new ISimpleCallBackView<JSONObject>() {
            @Override
            public void success(JSONObject bean) {
                // With a null result nothing changes, and the button stays as it was.
                if (bean == null){
                    return;
                }
                // Copies only follow_state from the response into this row's data, leaving the
                // other fields as they were bound.
                getData().put("follow_state", bean.get("follow_state"));
                notifyChange();
                Ioc.get(EventBus.class).fireEvent("userFollowChange");
            }

            @Override
            public void error(String msg) {

            }
        }).request(getContext(), mHashId);
    }
}
