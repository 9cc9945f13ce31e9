/*
 * Shows the user profile page. Each time the fragment resumes it re-reads the login state and
 * shows either the logged-out header or the profile fields. For a logged-in user it also fetches
 * the profile from the server to fill the name, level badge, certification state, avatar and
 * check-in label. The night-mode switch is restored from shared preferences; toggling it stores
 * the choice, tells the host activity and clears the cache. Clicks on three entries open pages
 * directly, and every other bound click first goes through the login presenter and navigates only
 * inside its onLogin callback.
 */
package tv.fenmevik.kanchangzhou.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.follow.FollowListActivity;
import tv.fenmevik.kanchangzhou.integralshop.signin.IntegralSignInActivity;
import tv.fenmevik.kanchangzhou.present.UserLoginPresenter;
import tv.fenmevik.kanchangzhou.user.account.AccountSafeIndexActivity;
import tv.fenmevik.kanchangzhou.user.account.UserInfoActivity;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.CacheUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

public class UserFragment extends Fragment {

    /**
     * Inflated once and kept after onDestroyView, so a re-created view hierarchy reuses this same
     * layout instance and whatever its views last showed.
     */
    private View view;
    @BindView(R.id.pic)
    FrescoImageView picI;
    @BindView(R.id.nickName)
    TextView nickName;
    @BindView(R.id.vip_des)
    TextView vip_desT;
    @BindView(R.id.login_des)
    TextView loginDesT;
    @BindView(R.id.name_layout)
    View name_layoutV;
    @BindView(R.id.account_safe)
    View account_safeV;
    @BindView(R.id.more_setting_layout)
    View moreSettingLayoutV;
    @BindView(R.id.auth_flg)
    TextView authFlg;
    @BindView(R.id.certification_layout)
    View certificationLayoutV;
    @BindView(R.id.switch_night)
    Switch nightSwitch;
    Unbinder unbinder;

    @BindView(R.id.sign_des)
    TextView sign_desT;
    @BindView(R.id.sign_cv)
    View signCV;

