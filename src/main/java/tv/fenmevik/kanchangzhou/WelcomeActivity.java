/*
 * Splash screen shown in immersive fullscreen. It displays a cached launch ad image, or a white
 * background when there is none, and counts down on a background task while updating the skip
 * label each second. When the countdown ends or the skip label is tapped, it first checks that the
 * home page configuration has loaded. It then opens the guide screen on first launch and the tab
 * screen otherwise.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.thread.Task;
import net.duohuo.core.thread.ThreadWorker;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView;
import tv.fenmevik.kanchangzhou.present.PreAdvertDataPresenter;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.AppUtils;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class WelcomeActivity extends Activity {

    @BindView(R.id.close)
    TextView closeV;
    @BindView(R.id.voice)
    ImageView voice;
    @BindView(R.id.bg)
    FrescoImageView bg;

    @BindView(R.id.ad)
    View ad;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flag, notch layout on Android P and later, and sticky immersive system-UI
        // flags are all set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        setContentView(R.layout.welcome_activity);
        ButterKnife.bind(this);
      Ioc.get(ConfigService.class).loadPage();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bg.getLayoutParams();

        params.width = AppUtils.getPhoneWidthPixels(this);
        // Leaves 144 dp (72 + 72) for the surrounding views: on a 1920 px tall screen at density 3
        // that is 1920 − 432 = 1488 px for the image.
        params.height = AppUtils.getPhoneHeightPixels(this) - AppUtils.dp2px(this, 72 + 72);
        bg.setLayoutParams(params);
        bg.setVisibility(View.VISIBLE);

        final JSONObject jo = AdverteUtils.getInstance().getAdData("kjgg");
        String url = SafeJsonUtil.getString(jo, "advInfo.0.thumb_img.0.src");
        // With no ad image the countdown runs 3 seconds; otherwise it runs for the ad's serve_time
        // seconds.
        if (TextUtils.isEmpty(url)) {
            timeWork(3);
        } else {
            Integer serve_time = SafeJsonUtil.getInteger(jo, "advInfo.0.serve_time");
            timeWork(serve_time);
            // This replaces the click listener ButterKnife bound to bg, so the ad click opens the
            // first advInfo entry's redirect instead of reaching onClick.
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("点击........");
                    JSONArray adInfoJSa = SafeJsonUtil.getJSONArray(jo, "advInfo");
                    if (adInfoJSa == null || adInfoJSa.size() == 0) {
                        return;
                    }
                    System.out.println("不为空........");
                    JSONObject adInfoJo = SafeJsonUtil.getJSONObjectFromArray(adInfoJSa, 0);
                    System.out.println("数据........" + adInfoJo.toJSONString());

                    JumpUtil.go(WelcomeActivity.this, SafeJsonUtil.getJSONObject(adInfoJo, "redirectable"));
                }
            });
        }
        // Called even when url is empty; the white color resource is passed along for that case.
        bg.loadView(url, R.color.white);
        PreAdvertDataPresenter preAdvertDataPresenter = new PreAdvertDataPresenter();
        preAdvertDataPresenter.request();

    }


    /**
     * Each second the background loop transfers the remaining count with code 1. time = 3 shows
     * "3s跳过", then "2s跳过", then "1s跳过". Any other code goes to the skip handler unless the
     * activity is already finishing.
     */
    public void timeWork(final int time) {
        ThreadWorker.execute(new Task(this) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                for (int i = 0; i < time; i++) {
                    transfer(time - i, 1);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void doInUI(Object transfer, Integer what) {
                super.doInUI(transfer, what);
                if (what == 1) {
                    closeV.setText(transfer + "s跳过");
                } else {
                    if (!isFinishing()) {
                        onClick(closeV);
                    }
                }
            }
        });
    }

    @OnClick({R.id.close, R.id.bg, R.id.ad})
    public void onClick(View view) {

        // Navigation is blocked until the index column configuration is non-empty. The dialog's
        // negative button closes the splash, and its other button only dismisses it, so a later
        // tap or countdown end can retry.
        String index_fragment_config = Ioc.get(ConfigService.class).loadPage(AllColumnPopuView.indexColumns);
        if (TextUtils.isEmpty(index_fragment_config)) {
            Ioc.get(IDialog.class).showDialog(this, "提示", "首页配置加载中...", "取消", "再试试", new DialogCallBack() {
                @Override
                public void onClick(int what) {
                    if (what == Dialog.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            });
            return;
        }
        switch (view.getId()) {
            case R.id.close:
                // The flag defaults to true and is set to false before the guide opens, so only
                // the first launch goes to GuideActivity.
                boolean isFrist = (Boolean) SharedPreferencesUtils.get(this, "isFrist", true);
                Intent intent;
                if (isFrist) {
                    SharedPreferencesUtils.put(this, "isFrist", false);

                    intent = new Intent(this, GuideActivity.class);
                } else {
                    intent = new Intent(this, IndexTabActivity.class);
                }

                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Applies the custom transition on every finish, including the one from the configuration
        // dialog.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
    }

    /**
     * Returns when no stored token exists; otherwise it sends a PUT request and, on success, saves
     * data.auth.token from the response in place of the old token.
     */
    private void refreshToken() {
        String token = (String) SharedPreferencesUtils.get(CzinfoApplication.mContext, "token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Net request = new Net();
        request.setUrl("https://api.example/api/v1/user/token/refresh");
        request.put(new net.duohuo.core.net.Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    String token = result.jo.getJSONObject("data").getJSONObject("auth").getString("token");
                    SharedPreferencesUtils.put(CzinfoApplication.mContext, "token", token);
                }
            }
        });
    }
}
