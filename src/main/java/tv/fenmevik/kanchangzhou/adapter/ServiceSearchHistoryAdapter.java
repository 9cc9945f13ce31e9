/*
 * Turns saved SearchHistory rows into a list of distinct titles and shows each in an
 * item_service_search_history row, whose root must be a TextView. A tap passes the title to the
 * listener.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.SearchHistory;

/**
 * Past service searches, newest first and each title once; a tap hands the title back.
 */
public class ServiceSearchHistoryAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> mTitles = new ArrayList<>();
    private OnItemClickListener mListener;

    public ServiceSearchHistoryAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Takes the rows in saved order.
     */
    public void setData(List<SearchHistory> histories) {
        mTitles.clear();
        // Walks from the last saved row back to the first, so rows saved oldest first come out
        // newest on top; a null list starts at -1 and adds nothing. Example: saved A, B, A gives
        // A, B, because the later A is met first and the earlier one is then skipped.
        for (int i = histories == null ? -1 : histories.size() - 1; i >= 0; i--) {
            String title = histories.get(i).getTitle();
            // Null titles are dropped, and a repeated title keeps only its first, most recent,
            // position.
            if (title != null && !mTitles.contains(title)) {
                mTitles.add(title);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public String getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_service_search_history, parent, false);
        }
        final String title = getItem(position);
        ((TextView) convertView).setText(title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(title);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onClick(String title);
    }
}
