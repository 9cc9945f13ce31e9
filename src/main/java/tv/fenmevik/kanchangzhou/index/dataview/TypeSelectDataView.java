/*
 * Lays out a list of categories as a grid of rows with four text labels each, and highlights the
 * first label. On a tap it recolours the labels so only the tapped one looks selected, then
 * reports that category to the registered callback. The label list built in bindView is what the
 * click listener scans, so its order matches the data list index for index.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.dataview.DataView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;

public class TypeSelectDataView extends DataView<List<IndexColumnBean.CategoriesBean>> {

    public TypeSelectDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.type_select_dataview, null);
        setView(viewGroup);

    }
    List<TextView> list;
    @Override
    public void bindView(List<IndexColumnBean.CategoriesBean> datas) {
        ((ViewGroup)getRootView()).removeAllViews();
        list = new ArrayList<>();
        // The row count is the list size divided by four, rounded up: six categories give 6 / 4 =
        // 1, plus 1 for the remainder, so two rows.
        int lineCout = datas.size() / 4 + (datas.size() % 4 > 0 ? 1 : 0);
        for (int i = 0; i < lineCout; i++) {
            View lineView = LayoutInflater.from(getContext()).inflate(R.layout.type_select_line, null);
            ((ViewGroup)getRootView()).addView(lineView);
            LinearLayout line = (LinearLayout) lineView.findViewById(R.id.line);
            for (int j = 0; j < 4; j++) {
                // Labels sit at the even child positions 0, 2, 4 and 6 of each row.
                TextView textView = (TextView) line.getChildAt(j * 2);
                if (i * 4 + j < datas.size()) {
                    textView.setText(datas.get(i * 4 + j).getTitle());
                    textView.setOnClickListener(clickListener);
                    textView.setTag(i * 4 + j);
                    list.add(textView);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    // Slots past the end of the data are INVISIBLE rather than GONE, so they still
                    // take up their space in the row.
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Only the look changes here; the callback is not told about the first category on bind.
        if(list.size()>0){
            list.get(0).setBackgroundResource(R.drawable.bg_type_selected);
            list.get(0).setTextColor(Color.parseColor("#F04040"));
        }
    }

    OnSelectCallback mOnSelectCallback;

    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.mOnSelectCallback = onSelectCallback;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The i-th entry of list was added for data index i, so getData().get(i) is the tapped
            // category.
            for (int i = 0; i < list.size(); i++) {
                if (v == list.get(i)) {
                    list.get(i).setTextColor(Color.parseColor("#F04040"));
                    list.get(i).setBackgroundResource(R.drawable.bg_type_selected);
                    if (mOnSelectCallback != null) {
                        mOnSelectCallback.onSelect(getData().get(i));
                    }
                } else {
                    list.get(i).setTextColor(Color.parseColor("#5D5D5D"));
                    list.get(i).setBackgroundResource(R.drawable.bg_type_unselected);
                }
            }
        }
    };

    public interface OnSelectCallback {
        public void onSelect(IndexColumnBean.CategoriesBean bean);
    }
}
