/*
 * Shows a horizontal list of people from the widget_items array through one PeopleListAdapter,
 * which is created in the constructor and reused for every bind. bindView hands the array to the
 * adapter and installs a click listener that forwards the tapped item's redirectable object to
 * JumpUtil.go. It also stores the bound item's _moduleName and hash_id in fields.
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
import tv.fenmevik.kanchangzhou.index.adapter.PeopleListAdapter;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class PeopleListDataView extends DataView<JSONObject> {

    private String _moduleName;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private PeopleListAdapter mAdapter;


    private String mId;


    public PeopleListDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.people_list_dataview, null);
        setView(view);

        // The layout manager and adapter are attached once here, so a bind only swaps data and a
        // listener on the same adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PeopleListAdapter(context);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void bindView(JSONObject jsonObject) {
        _moduleName = SafeJsonUtil.getString(jsonObject, "_moduleName");
        mId = SafeJsonUtil.getString(jsonObject, "hash_id");

        // Both the data and the listener replace whatever the previously bound item left on the
        // shared adapter.
        mAdapter.setData(SafeJsonUtil.getJSONArray(jsonObject, "widget_items"));
        mAdapter.setClickListener(new PeopleListAdapter.ItemClickListener() {
            @Override
            public void onClick(JSONObject jo) {
                JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(jo, "redirectable"));
            }
        });
    }


}
