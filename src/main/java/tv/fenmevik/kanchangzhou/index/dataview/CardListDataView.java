/*
 * Shows a horizontally scrolling row of cards. The constructor sets up the RecyclerView with a
 * horizontal LinearLayoutManager and a single CardListAdapter, and each bindView hands the item's
 * widget_items array to that adapter. Tapping a card follows that card's own redirectable target.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.adapter.CardListAdapter;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class CardListDataView extends DataView<JSONObject> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private String mId;
    private String _moduleName;
    /**
     * Created once in the constructor and reused across binds, so only its data and listener
     * change from item to item.
     */
    private CardListAdapter mAdapter;

    public CardListDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_list_dataview, null);
        this.setView(viewGroup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // mRecyclerView is used right after setView, so this relies on setView having already
        // filled the bound fields.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CardListAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindView(JSONObject data) {
        _moduleName = SafeJsonUtil.getString(data, "_moduleName");
        mId = SafeJsonUtil.getString(data, "hash_id");
        mAdapter.setData(SafeJsonUtil.getJSONArray(data, "widget_items"));
        // A new listener is set on every bind. It reads redirectable from the tapped card's JSON
        // rather than from this row's item.
        mAdapter.setClickListener(new CardListAdapter.ItemClickListener() {
            @Override
            public void onClick(JSONObject jo) {
                JumpUtil.go(CardListDataView.this.getContext(), SafeJsonUtil.getJSONObject(jo, "redirectable"));
            }
        });
    }
}
