/*
 * Shows an external web page in a BridgeWebView inside a full-screen activity whose status-bar
 * strip and navigation bar are styled from an optional JSON "data" extra. onCreate reads the saved
 * night flag, makes the status bar translucent, inflates the layout and sizes a blank spacer view
 * to the status bar height. It then calls initView, which loads the "url" extra, wires the close,
 * more and back buttons and finally calls initTab. initTab colors the spacer and bar from
 * "top_color" and picks light or dark icons from "top_font_color", and share hands the same JSON
 * to CZUtil.share. initTab reads views that initView looks up, so that order must hold.
 */
package tv.fenmevik.kanchangzhou.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.comp.NavigatorBar;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

public class OutHtmlWebActivity extends Activity {
    ImageView closeImage;
    ImageView moreImage;
    public BridgeWebView webview;
    JSONObject dataJson;

    View navi_barV;
    ImageView iconNaviBack;
    View navi_backV;
    View lineView;
    TextView navi_back_textT;
    View rect_viewV;
    View contentView;

    /**
     * Static, so the flag read in the most recent onCreate is seen through the class by any code,
     * not just by this instance.
     */
    public static boolean mCurrentNightMode = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isNight = (boolean) SharedPreferencesUtils.get(this, "is_night", false);
        mCurrentNightMode = isNight;
        NavigatorBar.init(this);
        // A translucent status bar lets the layout draw beneath it, which is why the blank spacer
        // below is sized to the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_outhtml_web);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View blankView = findViewById(R.id.blank_for_statue);
            try {
                ViewGroup.LayoutParams layoutParams = blankView.getLayoutParams();
                layoutParams.height = IUtil.getStatusHeight();

                // The measured height is applied only if it lies strictly between 18dp and 50dp,
                // so a nonsense value leaves the layout's own height. For example, at density 3.0
                // a 72px status bar is inside the 54px to 150px window and is applied. A missing
                // spacer makes getLayoutParams throw, which the empty catch absorbs; the null
                // check below then skips the coloring.
                if (layoutParams.height < IUtil.dip2px(this, 50) && layoutParams.height > IUtil.dip2px(this, 18)) {
                    blankView.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
            }
            if (blankView != null) {
                // From API 23 the spacer is white; older versions use the navigator_bg color.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    blankView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    blankView.setBackgroundColor(getResources().getColor(R.color.navigator_bg));
                }
            }
        }
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        String url = getIntent().getStringExtra("url");
        String data = getIntent().getStringExtra("data");
        // A null dataJson makes initTab fall back to plain white styling and makes share show a
        // toast instead of sharing.
        dataJson = JSONObject.parseObject(data);
        webview = (BridgeWebView) findViewById(R.id.webview);
        // Without a web view the method returns before any button is wired and before initTab
        // runs.
        if (webview == null) {

            return;
        }

        if (!TextUtils.isEmpty(url)) {

        }
        webview.loadUrl(url);

        webview.getSettings()
                .setDomStorageEnabled(true);
        // Handles bridge calls from the page that name no registered handler.
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebChromeClient(new WebChromeClient());

        closeImage = (ImageView) findViewById(R.id.close);
        // Close and back both finish the activity directly; neither steps back through the page's
        // history.
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreImage = (ImageView) findViewById(R.id.more);
        moreImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });

        navi_barV = findViewById(R.id.navi_bar);
        iconNaviBack = (ImageView) findViewById(R.id.icon_navi_back);
        navi_backV = findViewById(R.id.navi_back);
        navi_backV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lineView = findViewById(R.id.line);
        navi_back_textT = (TextView) findViewById(R.id.navi_back_text);
        rect_viewV = findViewById(R.id.rect_view);
        contentView = findViewById(R.id.content_layout);
        initTab();
    }

    /**
     * Styles the status spacer and navigation bar. With no data both are white. With data,
     * top_color is sorted into three cases: "NONE" gives white, "TRANSPARENT" gives an invisible
     * bar with the content re-anchored, and any other string is used as a parsed color.
     */
    private void initTab() {
        if (dataJson == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                View blankView = findViewById(R.id.blank_for_statue);
                try {
                    ViewGroup.LayoutParams layoutParams = blankView.getLayoutParams();
                    layoutParams.height = IUtil.getStatusHeight();

                    if (layoutParams.height < IUtil.dip2px(this, 50) && layoutParams.height > IUtil.dip2px(this, 18)) {
                        blankView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                }
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                    blankView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
            navi_barV.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            String top_color = SafeJsonUtil.getString(dataJson, "top_color");
            // A missing or unreadable color is styled as "NONE".
            try {
                // The parsed value is discarded; the call only proves the string parses, so the
                // later parseColor calls in the final branches cannot throw. For example "abc"
                // throws IllegalArgumentException and is turned into "NONE".
                if (!"TRANSPARENT".equals(top_color)) {
                    Color.parseColor(top_color);
                }
            } catch (RuntimeException e) {
                top_color = "NONE";
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                View blankView = findViewById(R.id.blank_for_statue);
                try {
                    ViewGroup.LayoutParams layoutParams = blankView.getLayoutParams();
                    layoutParams.height = IUtil.getStatusHeight();

                    if (layoutParams.height < IUtil.dip2px(this, 50) && layoutParams.height > IUtil.dip2px(this, 18)) {
                        blankView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                }
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                    if ("NONE".equals(top_color)) {
                        blankView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else if ("TRANSPARENT".equals(top_color)) {
                        blankView.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        blankView.setBackgroundColor(Color.parseColor(top_color));
                    }
                }
            }

            if ("NONE".equals(top_color)) {
                navi_barV.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if ("TRANSPARENT".equals(top_color)) {
                // The alpha of zero makes the bar fully transparent. The content's top is tied to
                // the bottom of the status spacer, so it begins right under the spacer instead of
                // where the layout placed it.
                navi_barV.setBackgroundColor(Color.parseColor("#00000000"));
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                lp.topToBottom = R.id.blank_for_statue;
                contentView.setLayoutParams(lp);
            } else {
                navi_barV.setBackgroundColor(Color.parseColor(top_color));
            }
            String top_font_color = SafeJsonUtil.getString(dataJson, "top_font_color");
            // Only the exact string "white" selects the light icon set; any other value, including
            // a missing one, selects the dark set.
            if ("white".equals(top_font_color)) {// 白色字体
                moreImage.setImageResource(R.drawable.icon_service_more_dark);
                closeImage.setImageResource(R.drawable.icon_service_close_dark);
                iconNaviBack.setImageResource(R.drawable.icon_service_more_back);
                lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                navi_back_textT.setTextColor(Color.parseColor("#D6D6D8"));
                // Activity.getDrawable(int) needs API 21, which matches the LOLLIPOP requirement
                // on onCreate.
                rect_viewV.setBackground(getDrawable(R.drawable.bg_web_action));
            } else {// 黑色字体
                moreImage.setImageResource(R.drawable.icon_tab_more);
                closeImage.setImageResource(R.drawable.icon_tab_close);
                iconNaviBack.setImageResource(R.drawable.icon_service_more_back_dark);
                lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                navi_back_textT.setTextColor(Color.parseColor("#313131"));
                rect_viewV.setBackground(getDrawable(R.drawable.bg_web_action_dark));
            }
            // The page title from the data is shown as the back button's text.
            navi_back_textT.setText(SafeJsonUtil.getString(dataJson, "title"));
        }
    }

    /**
     * The collect callback passed to CZUtil.share is empty, so a collect action from the share
     * panel has no effect here.
     */
    public void share() {
        if (dataJson == null) {
            ToastUtils.show(OutHtmlWebActivity.this, "暂不支持分享");
        } else {
            CZUtil.share(dataJson, 0, OutHtmlWebActivity.this, 6, new CollectListener() {
                @Override
                public void collect(JSONObject json) {
                }
            }, new int[]{4, 5, 6, 7});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is null when the layout lacks it. clearCache(true) removes disk cache files
        // as well as the in-memory cache.
        if (webview != null) {
            webview.clearCache(true);
        }

    }
}
