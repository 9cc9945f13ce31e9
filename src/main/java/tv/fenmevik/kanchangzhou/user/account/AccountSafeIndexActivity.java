/*
 * Account security hub: it shows the user's phone, password state and WeChat binding, and opens
 * the screens that change them. Each onResume refetches the profile, so changes made in the child
 * screens appear on return. WeChat binding is a round trip: openWeChat sends an auth request to
 * the WeChat app, and the code returns as a "get_wx_login_code" event on the bus. The listener
 * registered in initView posts that code to the server, then refreshes the profile. That listener
 * is keyed by the class's simple name and removed in onDestroy.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.AppTools;

public class AccountSafeIndexActivity extends CzinfoBaseActivity {

    @BindView(R.id.phone)
    TextView phoneT;
    @BindView(R.id.setting_pswd_layout)
    LinearLayout settingPswdLayout;
    @BindView(R.id.change_pswd_layout)
    LinearLayout changePswdLayout;
    @BindView(R.id.change_phone_layout)
    LinearLayout changePhoneLayout;
    @BindView(R.id.bind_wechat_layout)
    LinearLayout bindWechatLayout;
    @BindView(R.id.wechat_name)
    TextView wechat_nameT;

    /**
     * Mobile number from the last successful profile fetch, passed on to the phone-change flow. It
     * stays null until a fetch succeeds.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_index);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("账号安全");
        // Registered with the class's simple name as its key, the same key onDestroy uses to
        // unregister.
        Ioc.get(EventBus.class).registerListener("get_wx_login_code", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                // The first event parameter is converted to a string by concatenation, whatever
                // its type, and sent as the auth code.
                String code = event.getParams()[0]+"";
                bindWechat(code);
                return super.doInUI(event);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not just once, so results from the password, phone
        // and WeChat screens are shown.
        getUserInfo();
    }

    private void getUserInfo() {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/my");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    JSONObject dataJo = result.getRData();
                    phone = SafeJsonUtil.getString(dataJo,"mobile");
                    phoneT.setText(phone);

                    // The server sends 0 when no password is set and 1 when one is. For those
                    // values exactly one of the two rows is shown; any other value hides both
                    // rows.
                    int has_pwd = SafeJsonUtil.getInteger(dataJo,"has_pwd");//是否设置密码 0 否  1是
                    settingPswdLayout.setVisibility(has_pwd==0?View.VISIBLE:View.GONE);
                    changePswdLayout.setVisibility(has_pwd==1?View.VISIBLE:View.GONE);

                    String wechat_auth = SafeJsonUtil.getString(dataJo,"wechat_auth");
                    // A null or empty value shows "未绑定" (not bound). onViewClicked relies on that
                    // exact text to decide whether binding is offered.
                    if(TextUtils.isEmpty(wechat_auth)){
                        wechat_nameT.setText("未绑定");
                    }
                    else{
                        wechat_nameT.setText(wechat_auth);
                    }
                }
            }
        });
    }

    private void bindWechat(String code) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/third-auth/wechat");
        net.param("third_code",code);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    showToast("绑定成功");
                    // Refetching replaces "未绑定" with the bound name, which also stops further bind
                    // attempts from the row.
                    getUserInfo();
                }
            }
        });
    }

    @OnClick({R.id.setting_pswd_layout, R.id.change_pswd_layout, R.id.change_phone_layout,R.id.bind_wechat_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_pswd_layout:
                Intent it = new Intent(getActivity(), AccountSetPswdActivity.class);
                startActivity(it);
                break;
            case R.id.change_pswd_layout:
                 it = new Intent(getActivity(), AccountChangePswdActivity.class);
                startActivity(it);
                break;
            case R.id.change_phone_layout:
                 it = new Intent(getActivity(), AccountVerificationActivity.class);
                // Carries the number from the last fetch, or null if no fetch has succeeded yet.
                it.putExtra("phone",phone);
                startActivity(it);
                break;
            case R.id.bind_wechat_layout:
                String wxname = wechat_nameT.getText().toString();
                // Binding is offered only while the label reads "未绑定". Once a name is shown, the
                // tap does nothing.
                if("未绑定".equals(wxname))
                openWeChat();
                break;
        }
    }


    private void openWeChat(){
        if(AppTools.isWeixinAvilible(mActivity)){
            // WeChat echoes state back with its response; scope requests access to the user's
            // profile info.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_login";
            CzinfoApplication.mWxApi.sendReq(req);
        }else{
            showToast("请安装微信");
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng SDK so its login and share callbacks can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same event name and key as the registration in initView.
        Ioc.get(EventBus.class).unregisterListener("get_wx_login_code", getClass().getSimpleName());
    }
}
