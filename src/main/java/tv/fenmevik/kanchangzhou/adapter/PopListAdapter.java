/*
 * Shows a list of PopListBean names, one inflated item_pop_list row each; setData replaces the
 * list and refreshes, and each row's click passes its own bean to the callback given at
 * construction.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.PopListBean;

/**
 * Rows of a SelectListPopWindow; a tap hands the row's bean to the callback.
 */
public class PopListAdapter extends RecyclerView.Adapter<PopListAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickCallBack mCallBack;
    /**
     * Never null: it starts empty, and setData swaps a null argument for a new empty list, so
     * getItemCount and onBindViewHolder need no null check.
     */
    private List<PopListBean> mList = new ArrayList<>();

    public PopListAdapter(Context context, OnItemClickCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void setData(List<PopListBean> list) {
        // The given list is kept by reference, so changing it later without calling setData again
        // leaves the shown rows out of step with it.
        mList = list == null ? new ArrayList<PopListBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is captured as final so that a recycled holder's listener reports the row it
        // was last bound to.
        final PopListBean bean = mList.get(position);
        holder.nameT.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameT;

        ViewHolder(View itemView) {
            super(itemView);
            nameT = (TextView) itemView.findViewById(R.id.pop_list_name);
        }
    }

    public interface OnItemClickCallBack {
        void onClick(PopListBean bean);
    }
}
