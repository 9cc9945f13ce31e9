/*
 * Lets the user pick a text size level and previews it in a web page. Choosing a level broadcasts
 * a FontChange event with that level and stores it under htmlContentSize. It then re-applies the
 * preview's text zoom from CZUtil.getFontRoomSize, the same zoom that is applied once when the
 * page is set up.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.TextSizeSelector;

public class ChangeFontSizeActivity extends CzinfoBaseActivity {

    @BindView(R.id.textselector)
    TextSizeSelector textselector;
    /**
     * Not bound by ButterKnife; initView looks it up by id after registering the size listener.
     */
    public BridgeWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_font);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("设置字号");
        // The listener reads webview only when a level is chosen, which happens after initView has
        // assigned it below.
        textselector.setOnTextSizeLeveClickListener(new TextSizeSelector.Leve() {
            @Override
            public void textSizeLeve(String textsize) {
                Ioc.get(EventBus.class).fireEvent("FontChange", textsize);
                SharedPreferencesUtils.put(CzinfoApplication.mContext, "htmlContentSize", textsize);
                WebSettings settings = webview.getSettings();
                settings.setTextZoom(CZUtil.getFontRoomSize());
            }
        });
        webview = (BridgeWebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setDomStorageEnabled(true);
        // The DefaultHandler answers bridge calls from the page that name no registered handler.
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebChromeClient(new WebChromeClient());
        settings.setTextZoom(CZUtil.getFontRoomSize());
        webview.setBackgroundColor(getResources().getColor(R.color.white));
        webview.loadUrl("http://fonts.example/czinfo/#other/previewFont");
    }
}
