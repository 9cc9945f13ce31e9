/*
 * Serves as the base activity for the app's screens: it applies a stored day/night mode, styles
 * the status bar, manages a floating player view and adds transition animations to navigation.
 * onCreate loads the is_night preference into the static mCurrentNightMode before the theme is
 * applied, and setContentView later reads that flag to style the status-bar spacer. onResume and
 * the delayed mRunnable decide by the concrete subclass whether the floating view shows, while a
 * swipe-back listener sets a static flag that skips the next attach. Subclasses must call
 * hasNavigatorBar before setContentView.
 */
package tv.fenmevik.kanchangzhou.base;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.duohuo.core.ProxyTool;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.IndexTabActivity;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.comp.NavigatorBar;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.VideoList2Activity;
import tv.fenmevik.kanchangzhou.index.VideoPlayActivity;
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;
import tv.fenmevik.kanchangzhou.live.ListenRadioFragment;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class CzinfoBaseActivity extends SwipeBackActivity {

    NavigatorBar navigatorBar;
    public Activity mActivity;
    public Handler mHandler = new Handler();
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 129;

    /**
     * Shared by every activity instance; onCreate reloads it from the is_night preference, and
     * setContentView reads it to hide the status-bar spacer at night.
     */
    public static boolean mCurrentNightMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isNight = (boolean) SharedPreferencesUtils.get(getActivity(), "is_night", false);
        mCurrentNightMode = isNight;
        // The delegate's local night mode is set before super.onCreate, so the activity is built
        // with the matching theme instead of needing another recreate.
        if (isNight) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        mActivity = this;
        IUtil.init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 只有明确为日间模式时才不算夜间模式
        boolean nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_NO;

        // On Lollipop and later, the translucent flag set just above is cleared again and replaced
        // by a solid status bar colored navigator_bg, so the KitKat flag only remains on API 19
        // and 20. The uiMode checked before this comes from getResources, which this class
        // overrides below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0及以上版本
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!nightMode) {
                //内容布局延伸到状态栏下方
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            //状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.navigator_bg));
        }

        // On Marshmallow and later, the light-status-bar flag gives dark status icons in day mode;
        // this call replaces the flags set in the Lollipop block rather than adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!nightMode) {
                //支持6.0以上版本，设置状态栏字体为黑色
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(getResources().getColor(R.color.navigator_bg));
        }

        // When a swipe-back gesture settles with state 0 and scroll percent 0, the static
        // cancleEnable is set, so the next onResume, in whichever activity, skips attaching the
        // floating view once.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (state == 0 && scrollPercent == 0) {
                    cancleEnable = true;
                }
            }
            @Override
            public void onEdgeTouch(int edgeFlag) {}
            @Override
            public void onScrollOverThreshold() {}
        });
    }

    public ViewGroup getRootView() {
        return (ViewGroup) getWindow().getDecorView();
    }


    boolean hasNavigatorBar = true;

    /**
     * Must be called before setContentView, which is the only place the flag is read.
     */
    public void hasNavigatorBar(boolean has) {
        this.hasNavigatorBar = has;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (hasNavigatorBar) {
            navigatorBar = NavigatorBar.init(this);
        }
        // Binding and injection run after super.setContentView because they look up views in the
        // layout just inflated.
        ButterKnife.bind(this);
        ProxyTool.inject(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = findViewById(R.id.blank_for_statue);
            // The try covers layouts without a blank_for_statue view. The status-bar height in
            // pixels is pushed with setLayoutParams only when it lies strictly between 18 and 50
            // dp; for example, a 24 dp bar qualifies.
            try {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = IUtil.getStatusHeight();
                if (lp.height < IUtil.dip2px(getActivity(), 50) && lp.height > IUtil.dip2px(getActivity(), 18)) {
                    view.setLayoutParams(lp);
                }
            } catch (Exception e) {
            }
            if (view != null) {
                // The spacer is hidden in night mode and shown otherwise; it is white on
                // Marshmallow and later and navigator_bg on older versions.
                if (mCurrentNightMode){
                    view.setVisibility(View.GONE);
                }else {
                    view.setVisibility(View.VISIBLE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    view.setBackgroundColor(getResources().getColor(R.color.navigator_bg));
                }
            }

        }
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
    }

    /**
     * Static, so a swipe that finishes in one activity affects the next onResume of any activity;
     * onResume clears it after each use.
     */
    private static boolean cancleEnable;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ProxyTool.injectEvent(this);
        // The floating view is attached unless a swipe-back just settled, and failures from
        // FloatingView are ignored. Every activity other than IndexTabActivity then schedules
        // mRunnable after 500 ms to set the view's visibility for this screen.
        if (!cancleEnable) {
            try {
                FloatingView.get().attach(getActivity());
            } catch (Exception e) {
            }
        }
        cancleEnable = false;
        if (getActivity() instanceof IndexTabActivity) {
        } else {
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Event handlers injected in onResume are removed here, so they are only registered while
        // the activity is in the foreground.
        ProxyTool.unInjectEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // IndexTabActivity keeps the floating view; every other activity detaches it when
            // destroyed.
            if (getActivity() instanceof IndexTabActivity) {
            } else {
                FloatingView.get().detach(getActivity());
            }
        } catch (Exception e) {
        }

    }


    /**
     * Playback screens (AudioPlayActivity, VideoPlayActivity, VideoList2Activity) hide the
     * floating view. The two video screens also pause audio from either static binder if it is
     * playing, so sound from the audio player or the radio stops during video. All other screens
     * show the view collapsed, with menu_shrink visible and menu_box gone, then re-add and update
     * it. Nothing happens if the floating view or its view is null.
     */
    public Runnable mRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            if (null != FloatingView.get() && null != FloatingView.get().getView()) {
                if (getActivity() instanceof AudioPlayActivity || getActivity() instanceof VideoPlayActivity || getActivity() instanceof VideoList2Activity) {
                    FloatingView.get().getView().setVisibility(View.GONE);
                    if (getActivity() instanceof VideoPlayActivity || getActivity() instanceof VideoList2Activity) {
                        if (null != AudioPlayActivity.mBinder && AudioPlayActivity.mBinder.isplaying()) {
                            AudioPlayActivity.mBinder.pauseMusic();
                        }
                        if (null != ListenRadioFragment.mBinder && ListenRadioFragment.mBinder.isplaying()) {
                            ListenRadioFragment.mBinder.pauseMusic();
                        }
                    }
                } else {
                    FloatingView.get().getView().setVisibility(View.VISIBLE);
                    FloatingView.get().getView().findViewById(R.id.menu_shrink).setVisibility(View.VISIBLE);
                    FloatingView.get().getView().findViewById(R.id.menu_box).setVisibility(View.GONE);
                    FloatingView.get().add().updateView();
                }
            }
        }
    };

    /**
     * Returns this with the base type, which the instanceof checks use to pick behavior by the
     * concrete subclass.
     */
    public CzinfoBaseActivity getActivity() {
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title == null) {
            title = "";
        }

        // A percent sign not followed by two hex digits is escaped to %25, so URLDecoder, which
        // rejects malformed escapes, can decode the rest: '100%' becomes '100%25' and decodes back
        // to '100%', while 'a%20b' becomes 'a b'. Plus signs also decode to spaces.
        title = title.toString().replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        try {
            title = URLDecoder.decode(title.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        super.setTitle(title);
        // The navigator bar exists only if setContentView ran with hasNavigatorBar true, hence the
        // null check.
        if (getNavigator() != null) {
            getNavigator().setTitle(title);
        }
    }

    public NavigatorBar getNavigator() {
        return navigatorBar;
    }

    public void showToast(String info) {
        Ioc.get(IDialog.class).showToastShort(this, info);
    }

    @Override
    public void finish() {
        // The exit animation is overridden right after super.finish so it replaces the default
        // transition; finishWithoutAnim skips this and the keyboard hiding.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
        System.gc();
        IUtil.hideSoftInput(getWindow().getDecorView());
    }
    public void finishWithoutAnim() {
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each start uses the slide-in pair, and startActivityForResult below repeats it so both
        // entry points animate alike.
        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
        System.gc();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
        System.gc();
    }

    DialogFragment progressDialog;

    public void showProgress(String text) {
        // Only one dialog is tracked: a second showProgress while one is up is ignored, so a
        // single hideProgress closes it.
        if (progressDialog != null) {
            return;
        }
        progressDialog = Ioc.get(IDialog.class).showProgress(this, text);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            // dismissAllowingStateLoss lets this run after the state is saved. The field is
            // cleared even if dismissal throws, so showProgress works again afterwards.
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }

    public void setEnableNightMode(boolean isNight) {
        // recreate reruns onCreate, which reloads mCurrentNightMode from the is_night preference,
        // so the new mode only sticks if the caller has stored it there. Other listeners learn of
        // the change through the app_theme_change event.
        if (mCurrentNightMode == isNight) {
            return;
        }
        mCurrentNightMode = isNight;
        recreate();
        Ioc.get(EventBus.class).fireEvent("app_theme_change");
    }

    @Override
    public Resources getResources() {
        // Each time the resources are fetched, a Configuration reset by setToDefaults, whose font
        // scale is 1.0, is applied to them before they are returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
