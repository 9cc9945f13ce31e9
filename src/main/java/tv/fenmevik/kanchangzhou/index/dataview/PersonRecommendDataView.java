/*
 * Shows two avatar images bound by id to head1 and head2. bindView loads one image address into
 * both, passing R.color.image_def and true to loadView, as the avatar cell in
 * CzhRecommonedDataView does.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class PersonRecommendDataView extends DataView<JSONObject> {


    @BindView(R.id.head1)
    FrescoImageView firstHeadV;
    @BindView(R.id.head2)
    FrescoImageView secondHeadV;

    public PersonRecommendDataView(Context context) {
        super(context);
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.person_recommend_dataview, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        firstHeadV.loadView("http://pic.images.example/pic/20200225/qi_niu_1582613554820_15_360_54.jpg",R.color.image_def,true);
        secondHeadV.loadView("http://pic.images.example/pic/20200225/qi_niu_1582613554820_15_360_54.jpg",R.color.image_def,true);
    }
}
