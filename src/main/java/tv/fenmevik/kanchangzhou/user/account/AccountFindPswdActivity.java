/*
 * Shows the password-recovery layout and sets its title; the activity adds no other behavior.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.os.Bundle;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;

public class AccountFindPswdActivity extends CzinfoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_find_pswd);
        initView();
    }

    private void initView() {
        setTitle("找回密码密码");

    }
}
