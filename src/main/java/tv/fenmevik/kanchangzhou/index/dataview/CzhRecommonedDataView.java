/*
 * Renders a horizontally scrolling row of avatar cells for one JSON item. bindView builds a list
 * holding that item five times and either creates the adapter on the first bind or swaps the list
 * into the existing adapter. Each cell's convert reads the avatar under media_account from the
 * data stored on this view, so all five cells show the same image. The horizontal layout manager
 * is set once in the constructor, before any adapter is attached.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.adapter.MultiItemTypeAdapter;
import tv.fenmevik.kanchangzhou.index.adapter.RecyclerCommonAdapter;
import tv.fenmevik.kanchangzhou.index.adapter.RecyclerViewHolder;

public class CzhRecommonedDataView  extends DataView<JSONObject> {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    /**
     * Created lazily on the first bind and reused afterwards, so the RecyclerView keeps a single
     * adapter when this view is rebound.
     */
    private RecyclerCommonAdapter recyclerCommonAdapter;

    public CzhRecommonedDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.czh_recommoned_dataview, null);
        setView(view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void bindView(JSONObject jsonObject) {

        // Five references to the same object give the adapter five positions; the count decides
        // how many cells appear.
        List<JSONObject> mdatas = new ArrayList<>();
        mdatas.add(jsonObject);
        mdatas.add(jsonObject);
        mdatas.add(jsonObject);
        mdatas.add(jsonObject);
        mdatas.add(jsonObject);
        if (recyclerCommonAdapter == null) {
            recyclerCommonAdapter = new RecyclerCommonAdapter<JSONObject>(context, R.layout.czh_recommoned_item_view,
                    mdatas) {

                @Override
                protected void convert(final RecyclerViewHolder holder, final JSONObject itemBean, final int position) {

                    // Reads the enclosing view's data field rather than itemBean, so the value is
                    // identical for every position.
                    JSONObject  media_account= SafeJsonUtil.getJSONObject(CzhRecommonedDataView.this.data, "media_account");

                    FrescoImageView headV = (FrescoImageView) holder.getView(R.id.head);

                    headV.loadView(SafeJsonUtil.getString(media_account,"data.avatar"),R.color.image_def,true);


                }
            };
            mRecyclerview.setAdapter(recyclerCommonAdapter);
        } else {
            // On a rebind the new list replaces the old one, and notifyDataSetChanged redraws
            // every cell because no per-position changes are tracked.
            recyclerCommonAdapter.setmDatas(mdatas);
            recyclerCommonAdapter.notifyDataSetChanged();
        }

        // A new listener is installed on each bind; taps do nothing, and long presses return false
        // so they are not reported as handled.
        recyclerCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
}
