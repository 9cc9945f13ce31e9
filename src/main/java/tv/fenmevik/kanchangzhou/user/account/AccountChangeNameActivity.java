/*
 * Edits the user's nickname. The current name arrives in the intent extra name and is validated on
 * confirm. It is then posted to the update endpoint, and the screen closes only after the server
 * reports success.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class AccountChangeNameActivity extends CzinfoBaseActivity {

    @BindView(R.id.name)
    ClearEditText nameE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
    }

    private void initView() {
        setTitle("昵称");
        String name = getIntent().getStringExtra("name");
        nameE.setText(name);
    }

    @OnClick(R.id.confirm)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.confirm) {
            String name = nameE.getText().toString();
            if(TextUtils.isEmpty(name)){
                showToast("请输入昵称");
                return;
            }
            // Length is counted in Java chars and accepted from 2 to 16 inclusive. For example, 1
            // or 17 chars are rejected, while 2 or 16 are accepted.
            if(name.length() > 16 ||name.length() < 2){
                showToast("昵称过长，请输入2-16位字符");
                return;
            }

            save(name);
        }
    }

    public void save(String name) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/update");
        net.param("nickname",name);
        net.post(new Task<Result>(){
            @Override
            public void onResult(Result result) {
                // On failure the activity stays open with the typed name still in the field, so
                // the user can retry.
                if(result.success()){
                    finish();
                }
            }
        });
    }
}
