/*
 * Renders one CircleItem as a list row with an icon, a name, a short description, a join button
 * and a new-message dot, and handles taps on the row and on the join/exit buttons. The constructor
 * inflates the row layout and hands it to setView before any binding happens. bindView then fills
 * the bound child views from the item. Taps change the held item and call notifyChange, so the row
 * is rebound from the updated data rather than edited directly.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.model.CircleItem;

public class CircleDataView extends DataView<CircleItem> {

    @BindView(R.id.icon)
    FrescoImageView iconV;

    @BindView(R.id.msg_dot)
    View msgDotV;

    @BindView(R.id.name)
    TextView nameV;

    @BindView(R.id.des)
    TextView desV;

    @BindView(R.id.add)
    ImageView addV;

    @BindView(R.id.exit)
    ImageView exitV;

    @BindView(R.id.item_view)
    View itemV;

    public CircleDataView(Context context) {
        super(context);

        // The layout is inflated with a null parent, so it is not attached to any container here
        // and its root layout params are not resolved against one.
        ViewGroup view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.circle_list_item,null);
        setView(view);
    }

    @Override
    public void bindView(CircleItem item) {
        iconV.loadView(item.getIconSmall(),R.color.image_def);
        iconV.asCircle(IUtil.dip2px(context,5));
        nameV.setText(item.getName());
        desV.setText(item.getSimpledes());

        // The join icon follows the item's joined flag. The button is hidden for ids of zero or
        // below: id 0 gives GONE and id 12 gives VISIBLE.
        addV.setImageResource(item.isjoined()?R.drawable.btn_added_circle:R.drawable.btn_add_circle);
        addV.setVisibility(item.getId()>0?View.VISIBLE:View.GONE);
        msgDotV.setVisibility(item.isHasNewMsg()?View.VISIBLE:View.GONE);

    }

    @OnClick(R.id.item_view)
    public void onClick(){
        // A row with no link ignores the tap and keeps its dot. Otherwise the dot flag is cleared
        // on the item and notifyChange rebinds the row, which hides the dot.
        if(TextUtils.isEmpty(getData().getLink()))return;
        getData().setHasNewMsg(false);
        notifyChange();
    }

    @OnClick({R.id.add,R.id.exit})
    public void addClick(){

        // The endpoint is chosen from the joined flag before it is flipped below. A joined circle
        // sends the cancel request and an unjoined one sends the join request.
        Net net = Net.url(getData().joined?"API.Show.cancelAttention":"API.Show.circleAttention");
        net.param("circle_id",getData().getId());
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // Any result, whatever its content, broadcasts the join-change event to EventBus
                // subscribers.
                Ioc.get(EventBus.class).fireEvent("API.Event.circle_join_change");
            }
        });
        // the join state is flipped locally without waiting for the response
        getData().joined = !getData().joined;
        notifyChange();
    }

}
