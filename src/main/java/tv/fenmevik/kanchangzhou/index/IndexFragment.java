/*
 * Builds the home screen: a scrollable tab strip over a view pager, with one page fragment per
 * column in a list stored as JSON under AllColumnPopuView.indexColumns in ConfigService.
 * onCreateView inflates and binds the layout once and obtains ConfigService. onActivityCreated
 * then wires the "more" button and calls init(0). init compares the loaded column ids with the
 * ones currently shown: when they match it only changes the page, otherwise it rebuilds the
 * navigator, the adapter and the list of fragment slots. While the fragment is resumed, event bus
 * listeners re-run init for "index_fragment_change" and hide or show the search bar for
 * "HomeListScrollChange"; onStop removes both listeners.
 */
package tv.fenmevik.kanchangzhou.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.core.util.StrUtil;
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

import tv.fenmevik.kanchangzhou.ConfigService;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.fragment.RecommendFragment;
import tv.fenmevik.kanchangzhou.index.fragment.VideoFragment;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;
import tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView;
import tv.fenmevik.kanchangzhou.user.question.QuestionIndexFragment;
import tv.fenmevik.kanchangzhou.utils.AnimationUtils;

public class IndexFragment extends Fragment {

  @BindView(R.id.page)
  ConsecutiveViewPager pageView;
  private View view;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The inflated view is cached, so a recreated view hierarchy returns the same layout, and
    // binding and the ConfigService lookup happen only on the first call. init depends on
    // configService being set here, so it must not run before onCreateView.
    if (null == view) {
      view = inflater.inflate(R.layout.index_fragment, null);
      ButterKnife.bind(this, view);
      configService = Ioc.get(ConfigService.class);
    }
    return view;
  }

  @BindView(R.id.shadow_left) View shadowLeftV;
  @BindView(R.id.shadow_right) View shadowRightV;
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    IUtil.init(getActivity());
    // The "more" button opens the all-columns popup, which receives the index of the page
    // currently shown.
    getView().findViewById(R.id.more).setVisibility(View.VISIBLE);
    getView().findViewById(R.id.more)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            AllColumnPopuView columnPopuView =
                new AllColumnPopuView(getActivity(), "tabs.get(pageView.getCurrentItem()).uniqid",pageView.getCurrentItem());
            columnPopuView.show(getActivity());
          }
        });
    // On a repeated onActivityCreated with unchanged columns, init only switches to page 0 and
    // does not rebuild anything.
    init(0);
  }

  @BindView(R.id.magicIndicator) MagicIndicator magicIndicator;
  /**
   * Holds one slot per column, in tab order. It is shared with the adapter, and getItem fills a
   * slot lazily on the first request for that page.
   */
  List<Fragment> fragments = new ArrayList<>();
  List<IndexColumnBean> tabs = new ArrayList<>();
  FragmentStatePagerAdapter adapter;
  ConfigService configService;

  /**
   * Holds the raw JSON behind the tabs currently shown. It starts empty rather than null, so the
   * first comparison in init still runs.
   */
  String tabstring = "";

  public void init(int position) {
    String tabspage = configService.loadPage(AllColumnPopuView.indexColumns);
    List<IndexColumnBean> columnBeans = SafeJsonUtil.parseList(tabspage, IndexColumnBean.class);

    // When the stored list cannot be parsed to a list, the current tabs and pages stay as they
    // are.
    if (columnBeans == null){
      return;
    }

    // Both id lists are flattened into comma-joined strings such as "3,5," and their digests are
    // compared. For example, loaded ids 3 and 5 against shown tabs 3 and 5 match, so only the page
    // changes; a reordered list "5,3," differs and forces a full rebuild.
    String p = "";
    for(IndexColumnBean tab:columnBeans){
      p += tab.getId()+",";
    }

    String tb = "";
    for(IndexColumnBean tab:tabs){
      tb += tab.getId()+",";
    }
    // Same columns as before: only switch to the requested page
    if (tabstring != null && StrUtil.md5(p)
        .equals(StrUtil.md5(tb))) {


      // Guards against an index past the last tab, for example when the event parameter points
      // beyond a shortened column list.
      if (tabs.size() > 0 && tabs.size() > position) {
        pageView.setCurrentItem(position);
      }
      return;
    }
    // The new list is recorded before rebuilding, so the next init with the same ids takes the
    // early return above.
    tabs = columnBeans;

    tabstring = tabspage;

    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    // With a scroll pivot of 0.65, the strip scrolls to keep the selected title at about 65% of
    // its width instead of centring it.
    commonNavigator.setScrollPivotX(0.65f);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        // columnBeans cannot be null here because of the early return, so the count is simply the
        // number of columns.
        return columnBeans == null ? 0 : columnBeans.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setText(columnBeans.get(index).getTitle());
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        simplePagerTitleView.setNormalColor(getResources().getColor(R.color.grey_shallow));
        simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.grey_dark));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping a title moves the pager. Swipes move the indicator through the
            // ViewPagerHelper.bind call below.
            pageView.setCurrentItem(index);
          }
        });
        return simplePagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY uses the fixed 13dp width instead of the title's width. The accelerating
        // start and decelerating end make the line stretch and then catch up while moving between
        // tabs.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 13));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors( ContextCompat.getColor(IndexFragment.this.getContext(), R.color.tab_line));
        return indicator;
      }
    });
    magicIndicator.setNavigator(commonNavigator);
    commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    ViewPagerHelper.bind(magicIndicator, pageView);

    // Refilling with nulls discards every old page fragment and gives the new adapter exactly one
    // empty slot per column. This must happen before setAdapter, because getCount reads this list.
    fragments.clear();
    for (int i = 0; i < columnBeans.size(); i++) {
      fragments.add(null);
    }

    class DesFragmentStatePagerAdapter extends FragmentStatePagerAdapter{
      public DesFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
      }


      @Override
      public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-request every page, so a rebuilt
        // column list never shows a fragment left at the same index from the old list.
        return POSITION_NONE;
      }

      @Override
      public Fragment getItem(int position) {
        if (fragments.get(position) != null) {
          return fragments.get(position);
        }
        final IndexColumnBean columnBean = columnBeans.get(position);
        Fragment fragment;
        // The column's template chooses the page type: "INFORMATION" gives a recommendation list,
        // "WENZHENG" gives the question page, and any other value gives a video list.
        if(columnBean.getTemplate().equals("INFORMATION")){
          fragment = new RecommendFragment();
        }else if(columnBean.getTemplate().equals("WENZHENG")){
          fragment = new QuestionIndexFragment();
        }else{
          fragment = new VideoFragment();
        }
        // Existing arguments are kept and extended rather than replaced. The column id is passed
        // as a string, and its categories are passed as a JSON string.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
          bundle = new Bundle();
        }
        bundle.putString("id", columnBean.getId()+"");
        bundle.putString("categories", columnBean.getCategories().toJSONString());
        fragment.setArguments(bundle);
        // The new fragment is cached in its slot, so later requests for the same position return
        // this instance instead of creating another.
        fragments.set(position, fragment);
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }

      /**
       * Any exception from committing the pager's fragment transaction is swallowed here, so the
       * update is silently skipped instead of crashing the screen.
       */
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

    adapter = new DesFragmentStatePagerAdapter(getChildFragmentManager());

    // Up to five pages on each side of the current one stay attached, so switching between nearby
    // columns does not recreate their fragments.
    pageView.setOffscreenPageLimit(5);
    pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    pageView.setAdapter(adapter);

    adapter.notifyDataSetChanged();

    // The requested page is applied only after the adapter is set; otherwise the pager would have
    // no pages to select.
    if (tabs.size() > 0 && tabs.size() > position) {
      pageView.setCurrentItem(position);
    }
  }

  @OnClick(R.id.search) public void toSearch(View view) {
    Intent it = new Intent(getActivity(), IndexSearchActivity.class);
    startActivity(it);
  }

  @BindView(R.id.searchLayout) LinearLayout searchLayout;
  @BindView(R.id.scrollerLayout) ConsecutiveScrollerLayout scrollerLayout;
  @BindView(R.id.lableLayout) LinearLayout lableLayout;
  @Override public void onResume() {
    super.onResume();
    // Both listeners are keyed by this class's simple name, and onStop unregisters them under that
    // same key. The first event parameter is cast to Integer and used as the page index for init.
    Ioc.get(EventBus.class)
        .registerListener("index_fragment_change", getClass().getSimpleName(),
            new OnEventListener() {
              @Override public boolean doInUI(Event event) {
                init((Integer) event.getParams()[0]);
                return super.doInUI(event);
              }
            });
    Ioc.get(EventBus.class)
        .registerListener("HomeListScrollChange", getClass().getSimpleName(),
            new OnEventListener() {
              @Override public boolean doInUI(Event event) {
                // The first event parameter is read as a state: 1 slides the search bar away by
                // 48dp, and any other value slides it back.
                int state = (Integer) event.getParams()[0];
                if (state == 1) {
                  AnimationUtils.invisibleAnimator(searchLayout, IUtil.dip2px(getContext(), 48));
                } else {
                  AnimationUtils.visibleAnimator(searchLayout, IUtil.dip2px(getContext(), 48));
                }
                return super.doInUI(event);
              }
            });
  }

  /**
   * Because registration happens in onResume and removal in onStop, events are handled only while
   * the fragment is visible.
   */
  @Override public void onStop() {
    super.onStop();
    Ioc.get(EventBus.class).unregisterListener("index_fragment_change", getClass().getSimpleName());
    Ioc.get(EventBus.class).unregisterListener("HomeListScrollChange", getClass().getSimpleName());
  }
}
