/*
 * Shows a JSONArray of cards, each filling an image from "image" and a text label from "title".
 * Taps on a card's image pass that card's JSON object to the ItemClickListener. setData replaces
 * the array and refreshes the whole list, and a null array yields zero items. Each holder's views
 * are looked up once, when the holder is created.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private JSONArray mArray;
    private ItemClickListener mListener;

    public CardListAdapter(Context context) {
        mContext = context;
    }

    public void setData(JSONArray array) {
        mArray = array;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemRootView = LayoutInflater.from(mContext).inflate(R.layout.item_card_list_dataview,
                viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(itemRootView);
        // Looking the views up once here means binds never search the view tree.
        itemHolder.text = ((TextView) itemRootView.findViewById(R.id.text));
        itemHolder.pic = ((FrescoImageView) itemRootView.findViewById(R.id.pic));
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) viewHolder;
            // Each bind sets a fresh listener that captures this card's object, replacing the old
            // one, so a recycled holder reports the card it shows now.
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(mArray, i);
            itemHolder.pic.loadView(SafeJsonUtil.getString(jo, "image"), R.color.grey_d, false);
            itemHolder.text.setText(SafeJsonUtil.getString(jo, "title"));
            itemHolder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read when the tap happens, so a listener set after binding
                    // still receives clicks, and taps are ignored while it is null.
                    if (mListener != null) {
                        mListener.onClick(jo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null array, before any setData, gives an empty list.
        return mArray != null ? mArray.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView text;
        FrescoImageView pic;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onClick(JSONObject jo);
    }

    public void setClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