    /**
     * Last check-in flag from the profile response, where 1 means already checked in. It stays at
     * its int default of 0 until a profile load succeeds, and is forwarded to the sign-in page on
     * a sign_cv click.
     */
    int has_checkin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.user_fragment, null);
            ButterKnife.bind(this, view);
        }
        // Binding runs on every call because onDestroyView unbinds, and the returned view must
        // have its fields bound again. The Unbinder from this call is the one onDestroyView
        // releases.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not once, lets the page pick up a login or logout done in
        // another activity, such as coming back from LoginActivity.
        initView();
    }

    private void initView() {
        // The login state decides which half of the header is visible; only the logged-in branch
        // makes a network request.
        boolean isLogin = UserLoginPresenter.getInstance().checkLogin(getActivity());
        if (isLogin) {
            loginDesT.setVisibility(View.GONE);
            name_layoutV.setVisibility(View.VISIBLE);
            authFlg.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            // For a logged-out user the check-in label and the default avatar are reset here,
            // overwriting what a previous profile load put there.
            sign_desT.setText("积分签到>");
            loginDesT.setVisibility(View.VISIBLE);
            name_layoutV.setVisibility(View.GONE);
            authFlg.setVisibility(View.GONE);
            picI.loadView("", R.drawable.icon_head_default, true);
        }

        boolean isNightMode = (boolean) SharedPreferencesUtils.get(getActivity(), "is_night", false);
        // The listener is installed before setChecked below. CompoundButton therefore calls it
        // whenever the restored value differs from the switch's current state: it writes the same
        // value back, re-applies the mode on the host and clears the cache. When the two states
        // match, the listener is not called.
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The host activity must be a CzinfoBaseActivity, because the cast on the next
                // line throws otherwise.
                SharedPreferencesUtils.put(getActivity(), "is_night", isChecked);
                ((CzinfoBaseActivity) getActivity()).setEnableNightMode(isChecked);
                CacheUtil.clearAllCache(getActivity());
            }
        });
        nightSwitch.setChecked(isNightMode);
    }


    /**
     * Loads the profile. Views change only on a successful result that arrives while they are
     * bound (onDestroyView unbinds them); otherwise they keep what they showed before.
     */
    private void getUserInfo() {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/my");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // A failed result leaves every view untouched. A null nickName means the views
                // were unbound; one check covers all of them because bind and unbind set the
                // fields together.
                if (result.success() && nickName != null) {
                    JSONObject dataJo = result.getRData();
                    nickName.setText(SafeJsonUtil.getString(dataJo, "display_name"));
                    Integer id_number_confirmed = SafeJsonUtil.getInteger(dataJo, "id_number_confirmed");

                    JSONObject levelJo = SafeJsonUtil.getJSONObject(dataJo, "level");
                    String level = SafeJsonUtil.getString(levelJo, "display_name");
                    // TextUtils.isEmpty treats a missing level name and an empty one alike, and
                    // both hide the badge.
                    if (!TextUtils.isEmpty(level)) {
                        vip_desT.setText(level);
                        vip_desT.setVisibility(View.VISIBLE);
                    } else {
                        vip_desT.setVisibility(View.GONE);
                    }
                    // id_number_confirmed 0 shows the apply label and the certification entry; any
                    // other value shows the certified label and hides the entry. The label text
                    // set here is what the auth_flg click later compares against.
                    if (id_number_confirmed == 0) {
                        authFlg.setText("申请认证");
                        certificationLayoutV.setVisibility(View.VISIBLE);
                    } else {
                        authFlg.setText("已认证");
                        certificationLayoutV.setVisibility(View.GONE);
                    }
                    // The fallback image here is the logged-in placeholder, which is a different
                    // drawable from the logged-out default.
                    picI.loadView(SafeJsonUtil.getString(dataJo, "display_avatar"), R.drawable.icon_user_logo, true);
                    has_checkin=SafeJsonUtil.getInteger(dataJo, "has_checkin");
                    // Example: has_checkin 1 gives the checked-in label, while 0 or any other
                    // value gives the check-in prompt.
                    sign_desT.setText(has_checkin==1?"已签到>":"积分签到>");

                }
            }
        });
    }


    @OnClick({R.id.order_layout, R.id.message_view, R.id.comment_view,
            R.id.collect_view, R.id.more_setting_layout, R.id.account_safe, R.id.feedback_layout, R.id.my_questions,
            R.id.shop_layou, R.id.activity_center, R.id.certification_layout, R.id.nickName, R.id.auth_flg,R.id.vip_des,
            R.id.login_des,R.id.sign_cv,R.id.pic,R.id.follow
    })
    public void onViewClicked(View view) {
        int vId = view.getId();
        // These three destinations open without a login check and return before the presenter is
        // consulted.
        if (R.id.more_setting_layout == vId) {
            Intent it = new Intent(getActivity(), MoreSettingActivity.class);
            startActivity(it);
            return;
        }
        if (R.id.activity_center == vId) {
            Intent it = new Intent(getActivity(), NormalWebActivity.class);
            it.putExtra("url", "http://h5.example/czinfo/#other/activity");
            it.putExtra("isInfoDetail", false);
            startActivity(it);
            return;
        }
        if (R.id.feedback_layout == vId) {
            Intent it = new Intent(getActivity(), NormalWebActivity.class);
            it.putExtra("url", "http://h5.example/czinfo/#other/feedback");
            it.putExtra("isInfoDetail", false);
            startActivity(it);
            return;
        }


        // The remaining clicks are guarded: navigation happens only inside onLogin, which the
        // presenter invokes. The clicked id is captured in vId for use there.
        UserLoginPresenter.getInstance().checkLogin(getActivity(), new UserLoginPresenter.OnLoginListener() {
            @Override
            public void onLogin() {
                switch (vId) {
                    case R.id.auth_flg:
                        // Opens certification only while the label still holds the text set for
                        // id_number_confirmed 0; once the user is certified, clicking the label
                        // does nothing.
                        if ("申请认证".equals(authFlg.getText().toString())) {
                            Intent it = new Intent(getActivity(), CertificationActivity.class);
                            startActivity(it);
                        }
                        break;
                    case R.id.certification_layout:
                        Intent it = new Intent(getActivity(), CertificationActivity.class);
                        startActivity(it);
                        break;
                    case R.id.account_safe:
                        Intent it1 = new Intent(getActivity(), AccountSafeIndexActivity.class);
                        startActivity(it1);
                        break;
                    case R.id.order_layout:
                        Intent intent = new Intent(getActivity(), NormalWebActivity.class);
                        intent.putExtra("url", "http://h5.example/czinfo/#order/entry");
                        intent.putExtra("isInfoDetail", false);
                        startActivity(intent);
                        break;
                    case R.id.shop_layou:
                        Intent intent4 = new Intent(getActivity(), NormalWebActivity.class);
                        intent4.putExtra("url", "http://h5.example/czinfo/#shop/entry");
                        intent4.putExtra("isInfoDetail", false);
                        startActivity(intent4);
                        break;
                    case R.id.message_view:
                        Intent intent1 = new Intent(getActivity(), MessageCenterActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.comment_view:
                        Intent intent2 = new Intent(getActivity(), MyCommentListActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.nickName:
                        Intent it2 = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(it2);
                        break;
                    case R.id.collect_view:
                        Intent intent3 = new Intent(getActivity(), MyCollectListActivity.class);
                        startActivity(intent3);
                        break;
                    case R.id.my_questions:
                        Intent it4 = new Intent(getActivity(), NormalWebActivity.class);
                        it4.putExtra("url", "http://h5.example/czinfo/#mine/question");
                        startActivity(it4);
                        break;
                    case R.id.vip_des:
                        Intent it5 = new Intent(getActivity(), NormalWebActivity.class);
                        it5.putExtra("url", "http://h5.example/czinfo/#mine/grade");
                        it5.putExtra("isInfoDetail", false);
                        startActivity(it5);
                        break;
                    case R.id.sign_cv:
                        Intent it6 = new Intent(getActivity(), IntegralSignInActivity.class);
                        // Passes the last fetched flag, which is still 0 if no profile load has
                        // succeeded since this fragment was created.
                        it6.putExtra("has_checkin",has_checkin);
                        startActivity(it6);
                        break;
                    case R.id.pic:
                        Intent it7 = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(it7);
                        break;
                    case R.id.login_des:
                        Intent it8 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(it8);
                        break;
                    case R.id.follow:
                        Intent it9 = new Intent(getContext(), FollowListActivity.class);
                        getContext().startActivity(it9);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null. The nickName check in getUserInfo relies
        // on this for responses that arrive after this point.
        unbinder.unbind();
    }


}
