/*
 * Sets a new login password in one of two modes, chosen by the "find_token" intent extra. Without
 * a token it sets a password for the logged-in account and simply closes. With a token it
 * completes the second step of password recovery and returns RESULT_OK to the caller. Both modes
 * share the local checks in onViewClicked, which stop at the first failure with a toast.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.content.Intent;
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

public class AccountSetPswdActivity extends CzinfoBaseActivity {

    @BindView(R.id.pswd)
    ClearEditText pswdE;
    @BindView(R.id.confirm_pswd)
    ClearEditText confirmPswdE;
    @BindView(R.id.save)
    Button saveB;
    /**
     * Recovery token from the intent, read once in initView. A null or empty value selects plain
     * set-password mode.
     */
    String find_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_set_pswd);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        find_token = getIntent().getStringExtra("find_token");
        // The title reflects the mode: "设置登录密码" (set login password) without a token, "找回密码"
        // (recover password) with one.
        if(TextUtils.isEmpty(find_token))
        setTitle("设置登录密码");
        else
            setTitle("找回密码");
    }

    /**
     * Sends the password as both the new value and its confirmation, since they are already known
     * to match. On success the screen closes without setting a result.
     */
    public void save(String pswd) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/set-pwd");

        net.param("new_password",pswd);
        net.param("new_password_confirmation",pswd);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    showToast("设置成功");
                    finish();
                }
            }
        });
    }
    /**
     * Posts the token with the new password. On success it returns its own launching intent as
     * result data with RESULT_OK, then closes.
     */
    public void findPswd(String pswd,String token) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/find-pwd/step-2");
        net.param("find_token",token);
        net.param("new_password",pswd);
        net.param("new_password_confirmation",pswd);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    showToast("设置成功");
                    Intent it = getIntent();
                    setResult(RESULT_OK,it);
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
            String pswd = pswdE.getText().toString();
            if(TextUtils.isEmpty(pswd)){
                showToast("请输入密码");
                return ;
            }

            // Length is tested before composition, so a 5-character password gets the length toast
            // even if it would also fail the composition check.
            if(!CZUtil.checkPswdlength(pswd)){
                showToast("密码长度需8-30位");
                return ;
            }

            if(!CZUtil.checkPswd(pswd)){
                showToast("密码需数字，英文和符号至少包含两种");
                return ;
            }

            String confirmPswd = confirmPswdE.getText().toString();
            if(TextUtils.isEmpty(confirmPswd)){
                showToast("请输入确认密码");
                return ;
            }

            if(!pswd.equals(confirmPswd)){
                showToast("2次密码输入不一致,请重新输入");
                return ;
            }

            // The mode is decided by the token captured at creation; any non-empty token routes to
            // recovery.
            if(TextUtils.isEmpty(find_token))
            save(pswd);
            else
                findPswd(pswd,find_token);
        }
    }
}
