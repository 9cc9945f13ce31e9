/*
 * Hosts a three-page swipe pager with a tab strip above it, plus a search entry and a title bar.
 * When the host activity is created, the strip and pager are linked, and one child fragment per
 * label is either created or taken back from the child fragment manager. A page-change listener
 * drives a floating view that only the first page shows. While resumed, an event-bus listener
 * toggles swiping and the title bar together; it is removed in onDestroy.
 */
package tv.fenmevik.kanchangzhou.live;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.LogUtil;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.NoScrollViewPager;
import tv.fenmevik.kanchangzhou.index.IndexSearchActivity;
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;

public class LiveFragment extends Fragment {
    /**
     * Tab labels; their order fixes the page indices used elsewhere: index 1 and 2 get type
     * arguments 1 and 2, changeToRadio jumps to index 2, and the floating view shows only on index
     * 0.
     */
    String[] tabs = new String[]{"壹直播", "看电视", "听广播"};
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.page)
    NoScrollViewPager pageView;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and bound once per
     * fragment instance.
     */
    private View view;

    /**
     * Pages in tab order, rebuilt in onActivityCreated; the adapter and onHiddenChanged read it by
     * position.
     */
    List<Fragment> fragments = new ArrayList();
    FragmentPagerAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflated without a parent, so layout_ attributes on the root element are not applied
            // here.
            view = inflater.inflate(R.layout.live_fragment, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    public LiveFragment() {
    }

    @OnClick(R.id.rl_search)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_search) {
            Intent it = new Intent(getActivity(), IndexSearchActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IUtil.init(getActivity());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Titles come from tabs, so the strip has three titles, matching the three pages
                // built below.
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title switches between the two colours below as its page is selected, and
                // tapping it moves the pager straight to that index.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.grey_shallow));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.grey_dark));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageView.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 13dp width rather than the title width;
                // the 3dp height and 1dp radius are converted to pixels for the current density.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 13));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // Different start and end interpolators move the line's two ends at different
                // speeds during a swipe, so it stretches and then shrinks.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getContext(),R.color.tab_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // After this, pager swipes move the indicator; title taps reach the pager through their
        // own click listeners.
        ViewPagerHelper.bind(magicIndicator, pageView);
        // onActivityCreated can run again for this instance while the cached view is reused, so
        // the list is cleared before the three fragments are appended again; a page that the child
        // manager still holds is kept, since the pager shows that one.
        fragments.clear();
        Fragment fragment = null;
        // Each pass makes a fresh page for its index: index 0 has no arguments, while index 1 and
        // 2 carry type 1 and 2.
        for (int i = 0; i < tabs.length; i++) {
            fragment = null;
            if (i == 0) {
                fragment = new YiLiveFragment();
            }
            if (i == 1) {
                fragment = new WatchTVFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
            }
            if (i == 2) {     //听广播
                fragment = new ListenRadioFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                fragment.setArguments(bundle);
            }

            // The tag has the form FragmentPagerAdapter uses for a page it adds (pager id plus
            // position). After a restore, or a repeat of this method, the fragment already
            // attached is reused and the one made in this pass is dropped.
            Fragment held = getChildFragmentManager().findFragmentByTag("android:switcher:" + pageView.getId() + ":" + i);
            fragments.add(held != null ? held : fragment);
        }
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (fragments.get(position) != null) {
                    return fragments.get(position);
                }
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so
                // the pager destroys and re-instantiates them. FragmentPagerAdapter then finds
                // each page by its tag and reattaches it rather than calling getItem again.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                try {
                    super.finishUpdate(container);
                } catch (Exception e) {
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }


        };
        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection queues the floating-view update half a second later; see
                // dealFloatView.
                dealFloatView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageView.setAdapter(adapter);
        // A limit of 3 is at least the page count minus one, so all three pages stay created while
        // the pager lives.
        pageView.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
    }

    public void changeToRadio() {
        pageView.setCurrentItem(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume under the simple class name, and removed only in onDestroy
        // with the same name pair.
        Ioc.get(EventBus.class).registerListener("", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                // The first event parameter must be a Boolean. True locks swiping and shows the
                // title bar; false unlocks swiping and hides it. An empty array or another type
                // throws here.
                if ((boolean) event.getParams()[0]) {
                    pageView.setNoScroll(true);
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    pageView.setNoScroll(false);
                    titleBar.setVisibility(View.GONE);
                }
                return super.doInUI(event);
            }
        });
    }

    /**
     * Created on the thread that constructs the fragment, so the runnable runs on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * The same object is reused for every post, so it reads the current page when it runs, not the
     * page at posting time.
     */
    public Runnable mRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            // Does nothing when there is no floating view or it has no view.
            if (FloatingView.get() != null && FloatingView.get().getView() != null) {

                // On the first page the view is shown collapsed: the shrink control is visible and
                // the menu box is hidden.
                if (pageView.getCurrentItem() == 0) {
                    FloatingView.get().getView().setVisibility(View.VISIBLE);
                    FloatingView.get().getView().findViewById(R.id.menu_shrink).setVisibility(View.VISIBLE);
                    FloatingView.get().getView().findViewById(R.id.menu_box).setVisibility(View.GONE);
                    FloatingView.get().add().updateView();
                } else {
                    FloatingView.get().getView().setVisibility(View.GONE);
                }
            }
        }
    };

    public void dealFloatView() {
        // Earlier posts are not removed, so quick page changes queue several runs of the same
        // runnable.
        mHandler.postDelayed(mRunnable, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the current page hears the change, and only when it is index 1 or 2; index 0 is
        // never told.
        if (pageView.getCurrentItem() == 2) {
            fragments.get(2).onHiddenChanged(hidden);
        } else if (pageView.getCurrentItem() == 1) {
            fragments.get(1).onHiddenChanged(hidden);
        }
        LogUtil.i("dev", "liveFragment: " + hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key pair matches the registration in onResume, so that listener is removed.
        Ioc.get(EventBus.class).unregisterListener("", getClass().getSimpleName());
    }
}
