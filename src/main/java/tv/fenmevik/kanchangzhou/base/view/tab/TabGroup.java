/*
 * Builds a tab bar inside the activity's R.id.tabs layout and swaps fragments in
 * R.id.content_frame when a tab is tapped. addTab inflates an item, wraps it in a TabView whose
 * clicks come back to onTabClick, and appends it at equal width. onTabClick hides the current
 * fragment, adds or shows the new one, runs the transaction at once, then updates the checked
 * state and notifies an optional outer listener. currentTabView is the only selection state, and
 * tapping the selected tab again does nothing.
 */
package tv.fenmevik.kanchangzhou.base.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.fenmevik.kanchangzhou.R;

public class TabGroup implements TabView.OnTabClickListener {



    @BindView(R.id.tabs)
    LinearLayout tabsV;
    FragmentActivity activity;
    TabView.OnTabClickListener onTabClickListener;

    LayoutInflater inflater;
    TabView currentTabView;


    private TabView msgTab;
    public TabView getCurrentTabView() {
        return currentTabView;
    }

    public TabGroup(FragmentActivity activity){
        this.activity = activity;
        // Binding looks up tabsV in the activity's views, so the activity must already have its
        // content view set.
        ButterKnife.bind(this,activity);
        inflater = LayoutInflater.from(activity);
        tabsV.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

    }
    public TabView addTab(int position, int icon_n, int icon_f, String tabname, Class<? extends Fragment> fragment){
        View view = inflater.inflate(R.layout.index_tab_item,null);
        TabView tabView = new TabView(view,fragment,position);
        tabView.setIconAndText(icon_n,icon_f, tabname);
        tabView.setOnTabClickListener(this);
        addToTabs(view);
        return tabView;
    }

    /**
     * 设置默认的Tab
     * @param index
     */
    public void setCheck(int index){
        // index counts every child of the bar, custom views included; an index past the end gives
        // a null child, and performClick then throws.
        View view = tabsV.getChildAt(index);
        view.performClick();
    }

	public void addCustomView(View view){
		addToTabs(view);
	}

    private void addToTabs(View view){
        // Width 0 with weight 1 splits the bar equally among all children, and MATCH_PARENT fills
        // the height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight=1;
        tabsV.addView(view,lp);
    }

    public void setMsgTab(TabView tabView){
        msgTab = tabView;
    }
    @Override
    public void onTabClick(TabView tabView) {
        if(tabView != currentTabView){
            FragmentTransaction frament = activity.getSupportFragmentManager().beginTransaction();
            if (currentTabView != null){
                currentTabView.setChecked(false);
                frament.hide(currentTabView.getFragment(tabView.position));
            }
            // The first visit adds the fragment and later visits only show it, so its state
            // survives because hidden fragments stay added.
            if (!tabView.getFragment(tabView.position).isAdded()) {
                frament.add(R.id.content_frame, tabView.getFragment(tabView.position)).commitAllowingStateLoss();
            }else{
                frament.show(tabView.getFragment(tabView.position)).commitAllowingStateLoss();
            }
            // Runs the commit now so the fragment is already added or shown when the outer
            // listener is called.
            activity.getSupportFragmentManager().executePendingTransactions();

            currentTabView = tabView;
            tabView.setChecked(true);
            if (onTabClickListener != null){
                onTabClickListener.onTabClick(tabView);
            }
        }
    }

    public void setOnTabClickListener(TabView.OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }


}
