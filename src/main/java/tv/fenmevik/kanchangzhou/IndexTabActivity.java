/*
 * Main tabbed screen that builds five tabs, each bound to a fragment class, through a TabGroup and
 * selects the home tab first. onCreate must run initTab before onto, because onto and onNewIntent
 * select tabs through the firstTab and liveTab references that initTab stores. Incoming intents
 * are routed two ways: VIEW intents with an "id" query go to JumpUtil.shareGo, and a "radio"
 * parent_id switches to the live tab and then to radio. A delayed ad popup is shown once on
 * create. On each resume a floating view is shown or handed to the live fragment, and two
 * event-bus listeners are registered; onStop removes both.
 */
package tv.fenmevik.kanchangzhou;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.aliyunplayer.util.ThreadUtils;
import com.tencent.bugly.beta.Beta;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;

import java.lang.reflect.Field;

import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.tab.TabGroup;
import tv.fenmevik.kanchangzhou.base.view.tab.TabView;
import tv.fenmevik.kanchangzhou.czinfo.CzInfoFragment;
import tv.fenmevik.kanchangzhou.index.IndexFragment;
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;
import tv.fenmevik.kanchangzhou.live.LiveFragment;
import tv.fenmevik.kanchangzhou.service.ServiceFragment;
import tv.fenmevik.kanchangzhou.user.UserFragment;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.views.pop.AdvertisementPop;

public class IndexTabActivity extends CzinfoBaseActivity {
    @BindView(R.id.tabs)
    LinearLayout tabLayout;
    @BindView(R.id.line)
    View         line;

    @BindView(R.id.blank_for_statue)
    View blankForStatue;
    /**
     * Labels are read by the same index i that initTab passes to addTab, so their order fixes
     * which fragment each label names.
     */
    String[] tabNames = new String[]{"首页", "直播", "常州号", "服务", "我的"};
    int[]  icon_n  = new int[]{
            R.drawable.tab_0_icon_n,
            R.drawable.tab_1_icon_n,
            R.drawable.tab_2_icon_n,
            R.drawable.tab_3_icon_n,
            R.drawable.tab_4_icon_n
    };
    int[]  icon_f  = new int[]{
            R.drawable.tab_0_icon_f,
            R.drawable.tab_1_icon_f,
            R.drawable.tab_2_icon_f,
            R.drawable.tab_3_icon_f,
            R.drawable.tab_4_icon_f
    };
    /**
     * Filled in by initTab; onto, onNewIntent and the tab listener compare or select tabs through
     * these references, so they stay null until initTab has run.
     */
    TabGroup tabGroup;
    TabView  firstTab = null;
    TabView  liveTab  = null;

    /**
     * Used only for the delayed radio switch in onto; mHandler below posts the floating-view
     * runnable.
     */
    Handler   mHander   = new Handler();
    public Handler  mHandler            = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        hasNavigatorBar(false);
        setContentView(R.layout.index_tab_activity);
        // Must come before onto, which reads tabGroup and liveTab.
        initTab();
        showAdDialog();
        onto();

        // 检查更新
        Beta.checkUpgrade(false, false);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onto reads getIntent, so without this it would act on the launching intent again instead
        // of the new one.
        setIntent(intent);

