/*
 * Shows a row of up to two live rooms, taken from the left and right objects of one JSON item;
 * each side that is present gets its title, its cover and a tap that opens its site_url through
 * JumpUtil as an external redirect. YiLiveHomeDataView_ViewBinding fills the fields.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class YiLiveHomeDataView extends DataView<JSONObject> {

    @BindView(R.id.title)
    TextView titleT;
    @BindView(R.id.pic)
    FrescoImageView picV;
    @BindView(R.id.title_right)
    TextView title_rightT;
    @BindView(R.id.pic_right)
    FrescoImageView pic_rightV;
    @BindView(R.id.left)
    LinearLayout leftV;
    @BindView(R.id.right)
    LinearLayout rightV;
    Context mContext;
    public YiLiveHomeDataView(Context context) {
        super(context);
        mContext = context;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.yilive_home_view_item, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        // A side whose key is missing is made INVISIBLE rather than GONE, so it still holds its
        // space and the other side keeps its place in the row.
        rightV.setVisibility(jsonObject.containsKey("right")?View.VISIBLE:View.INVISIBLE);
        leftV.setVisibility(jsonObject.containsKey("left")?View.VISIBLE:View.INVISIBLE);
        final JSONObject leftJo = SafeJsonUtil.getJSONObject(jsonObject,"left");
        // Views and listener are written only when the side's object is present; since views are
        // reused, a side without one keeps whatever the last bind put there, and the step above
        // hides it when the key is absent.
        if(leftJo!=null) {
            titleT.setText(leftJo.getString("title"));
            picV.loadView(SafeJsonUtil.getString(leftJo, "cover"), R.color.image_def);
            leftV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SafeJsonUtil.getString(leftJo, "site_url");
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    JSONObject redirectableJo = new JSONObject();
                    redirectableJo.put("redirect_type", "external");
                    redirectableJo.put("redirect_url", url);
                    JumpUtil.go(mContext, redirectableJo);
                }
            });
        }
        final JSONObject rightJo = SafeJsonUtil.getJSONObject(jsonObject,"right");
        // The same steps as the left side, applied to the right-hand views.
        if(rightJo!=null) {
            title_rightT.setText(rightJo.getString("title"));
            pic_rightV.loadView(SafeJsonUtil.getString(rightJo, "cover"), R.color.image_def);
            rightV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SafeJsonUtil.getString(rightJo, "site_url");
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    JSONObject redirectableJo = new JSONObject();
                    redirectableJo.put("redirect_type", "external");
                    redirectableJo.put("redirect_url", url);
                    JumpUtil.go(mContext, redirectableJo);
                }
            });
        }
    }
}
