/*
 * Shows a titled screen whose list is filled page by page from a remote list endpoint. It asks
 * only for entries with status 2 and renders each one with the item layout named below.
 */
package tv.fenmevik.kanchangzhou.live;

import android.os.Bundle;

import butterknife.BindView;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class PreProgramActivity extends CzinfoBaseActivity {

    @BindView(R.id.listview)
    MagListView listV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_program);
        initView();
    }

    private void initView() {
        setTitle("直播预告");
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://media-app.example/api/v1/live/index", "pre_program_item");
        adapter.param("status", "2");
        // Called once before the adapter is attached, to start loading; the list's more-view
        // footer is then hidden.
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();
    }
}
