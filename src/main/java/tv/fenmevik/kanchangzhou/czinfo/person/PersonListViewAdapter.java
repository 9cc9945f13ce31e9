/*
 * A RecyclerView adapter over PersonNodeBean items, each wrapping a BaseFollowBean and a selected
 * flag. Each row's PersonItemView shows the wrapped bean and its selection mark. When clicks are
 * enabled through setIsClick, a tap toggles that node's flag, redraws the list and passes the bean
 * to OnItemClickCallBack.onClick. selectAll and selectReverse change the flags in bulk and call
 * onListChange instead. getSelectList returns the data of every selected node in list order.
 */
package tv.fenmevik.kanchangzhou.czinfo.person;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.util.ListUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.bean.BaseFollowBean;

public class PersonListViewAdapter extends RecyclerView.Adapter<PersonListViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, and selection flags are written on its nodes, so the
     * caller sees every change.
     */
    private List<PersonNodeBean> mData;
    private int mViewItemWith;
    private OnItemClickCallBack mOnItemClickCallBack;
    /**
     * False by default, so taps are ignored until setIsClick(true).
     */
    private boolean mIsCanClick = false;

    public PersonListViewAdapter(Context context, int viewItemWith, OnItemClickCallBack iCallBack) {
        this.mContext = context;
        this.mOnItemClickCallBack = iCallBack;
        this.mViewItemWith = viewItemWith;
    }

    /**
     * Replaces the whole list and redraws every row. Each row's selection comes from its node's
     * own flag.
     */
    public void setData(List<PersonNodeBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setIsClick(boolean isCanClick) {
        this.mIsCanClick = isCanClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_person_list_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is captured per bind, and the listener is replaced on every bind, so a
        // recycled row toggles the node it currently shows.
        final int index = position;
        final PersonNodeBean bean = mData.get(index);
        // Assumes every node wraps a BaseFollowBean, and other data types fail this cast.
        final BaseFollowBean data = (BaseFollowBean) bean.getData();
        holder.percenView.setData(data);
        holder.percenView.setCallBack(new PersonItemView.ICallBack() {
            @Override
            public void onClick(Object clickedBean) {
                if (!mIsCanClick){
                    return;
                }
                // Toggles, then redraws. For example, tapping an unselected node shows its check,
                // and tapping it again hides it.
                setSelect(index);
                notifyDataSetChanged();
                if (mOnItemClickCallBack != null) {
                    mOnItemClickCallBack.onClick(data);
                }
            }
        });
        // Sets the mark from the node's flag, so a recycled row never keeps the previous item's
        // check.
        holder.percenView.setClicked(bean.isSelect());
    }

    @Override
    public int getItemCount() {
        // Null or empty data counts as zero rows.
        if (ListUtil.isEmpty(mData)) {
            return 0;
        }
        return mData.size();
    }

    /**
     * The type View holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Percen view.
         */
        private PersonItemView percenView;

        public ViewHolder(View itemView) {
            super(itemView);
            percenView = (PersonItemView) itemView.findViewById(R.id.percen_view);
            // Hands each row the width given to the adapter's constructor.
            this.percenView.setViewWith(mViewItemWith);
        }
    }

    private void setSelect(int position) {
        // Positions at or past the end are ignored.
        if (ListUtil.isEmpty(mData) || mData.size() <= position) {
            return;
        }
        this.mData.get(position).setSelect(!this.mData.get(position).isSelect());
    }

    /**
     * T is not checked, so the caller must ask for the type the nodes really hold. Empty data
     * gives an empty list, not null.
     */
    public <T> List<T> getSelectList() {
        List<T> list = new ArrayList();
        if (ListUtil.isEmpty(mData)) {
            return list;
        }
        // Example: nodes a (selected), b (not), c (selected) give [a, c].
        for (PersonNodeBean<T> bean : mData) {
            if (bean.isSelect()) {
                list.add(bean.getData());
            }
        }
        return list;
    }

    /**
     * Reports onListChange rather than onClick, since no single item was tapped.
     */
    public void selectAll() {
        if (ListUtil.isEmpty(mData)) {
            return;
        }
        for (PersonNodeBean bean : mData) {
            bean.setSelect(true);
        }
        notifyDataSetChanged();
        if (mOnItemClickCallBack != null) {
            mOnItemClickCallBack.onListChange();
        }
    }

    public void selectReverse() {
        if (ListUtil.isEmpty(mData)) {
            return;
        }
        // Flips each flag one by one. For example, [true, false, false] becomes [false, true,
        // true].
        for (int i = 0; i < mData.size(); i++) {
            setSelect(i);
        }
        notifyDataSetChanged();
        if (mOnItemClickCallBack != null) {
            mOnItemClickCallBack.onListChange();
        }

    }

    /**
     * 对外回调接口
     */
    public interface OnItemClickCallBack<T> {
        /**
         * Called for a single tap with that row's bean. onListChange follows bulk changes.
         */
        void onClick(T data);

        void onListChange();
    }
}
