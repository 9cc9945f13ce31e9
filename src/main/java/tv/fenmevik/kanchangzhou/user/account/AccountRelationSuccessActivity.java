/*
 * Shows the account-link result layout under the title "关联结果" (link result). It has no input
 * handling or network calls of its own.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.os.Bundle;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;

public class AccountRelationSuccessActivity extends CzinfoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_relation);
        initView();
    }

    private void initView() {
        setTitle("关联结果");

    }
}
