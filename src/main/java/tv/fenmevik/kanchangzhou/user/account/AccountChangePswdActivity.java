/*
 * Screen for changing the login password. It checks the old password, the new one and its
 * confirmation locally, then posts them to the server and closes on success. Clicks on save reach
 * onViewClicked through the view binding attached in onCreate. Validation stops at the first
 * failing check with a toast, and only input that passes every check reaches save.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class AccountChangePswdActivity extends CzinfoBaseActivity {
    @BindView(R.id.old_pswd)
    ClearEditText oldPswdE;
    @BindView(R.id.pswd)
    ClearEditText pswdE;
    @BindView(R.id.confirm_pswd)
    ClearEditText confirmPswdE;
    @BindView(R.id.save)
    Button saveB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_pswd);
        // Binding must follow setContentView, since it looks up the field views in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("修改登录密码");

    }

    /**
     * The new password is sent as both the new value and its confirmation, because onViewClicked
     * has already checked that the two fields match. On a failed result nothing is shown here and
     * the screen stays open.
     */
    public void save(String oldPswd,String pswd) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/change-pwd");

        net.param("old_password",oldPswd);
        net.param("new_password",pswd);
        net.param("new_password_confirmation",pswd);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    showToast("修改成功");
                    finish();
                }
            }
        });
    }



    @OnClick(R.id.save)
    public void onViewClicked(View view) {
        if(view.getId()==R.id.save){
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);;
            String oldPswd = oldPswdE.getText().toString();
            if(TextUtils.isEmpty(oldPswd)){
                showToast("请输入原密码");
                return ;
            }

            String pswd = pswdE.getText().toString();
            if(TextUtils.isEmpty(pswd)){
                showToast("请输入新密码");
                return ;
            }
            // Length is tested before composition, so a short password gets the length message (8
            // to 30 characters, per the toast) even if it also lacks variety.
            if(!CZUtil.checkPswdlength(pswd)){
                showToast("新密码长度需8-30位");
                return ;
            }
            if(!CZUtil.checkPswd(pswd)){
                showToast("新密码需数字，英文和符号至少包含两种");
                return ;
            }

            String confirmPswd = confirmPswdE.getText().toString();
            if(TextUtils.isEmpty(confirmPswd)){
                showToast("请输入确认密码");
                return ;
            }

            // This is an exact, case-sensitive comparison. For example, "abc12345" and "abc12345 "
            // differ by the trailing space and are rejected.
            if(!pswd.equals(confirmPswd)){
                showToast("2次密码输入不一致,请重新输入");
                return ;
            }
            save(oldPswd,pswd);
        }
    }
}
