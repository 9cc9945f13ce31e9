/*
 * Shows a swipeable, auto-advancing carousel of images taken from the bound object's
 * "widget_items" array, with a dot indicator and the current item's title. bindView rebuilds the
 * adapter through bindPic. With more than one item, bindPic starts the pager at the front of a
 * wrapped block in the middle of a virtual range LOOPER_COUNT times the item count, and
 * getRealPosition folds each virtual page back to an item. A Handler moves one page per message
 * and reposts itself. A lifecycle observer registered in the constructor stops that loop on pause
 * and destroy and restarts it on resume; clicking an image opens its "redirectable" target.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.PageDotView;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

/**
 * Description: 图片滑动的数据视图
 */
public class PicSlideDataView extends DataView<JSONObject> {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.title_inner)
    TextView titleV;
    @BindView(R.id.dots)
    PageDotView dotV;
    @BindView(R.id.container)
    View containerV;

    /**
     * Multiplier for the virtual page count; with 4 items the adapter reports 200000 pages, so
     * swiping alone practically never reaches either end.
     */
    private int LOOPER_COUNT = 50000;

    /**
     * While true, startMsg does nothing, so the auto-advance cannot be restarted.
     */
    private boolean isRemove;
    /**
     * Starts empty, so getRealCount is 0 before the first bind; each bindView replaces it.
     */
    JSONArray array = new JSONArray();
    private HorizontalPagerAdapter adapter;
    private static final int IMG = 0;
    /**
     * Each IMG message advances one page and schedules the next, so once started the loop runs
     * until removeCallbacksAndMessages clears the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case IMG:
                int cur = viewPager.getCurrentItem() + 1;
                // On the last virtual page the pager jumps back to page 0 without animation rather
                // than asking for a page past getCount.
                if (cur == (adapter.getCount())) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(cur);
                }

                // Later ticks wait 5 seconds, while the first tick from startMsg waits 3.
                handler.sendEmptyMessageDelayed(IMG, 5 * 1000);
                break;

            default:
                break;
            }
        }
    };

    public PicSlideDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pic_slide_dataview, null);
        setView(view);

        // Ties the auto-advance to the hosting activity's lifecycle; a context that is not a
        // CzinfoBaseActivity must be a FragmentActivity, or the cast throws ClassCastException.
        PicObserver picObserver = new PicObserver();
        if (context instanceof CzinfoBaseActivity) {
            ((CzinfoBaseActivity) context).getLifecycle().addObserver(picObserver);
        } else {
            ((FragmentActivity) context).getLifecycle().addObserver(picObserver);
        }
        // 按 750:422 的比例设置轮播区域高度
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 30);
        // Example: a 1080 px display with 30 dp = 90 px (density 3) gives width 990 and height 990
        // * 422 / 750 = 557 after truncation.
        int height = (int) (width * 422.0 / 750);
        ViewGroup.LayoutParams param = containerV.getLayoutParams();
        param.height = height;
        containerV.setLayoutParams(param);

    }


    @Override
    public void bindView(JSONObject jsonObject) {
        array = SafeJsonUtil.getJSONArray(jsonObject, "widget_items");
        bindPic();
        dotV.removeAllViews();
        dotV.setDotSize(IUtil.dip2px(context, 1));
        // The dots get the real item count, not the virtual page count the adapter reports.
        dotV.bindPgeView(viewPager, array.size());
    }

    public void bindPic() {
        // A fresh adapter on each bind makes getCount and the pages reflect the new array.
        adapter = new HorizontalPagerAdapter();
        viewPager.setAdapter(adapter);
        // A rebound row drops the listeners of its previous bind (bindView adds the dots' again).
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Example: with 4 items, virtual page 100001 maps to 100001 % 4 = 1, so item 1's
                // title is shown.
                titleV.setText(array.getJSONObject(getRealPosition(i)).getString("title"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With one image the adapter reports a single page, so there is no start offset, no
        // auto-advance and no page selection to show its title.
        if (array.size() > 1) {
            // The jump from page 0 to the start page selects a new page, so the listener above
            // sets the first item's title.
            viewPager.setCurrentItem(getStartItem());
            startMsg();
        } else if (array.size() == 1) {
            titleV.setText(array.getJSONObject(0).getString("title"));
        }

    }

    /**
     * Pending messages are cleared first, so repeated calls (a rebind followed by a resume) never
     * run two advance loops at once.
     */
    public void startMsg() {
        if (handler != null) {
            if (!isRemove) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(IMG, 3000);
            }
        }
    }

    public void removeAllMsg() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: with 3 items, middle = 3 * 50000 / 2 = 75000, which is a multiple of 3, so page
     * 75000 shows item 0; otherwise middle is raised to the next multiple.
     */
    private int getStartItem() {
        int middle = getRealCount() * LOOPER_COUNT / 2;
        // 偏移一个图片整数倍，保证ViewPager第一个起始值为第一张图片
        if (middle % getRealCount() == 0) {
            return middle;
        } else {
            while (middle % getRealCount() != 0) {
                middle++;
            }
            return middle;
        }
    }

    public int getRealCount() {
        return array.size();
    }

    public int getRealPosition(int position) {
        return position % array.size();
    }

    class HorizontalPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One item gives a single page with no wrapping, and an empty array gives zero pages;
            // otherwise the count is virtual and is folded by getRealPosition.
            return getRealCount() == 1 ? 1 : getRealCount() * LOOPER_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the view that instantiateItem returned.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page inflates its own item view; position is captured as final, so the click
            // resolves the same item the image shows.
            View view = LayoutInflater.from(context).inflate(R.layout.pic_slide_color_dataview_item, null);
            FrescoImageView imgView = (FrescoImageView) view.findViewById(R.id.pic);
            imgView.setAnim(true);
            imgView.loadView(array.getJSONObject(getRealPosition(position)).getString("image"),
                    R.color.image_def);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up in array when the click happens, so a rebind before
                    // the click changes which entry is opened.
                    JumpUtil.go(getContext(),
                            SafeJsonUtil.getJSONObject(array.getJSONObject(getRealPosition(position)),
                                    "redirectable"));
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added to the container.
            container.removeView((View) object);
        }

    }

    /**
     * Ties the carousel's auto-advance to the activity lifecycle: paused and destroyed states
     * clear the handler queue, and resume starts the loop again through startMsg.
     */
    public class PicObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            removeAllMsg();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestory() {
            removeAllMsg();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            startMsg();
        }
    }
}
