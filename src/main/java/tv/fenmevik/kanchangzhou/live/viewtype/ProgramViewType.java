/*
 * Renders one schedule entry from a JSON object: its time, its name, an icon chosen by
 * program_type, and a highlighted style when the select flag is true. On first bind the select key
 * is written as false, so the object always carries a defined flag.
 */
package tv.fenmevik.kanchangzhou.live.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

public class ProgramViewType extends DataView <JSONObject>{

    Context mContext;

    @BindView(R.id.item_view)
    View itemV;
    @BindView(R.id.icon)
    ImageView iconI;
    @BindView(R.id.line)
    View lineV;
    @BindView(R.id.name)
    TextView nameT;
    @BindView(R.id.time)
    TextView timeT;

    public ProgramViewType(Context context) {
        super(context);
        mContext = context;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_program,null);
        setView(view);
    }

    public void setCheck(){
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        // The default is written into the caller's JSON object itself, so it persists on that
        // object across later binds.
        if(!jsonObject.containsKey("select")) {
            jsonObject.put("select",false);
        }

        timeT.setText(SafeJsonUtil.getString(jsonObject,"program_time"));
        nameT.setText(SafeJsonUtil.getString(jsonObject,"program_name"));

        int program_type = SafeJsonUtil.getInteger(jsonObject,"program_type");
        // Types 0, 1 and 2 pick the grey, red and blue icons. Any other value sets no icon and
        // leaves the one from a previous bind, if any.
        if(program_type == 0) {
            iconI.setImageResource(R.drawable.icon_program_grey);
        }else if(program_type == 1) {
            iconI.setImageResource(R.drawable.icon_program_red);
        }else if(program_type == 2) {
            iconI.setImageResource(R.drawable.icon_program_blue);
        }
        boolean select = SafeJsonUtil.getBoolean(jsonObject,"select");
        // Selected entries show the line with dark text. Others use grey text, and the line is
        // GONE so it takes no space.
        if(select) {
            lineV.setVisibility(View.VISIBLE);
            timeT.setTextColor(mContext.getResources().getColor(R.color.text_black_1F));
            nameT.setTextColor(mContext.getResources().getColor(R.color.text_black_1F));
        }else {
            timeT.setTextColor(mContext.getResources().getColor(R.color.text_grey_9c));
            nameT.setTextColor(mContext.getResources().getColor(R.color.text_grey_9c));
            lineV.setVisibility(View.GONE);
        }
    }
}
