/*
 * Holds one list page with its own layout, built on the first onCreateView call and cached in
 * view. ButterKnife binds listV once, and every later call returns the same view together with its
 * bound list.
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

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

/**
 * Plain list page that no screen opens yet; only its list view is bound.
 */
public class PoliticsFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflating with a null root skips the parent's layout params; the container passed in
            // is ignored.
            view = inflater.inflate(R.layout.index_politics_fragment, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }
}
