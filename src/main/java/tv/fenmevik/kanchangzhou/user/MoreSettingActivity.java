/*
 * Settings screen that shows the cache size and app version and offers logout, cache clearing,
 * account cancellation and the about, user-agreement and privacy pages. initView fills the labels.
 * For a logged-in user it shows the login section and fetches the profile so phone gets the mobile
 * number. It also registers a CancleAccount event listener that clears the saved token and closes
 * the screen. The cancelAccount click depends on that profile fetch, because it does nothing until
 * phone has a value.
 */
package tv.fenmevik.kanchangzhou.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.present.UserLoginPresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.CacheUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.web.CancleAccountWebActivity;
import tv.fenmevik.kanchangzhou.web.HtmlWebActivity;

public class MoreSettingActivity extends CzinfoBaseActivity {
    /**
     * Holds the mobile number from the profile request. It stays null when the user is logged out,
     * until the request succeeds, or when the request fails.
     */
    String phone;
    @BindView(R.id.login_layout)
    View login_layoutV;
    @BindView(R.id.cancelAccount)
    TextView cancelAccountT;

    @BindView(R.id.size)
    TextView sizeT;
    @BindView(R.id.version)
    TextView versionT;
    @BindView(R.id.userAgree)
    TextView userAgreeT;
    @BindView(R.id.priAgree)
    TextView priAgreeT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_setting);
        initView();
    }

    private void initView() {
        setTitle("更多设置");

        // Reading the cache size can throw. A failure only prints the stack trace and leaves the
        // label as the layout set it.
        try {
            sizeT.setText(CacheUtil.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionT.setText(CZUtil.getVerName(mActivity));
        // The login section and the profile request depend on the same check, so a logged-out user
        // never gets a phone value and cannot reach cancellation.
        boolean isLogin = UserLoginPresenter.getInstance().checkLogin(getActivity());
        if (isLogin) {
            login_layoutV.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            login_layoutV.setVisibility(View.GONE);
        }
        // The listener is registered under this class's simple name. When a CancleAccount event
        // arrives, doInUI empties the saved token and finishes the screen, the same as logout, and
        // then returns the superclass result.
        Ioc.get(EventBus.class).registerListener("CancleAccount", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                SharedPreferencesUtils.put(mActivity, "token", "");
                finish();
                return super.doInUI(event);
            }
        });

    }

    /**
     * Fetches the profile asynchronously. Only the mobile field is kept from a successful result,
     * and a failed result leaves phone unchanged.
     */
    private void getUserInfo() {
        Net net = new Net();
        net.setUrl("https://news-api.example/api/v1/user/my");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONObject dataJo = result.getRData();
                    phone = SafeJsonUtil.getString(dataJo, "mobile");
                }
            }
        });
    }

    @OnClick({R.id.login_out, R.id.clear, R.id.about_layout, R.id.cancelAccount,R.id.priAgree,R.id.userAgree})
    public void onViewClicked(View view) {
        Intent it;
        switch (view.getId()) {
            // Logout writes an empty token instead of removing the key, then closes the screen.
            case R.id.login_out:
                SharedPreferencesUtils.put(mActivity, "token", "");
                finish();
                break;
            case R.id.clear:
                // The size is read again after clearing, so the label shows what is left. It falls
                // back to the old text if reading throws.
                CacheUtil.clearAllCache(mActivity);
                showToast("清除缓存成功");
                try {
                    sizeT.setText(CacheUtil.getTotalCacheSize(mActivity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The about, user-agreement and privacy rows open the same web activity and differ
            // only in the pageKey extra.
            case R.id.about_layout:
                it = new Intent(mActivity, HtmlWebActivity.class);
                it.putExtra("pageKey", "about");
                startActivity(it);
                break;
            case R.id.cancelAccount:
                // With no phone number yet, for example before the profile request returns, the
                // click is dropped silently.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                it = new Intent(getActivity(), CancleAccountWebActivity.class);
                it.putExtra("phone", phone);
                startActivity(it);
                break;
            case R.id.userAgree:
                it = new Intent(mActivity, HtmlWebActivity.class);
                it.putExtra("pageKey", "user_agreement");
                startActivity(it);
                break;
            case R.id.priAgree:
                it = new Intent(mActivity, HtmlWebActivity.class);
                it.putExtra("pageKey", "privacy_agreement");
                startActivity(it);
                break;
        }
    }
}