       String from= intent.getStringExtra("from");
       if ("sign".equals(from)){
           tabGroup.onTabClick(firstTab);
       }
        onto();
    }

    private void onto() {
        String TAG = "test";
        Intent intent = getIntent();
        Log.e(TAG, "action:" + intent.getAction());
        Uri uri;
        // Only VIEW intents carry a deep link; a VIEW intent without data returns here, which also
        // skips the parent_id check below.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.e(TAG, "scheme:" + intent.getScheme());
            uri = intent.getData();
            if (uri == null) {
                return;
            }

            Log.e(TAG, "path: " + uri.getPath());
            Log.e(TAG, "queryString: " + uri.getQuery());
            // Requires "id=" somewhere in the raw query before the path and id are handed to
            // JumpUtil.shareGo.
            if (uri.getQuery() != null && uri.getQuery().contains("id=")) {
                // The id parameter alone: "id=42&from=singlemessage" gives "42".
                String id = uri.getQueryParameter("id");
                JumpUtil.shareGo(mActivity, uri.getPath(), id);
            }
        }
        String parentId = intent.getStringExtra("parent_id");

        // Selects the live tab first, then tells its fragment to switch to radio 500 ms later
        // rather than immediately.
        if ("radio".equals(parentId) && (liveTab != null)) {
            tabGroup.onTabClick(liveTab);
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LiveFragment) liveTab.getFragment(3)).changeToRadio();
                }
            }, 500);
        }

    }

    private void initTab() {
        tabGroup = new TabGroup(this);
        // Five passes, one per tab name. Icons are looked up by built resource names: i = 2 gives
        // "tab_2_icon_n" and "tab_2_icon_f", falling back to icon_select_down if a name is
        // missing.
        for (int i = 0; i < 5; i++) {
            Integer icon_n = getImgName("tab_", i, "_icon_n", R.drawable.icon_select_down);
            Integer icon_f = getImgName("tab_", i, "_icon_f", R.drawable.icon_select_down);
            switch (i) {
                case 0:
                    firstTab = tabGroup.addTab(i, icon_n, icon_f, tabNames[i], IndexFragment.class);
                    break;
                case 1:
                    liveTab = tabGroup.addTab(i, icon_n, icon_f, tabNames[i], LiveFragment.class);
                    break;
                case 2:
                    tabGroup.addTab(i, icon_n, icon_f, tabNames[i], CzInfoFragment.class);
                    break;
                case 3:
                    tabGroup.addTab(i, icon_n, icon_f, tabNames[i], ServiceFragment.class);
                    break;
                case 4:
                    tabGroup.addTab(i, icon_n, icon_f, tabNames[i], UserFragment.class);
                    break;
            }
        }
        // The click listener is attached only after this call, so it cannot react to this first
        // selection.
        if (firstTab != null) {
            tabGroup.onTabClick(firstTab);
        }
        tabGroup.setOnTabClickListener(new TabView.OnTabClickListener() {


            @Override
            public void onTabClick(TabView tabView) {
                // Leaving or staying off the live tab shows the floating view after 500 ms; the
                // live tab hands the floating view to its fragment instead.
                if (tabView != liveTab) {
                    mHandler.postDelayed(mRunnable, 500);
                }else {
                    ((LiveFragment) liveTab.getFragment(1)).dealFloatView();
                }
            }

        });

    }

    /**
     * Reads a static int field of R.drawable by its composed name. The argument passed to getInt
     * is ignored because the field is static. A missing field or an access error prints the stack
     * trace and returns defaultName.
     */
    public static Integer getImgName(String pre, int position, String end, Integer defaultName) {
        Field field;
        Class drawable = R.drawable.class;
        Integer name = defaultName;
        try {
            field = drawable.getDeclaredField(pre + position + end);
            name = field.getInt(R.drawable.icon_select_down);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return name;
    }




    @Override
    public void onResume() {
        super.onResume();       //显示飘窗；
        // Repeats the tab listener's floating-view choice so it also applies when the screen comes
        // back to the front.
        if (tabGroup.getCurrentTabView() != liveTab) {
            mHandler.postDelayed(mRunnable, 500);
        }else {
            ((LiveFragment) liveTab.getFragment(1)).dealFloatView();
        }

        // Both listeners are keyed by event name plus this class's simple name, the same pair
        // onStop uses to unregister them, so each resume/stop cycle adds and removes one set.
        Ioc.get(EventBus.class).registerListener("app_theme_change", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                return super.doInUI(event);
            }
        });
        Ioc.get(EventBus.class).registerListener("", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                // The first event parameter is a Boolean. true shows the tab bar, divider and
                // status-bar spacer and leaves fullscreen; false hides all three and enters
                // fullscreen.
                Boolean isShow = (Boolean) event.getParams()[0];
                if (isShow) {
                    tabLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    blankForStatue.setVisibility(View.VISIBLE);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    blankForStatue.setVisibility(View.GONE);
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                return super.doInUI(event);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Ioc.get(EventBus.class).unregisterListener("app_theme_change", getClass().getSimpleName());
        Ioc.get(EventBus.class).unregisterListener("", getClass().getSimpleName());
    }

    private void showAdDialog() {
        // If the ad data is missing or empty, or lacks the first entry's thumbnail src, no popup
        // is shown.
        final JSONObject jo = AdverteUtils.getInstance().getAdDataForIndex("dflnr7");
        final String url = SafeJsonUtil.getString(jo, "advInfo.0.thumb_img.src");
        if (jo == null || jo.isEmpty() || TextUtils.isEmpty(url)) {
            return;
        }

        // Shown on the UI thread after a 1000 ms delay. A click parses the first entry's
        // "redirectable" string into JSON and passes it to JumpUtil.go.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AdvertisementPop pop = new AdvertisementPop(mActivity, url);
                pop.setCallBack(new AdvertisementPop.ICallBack() {
                    @Override
                    public void onClick() {
                        JumpUtil.go(mActivity, SafeJsonUtil.parseJSONObject(SafeJsonUtil.getString(jo, "advInfo.0.redirectable")));
                    }
                });
                pop.show();
            }
        }, 1000);


    }

    /***
     * 飘窗
     */

    public Runnable mRunnable = new Runnable() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void run() {
            // Runs only when the FloatingView singleton and its view exist. It shows the view in
            // its collapsed form, with menu_shrink visible and menu_box gone, before
            // add().updateView().
            if ((FloatingView.get() != null) && (FloatingView.get().getView() != null)) {
                FloatingView.get().getView().setVisibility(View.VISIBLE);
                FloatingView.get().getView().findViewById(R.id.menu_shrink).setVisibility(View.VISIBLE);
                FloatingView.get().getView().findViewById(R.id.menu_box).setVisibility(View.GONE);
                FloatingView.get().add().updateView();
            }
        }
    };


}
