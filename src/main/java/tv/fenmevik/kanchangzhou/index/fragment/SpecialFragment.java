/*
 * Shows a single-page list of JSONObject rows drawn by SpecialDataView from a fixed endpoint, with
 * a cover image header above them. The view is inflated and bound only once and then reused on
 * later onCreateView calls. The adapter field records whether the header has already been added to
 * that kept list.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.SpecialDataView;

public class SpecialFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    private View view;
    DataPageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the kept view means listV stays bound to the same list when the fragment's view
        // is recreated.
        if (view == null) {


            view = inflater.inflate(R.layout.index_politics_fragment, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new adapter and a new head view are made on every call, though the head view is used
        // only the first time.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "http://timeline.example/api/timeline/recommend_accounts", JSONObject.class, SpecialDataView.class);


        View headV =LayoutInflater.from(getActivity()).inflate(R.layout.special_head_view, null);
        // The cover header goes in before the adapter is set, once: a recreated view is the kept
        // one, whose list has it already.
        if (this.adapter == null) {
            listV.addHeaderFromBottom(headV);
            ((FrescoImageView)headV.findViewById(R.id.conver)).loadView("http://images.example/pic/20190830/qi_niu_1567133879419_524_798_521.png",R.color.image_def);
        }
        // The field is stored only after the check above. The first call therefore sees null and
        // adds the header, while later calls skip it.
        this.adapter = adapter;


        adapter.singlePage();
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();

    }

}
