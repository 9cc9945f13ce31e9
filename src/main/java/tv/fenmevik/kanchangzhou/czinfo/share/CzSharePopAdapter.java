/*
 * A RecyclerView adapter over a list of SharePopBean. setData swaps the whole list and redraws,
 * and each bind sets the icon and label from the bean. It also installs a click listener that
 * hands that bean to the callback given at construction. The list starts empty, so the grid shows
 * nothing until setData runs.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;

/**
 * Grid cells of the share panel: icon over label, a tap reports the bean.
 */
public class CzSharePopAdapter extends RecyclerView.Adapter<CzSharePopAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Never null: it starts empty, and setData replaces null with an empty list, so getItemCount
     * needs no check.
     */
    private List<SharePopBean> mData = new ArrayList<>();
    private OnItemClickCallBack mOnItemClickCallBack;

    public CzSharePopAdapter(Context context, OnItemClickCallBack onItemClickCallBack) {
        mContext = context;
        mOnItemClickCallBack = onItemClickCallBack;
    }

    public void setData(List<SharePopBean> data) {
        // The given list is kept rather than copied, so later changes the caller makes show on the
        // next redraw.
        mData = data == null ? new ArrayList<SharePopBean>() : data;
        // This redraws every cell, with no per-item change animations.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the view itself. The parent is passed
        // only so the cell's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cz_share_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // bean is final so the listener keeps this position's bean. Rebinding a recycled holder
        // replaces the listener.
        final SharePopBean bean = mData.get(position);
        holder.iconV.setImageResource(bean.getResourcesId());
        holder.nameV.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, taps do nothing.
                if (mOnItemClickCallBack != null) {
                    mOnItemClickCallBack.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the icon and name once per holder, so binds avoid findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconV;
        TextView nameV;

        ViewHolder(View itemView) {
            super(itemView);
            iconV = itemView.findViewById(R.id.icon);
            nameV = itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickCallBack {
        void onClick(SharePopBean bean);
    }
}
