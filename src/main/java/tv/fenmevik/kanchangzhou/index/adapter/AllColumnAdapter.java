/*
 * Drives an editable two-section column list over one shared ArrayList, whose itemType values
 * decide the layout and the click behavior of each row. mMoveAbleStart and mSeparator bound the
 * movable range. add, remove and onItemMove change the list in place and then notify the adapter,
 * so the caller's list holds the new order. ColunmItemDragCallback calls isMovable and onItemMove
 * during drags, taps go through the listener set in onBindViewHolder, and the header button flips
 * edit mode and rebinds every row.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;

/**
 * Column panel: [header 3, my columns (type 1) ..., header 4, more columns (type 2) ...]. The
 * separator is the index of the last of my columns. Columns before the movable start are fixed:
 * they are neither dragged nor removed. A more column is added at the end of my columns; in edit
 * mode a tapped column of mine goes back to the top of the more columns.
 */
public class AllColumnAdapter extends RecyclerView.Adapter<AllColumnAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<IndexColumnBean> mList;
    private int mMoveAbleStart;
    /**
     * Index of the last of my columns. The second header sits at mSeparator + 1 and more columns
     * start at mSeparator + 2; each add or remove shifts this value by one.
     */
    private int mSeparator;
    private boolean mIsEdit = false;
    private OnItemSelectCallback mCallback;

    public AllColumnAdapter(Context context, ArrayList<IndexColumnBean> list, int moveAbleStartPo, int moveAbleEndPo, OnItemSelectCallback callback) {
        mContext = context;
        mList = list;
        // Index 0 is the header, so nothing before 1 can move.
        mMoveAbleStart = Math.max(moveAbleStartPo, 1);
        // The caller passes the index of the last column of mine, not one past it, because
        // isMovable compares with <=.
        mSeparator = moveAbleEndPo;
        mCallback = callback;
    }

    public int getSeparator() {
        return mSeparator;
    }

    public boolean isMovable(int position) {
        // Example with movable start 3 and separator 6: positions 3 to 6 pass, while the first
        // header at 0, fixed columns 1 and 2, the second header at 7 and every more column fail.
        return position >= mMoveAbleStart && position <= mSeparator;
    }

    /**
     * Moves one of my columns to another place among the movable ones.
     */
    public boolean onItemMove(int from, int to) {
        if (!isMovable(from) || !isMovable(to)) {
            return false;
        }
        // Removing first and then inserting at the target index works in both directions because
        // both indices lie in the same movable range, so the separator never changes during a
        // drag.
        mList.add(to, mList.remove(from));
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Trace with separator 5 and a tap at 8: the bean leaves index 8 and is inserted at 6, pushing
     * the second header to 7, and the separator becomes 6.
     */
    private void add(int position) {
        IndexColumnBean bean = mList.remove(position);
        bean.setItemType(1);
        mList.add(mSeparator + 1, bean);
        notifyItemMoved(position, mSeparator + 1);
        mSeparator++;
        // notifyItemMoved keeps the row's old binding, so without this rebind the moved row would
        // still show the plus prefix of a more column.
        notifyItemChanged(mSeparator);
    }

    /**
     * Trace with separator 6 and a tap at 4: the bean leaves index 4, the second header slides to
     * 6, the separator drops to 5, and the bean goes in at 7, right after that header.
     */
    private void remove(int position) {
        IndexColumnBean bean = mList.remove(position);
        bean.setItemType(2);
        // Decrementing before the insert makes mSeparator + 2 point just past the second header in
        // the shortened list.
        mSeparator--;
        mList.add(mSeparator + 2, bean);
        notifyItemMoved(position, mSeparator + 2);
        notifyItemChanged(mSeparator + 2);
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's itemType is also the view type, so the same number picks both the layout and
        // the binding branch.
        return mList.get(position).getItemType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 3 and 4 get the header layout; 1, 2 and any other value up to 2 get the column
        // layout, and onBindViewHolder draws anything other than 1, 3 or 4 as a more column.
        int layout = viewType > 2 ? R.layout.item_all_column_head : R.layout.item_all_column;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        IndexColumnBean bean = mList.get(position);
        switch (bean.getItemType()) {
            case 3:
                holder.titleV.setText("我的栏目");
                holder.tipsV.setText(mIsEdit ? "点击删除栏目，长按拖动排序" : "点击进入栏目，长按拖动排序");
                holder.buttonV.setVisibility(View.VISIBLE);
                holder.buttonV.setText(mIsEdit ? "完成" : "编辑");
                holder.buttonV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full rebind is needed because every column row must add or drop its
                        // " ×" marker and the header must change its tip and button text.
                        mIsEdit = !mIsEdit;
                        notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                holder.titleV.setText("更多栏目");
                holder.tipsV.setText("点击添加栏目");
                holder.buttonV.setVisibility(View.GONE);
                break;
            case 1:
                // Fixed columns get a lighter grey and never the ×. The selected column takes the
                // highlight color whatever its range.
                boolean movable = isMovable(position);
                holder.titleV.setText(mIsEdit && movable ? bean.getTitle() + " ×" : bean.getTitle());
                holder.titleV.setTextColor(bean.isSelect() ? Color.parseColor("#F04040")
                        : Color.parseColor(movable ? "#5D5D5D" : "#9C9C9C"));
                break;
            default:
                holder.titleV.setText("+ " + bean.getTitle());
                holder.titleV.setTextColor(Color.parseColor("#5D5D5D"));
                break;
        }
        // Headers get no row click listener; only the button of the first header reacts to taps.
        if (bean.getItemType() > 2) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // add, remove and drags move rows without rebinding them.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                IndexColumnBean bean = mList.get(position);
                // A more column is added in either mode. Outside edit mode, a column of mine is
                // opened through the callback. In edit mode only movable columns are removed, so
                // tapping a fixed column does nothing.
                if (bean.getItemType() == 2) {
                    add(position);
                } else if (!mIsEdit) {
                    if (mCallback != null) {
                        mCallback.onSelect(bean.getId());
                    }
                } else if (isMovable(position)) {
                    remove(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleV;
        TextView tipsV;
        TextView buttonV;

        ViewHolder(View itemView) {
            super(itemView);
            titleV = itemView.findViewById(R.id.title);
            tipsV = itemView.findViewById(R.id.tips);
            buttonV = itemView.findViewById(R.id.button);
        }
    }

    public interface OnItemSelectCallback {
        void onSelect(String id);
    }
}
