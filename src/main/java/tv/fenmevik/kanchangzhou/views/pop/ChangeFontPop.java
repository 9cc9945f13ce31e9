/*
 * A pop window for choosing the article text size. Each level picked in the TextSizeSelector is
 * broadcast as a "FontChange" event on the core EventBus. The same string is saved under
 * "htmlContentSize" in shared preferences. The cancel view closes the window. The constructor
 * calls initView only after super returns, so the bound selector exists when the listener is
 * attached.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.PopListAdapter;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.TextSizeSelector;

public class ChangeFontPop extends BasePopWindow {
    PopListAdapter mPopListAdapter;

    @BindView(R.id.textselector)
    TextSizeSelector textselector;

    private SelectListPopWindow.ICallBack mCallBack;

    public ChangeFontPop(Activity context) {
        super(context);
        initView();
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_change_font, null);
    }

    @Override
    public void initView() {
        super.initView();
        // Every level tap both fires the event and saves the value, so listeners that are open now
        // and later readers of the preference get the same string.
        textselector.setOnTextSizeLeveClickListener(new TextSizeSelector.Leve() {
            @Override
            public void textSizeLeve(String textsize) {
                Ioc.get(EventBus.class).fireEvent("FontChange", textsize);
                SharedPreferencesUtils.put(CzinfoApplication.mContext, "htmlContentSize", textsize);
            }
        });
    }

    @OnClick(R.id.cancel)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                 dismiss();
                break;
        }
    }

    public interface ICallBack {
        void onSelect(String value);
    }
}
