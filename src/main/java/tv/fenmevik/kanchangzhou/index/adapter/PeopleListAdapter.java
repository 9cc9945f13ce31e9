/*
 * Shows a list of people from a fastjson array, one card per element with an avatar, a title and a
 * summary, each card half the screen width. setData swaps in the array and redraws every row, and
 * getItemCount treats a null array as empty. A tap on a card passes that element's JSON object to
 * the ItemClickListener. The listener is read when the tap happens, so it can be set before or
 * after rows are bound.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import tv.fenmevik.kanchangzhou.R;

public class PeopleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private JSONArray mArray;

    public PeopleListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the whole array and redraws every row; passing null empties the list.
     */
    public void setData(JSONArray array) {
        mArray = array;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_people_list_dataview, viewGroup, false);
        ItemHolder holder = new ItemHolder(view);
        holder.head = view.findViewById(R.id.head);
        holder.content = view.findViewById(R.id.content);
        holder.name = view.findViewById(R.id.name);
        holder.item_view = view.findViewById(R.id.item_view);
        // Each card's width is fixed once, when it is created, at half the screen width (1080 px
        // gives 540), so two cards span the screen.
        ViewGroup.LayoutParams lp = holder.item_view.getLayoutParams();
        lp.width = UIUtil.getScreenWidth(mContext) / 2;
        holder.item_view.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The click closure captures this same object, so the listener gets the row's JSON
            // exactly as it was bound.
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(mArray, position);
            holder.head.loadView(SafeJsonUtil.getString(jo, "image"), R.drawable.head_comment_default, true);
            holder.name.setText(SafeJsonUtil.getString(jo, "title"));
            holder.content.setText(SafeJsonUtil.getString(jo, "summary"));
            holder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check makes taps do nothing until a listener has been set.
                    if (mListener != null) {
                        mListener.onClick(jo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArray != null ? mArray.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        FrescoImageView head;
        TextView content, name;
        LinearLayout item_view;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public void setClickListener(ItemClickListener l) {
        mListener = l;
    }

    private ItemClickListener mListener;

    public interface ItemClickListener {
        void onClick(JSONObject jo);
    }
}
