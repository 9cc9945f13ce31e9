/*
 * Connects ItemTouchHelper to the column panel. When a drag starts, the helper asks the adapter
 * whether the touched row may move; each time the row passes over another one, the helper calls
 * onItemMove, whose result tells it whether the swap took place.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag that reorders the movable columns of an AllColumnAdapter; no swipe.
 */
public class ColunmItemDragCallback extends ItemTouchHelper.Callback {
    private AllColumnAdapter mAdapter;

    public ColunmItemDragCallback(AllColumnAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero flags make headers, fixed columns and more columns undraggable; NO_POSITION (-1)
        // also fails isMovable.
        if (!mAdapter.isMovable(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // A false return leaves the rows as they are when the target lies outside the movable
        // range, such as the second header.
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
