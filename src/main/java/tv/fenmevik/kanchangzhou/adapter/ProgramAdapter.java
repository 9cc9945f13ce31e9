/*
 * Feeds a JSON array of program entries into a list, one row per entry, showing time and name, an
 * icon and text color chosen by program_type, and a status label. setData swaps the array and
 * refreshes the list. setCheck remembers the id of the entry at a position as the one playing, and
 * getView compares each row's id against it to show the marker line and the playing label.
 * setCheck does not refresh the list itself, so callers must call notifyDataSetChanged afterwards
 * for the marker to move.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

public class ProgramAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ServiceIndexGridAdapter adapter;
    JSONArray jsa;

    public ProgramAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        adapter = new ServiceIndexGridAdapter(mContext);
    }

    public void setData(JSONArray jsa) {
        this.jsa = jsa;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData is called, or after it is given null, the list shows no rows.
        if (null == jsa) {
            return 0;
        }
        return jsa.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return SafeJsonUtil.getJSONObjectFromArray(jsa, position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    int mCurrentIndex = -1;
    String currentPlayId = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled, so the holder caches the child views once per inflated row, and the
        // code below must reset each property a previous entry may have changed.
        if (null == convertView) {

            convertView = mLayoutInflater.inflate(R.layout.item_program, null);

            holder = new ViewHolder();

            holder.lineV = convertView.findViewById(R.id.line);
            holder.nameT = convertView.findViewById(R.id.name);
            holder.timeT = convertView.findViewById(R.id.time);
            holder.iconI = convertView.findViewById(R.id.icon);
            holder.desT = convertView.findViewById(R.id.des);

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        JSONObject jsonObject = getItem(position);

        // Adds a false select flag to entries that lack one; this class never reads it.
        if (!jsonObject.containsKey("select")) {
            jsonObject.put("select", false);
        }
        holder.timeT.setText(SafeJsonUtil.getString(jsonObject, "program_time"));
        holder.nameT.setText(SafeJsonUtil.getString(jsonObject, "program_name"));

        int program_type = SafeJsonUtil.getInteger(jsonObject, "program_type");

        if (program_type == 0) {
            holder.iconI.setImageResource(R.drawable.icon_program_blue);
            holder.timeT.setTextColor(mContext.getResources().getColor(R.color.text_black_35));
            holder.nameT.setTextColor(mContext.getResources().getColor(R.color.text_black_35));
        } else if (program_type == 1) {
            holder.iconI.setImageResource(R.drawable.icon_program_red);
            holder.timeT.setTextColor(mContext.getResources().getColor(R.color.text_black_35));
            holder.nameT.setTextColor(mContext.getResources().getColor(R.color.text_black_35));
        } else if (program_type == 2) {
            holder.iconI.setImageResource(R.drawable.icon_program_grey);
            holder.timeT.setTextColor(mContext.getResources().getColor(R.color.text_grey_9c));
            holder.nameT.setTextColor(mContext.getResources().getColor(R.color.text_grey_9c));
        }

        // Type 1 rows carry the live label, but the playing check below may overwrite its text.
        if (program_type == 1) {
            holder.desT.setVisibility(View.VISIBLE);
            holder.desT.setText("直播中");
        } else {
            holder.desT.setVisibility(View.GONE);
        }

        // A match with the stored playing id wins over the type label: a type 1 row that is
        // playing shows the now-playing text instead. Rows that don't match hide the marker with
        // INVISIBLE, so the row keeps its layout, and drop the label unless type 1 set it above.
        if (currentPlayId.equals(SafeJsonUtil.getString(jsonObject, "id"))) {
            holder.lineV.setVisibility(View.VISIBLE);
            holder.desT.setText("正在播放");
            holder.desT.setVisibility(View.VISIBLE);
        } else {
            holder.lineV.setVisibility(View.INVISIBLE);
            if (program_type != 1) {
                holder.desT.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The playing entry is recorded by id rather than by position, so the marker follows the entry
     * if setData later supplies the same ids in a different order.
     */
    public void setCheck(int position) {
        this.mCurrentIndex = position;
        currentPlayId = SafeJsonUtil.getString(getItem(position), "id");
    }

    private class ViewHolder {
        TextView nameT;
        TextView timeT;
        ImageView iconI;
        TextView desT;
        View lineV;
    }

}
