/*
 * Shows a list row that alternates between two layouts by list position. Even positions show
 * layout1 and odd positions show layout2, hiding the other with GONE so it takes no space. The
 * visible slot's picture gets asCircle with 5 dp converted to pixels.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class PoliticsDataView extends DataView<JSONObject> {

    @BindView(R.id.layout1)
    View layout1;
    @BindView(R.id.layout2)
    View layout2;
    @BindView(R.id.text1)
    TextView text1V;
    @BindView(R.id.text2)
    TextView text2V;

    @BindView(R.id.pic1)
    FrescoImageView pic1V;
    @BindView(R.id.pic2)
    FrescoImageView pic2v;


    public PoliticsDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.politics_item_view, null);

        setView(view);

    }


    @Override
    public void bindView(JSONObject jsonObject) {


     // Example: positions 0, 2 and 4 use layout1 and pic1V, while positions 1 and 3 use layout2
     // and pic2v.
     if(getPosition()%2==0){
         layout1.setVisibility(View.VISIBLE);
         layout2.setVisibility(View.GONE);
         pic1V.asCircle(IUtil.dip2px(context,5));
     }else {
         layout1.setVisibility(View.GONE);
         layout2.setVisibility(View.VISIBLE);
         pic2v.asCircle(IUtil.dip2px(context,5));
     }

    }


}
