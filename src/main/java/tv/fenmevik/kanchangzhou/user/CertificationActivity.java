/*
 * Collects a real name and an identity number and submits them for real-name verification. The
 * confirm click checks the name first and the number second, shows a prompt and stops at the first
 * empty one, then calls save. save posts both values and finishes the screen only after a
 * successful result. On failure the user stays on the form with the input kept.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

/**
 * 实名认证的页面
 */
public class CertificationActivity extends CzinfoBaseActivity {

    @BindView(R.id.name)
    ClearEditText nameE;
    @BindView(R.id.code)
    ClearEditText codeE;
    /**
     * Bound to the confirm button, whose clicks reach onViewClicked through the binding's
     * debouncing listener.
     */
    @BindView(R.id.confirm)
    Button complete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("实名认证");
    }

    public void save(String name, String code) {
        Net net = new Net();
        net.setUrl("https://news-api.example/api/v1/user/verify-identity");
        net.param("true_name", name);
        net.param("identity_number", code);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    showToast("认证成功");
                    finish();
                }
            }
        });
    }


    @OnClick(R.id.confirm)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.confirm) {
            // Only emptiness is checked; neither value gets a format check before it is posted.
            String name = nameE.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入真实姓名");
                return;
            }
            String code = codeE.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入身份证号");
                return;
            }
            save(name, code);

        }
    }


}
