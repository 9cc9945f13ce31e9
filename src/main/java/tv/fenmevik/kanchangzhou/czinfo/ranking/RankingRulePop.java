/*
 * Centred pop-up showing the ranking rules. The constructor passes a centre frame layout to the
 * base window, and setContentView returns the rules layout. A tap on the close button or the outer
 * layout dismisses it.
 */
package tv.fenmevik.kanchangzhou.czinfo.ranking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;

/**
 * 排行榜规则
 */

public class RankingRulePop extends BasePopWindow {

    public RankingRulePop(Activity context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.base_pop_center_layout, null));
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_ranking_rule, null);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @OnClick({R.id.close, R.id.layout, R.id.rule_content})
    public void onViewClicked(View view) {
        // A tap on the rule content matches no case, so the window stays open.
        switch (view.getId()) {
            case R.id.close:
            case R.id.layout:
                dismiss();
                break;

        }
    }
}
