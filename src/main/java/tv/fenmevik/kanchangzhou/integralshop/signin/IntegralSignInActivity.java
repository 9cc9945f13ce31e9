/*
 * Shows the points sign-in screen: on creation it requests this week's check-in rules, the task
 * lists and the user's points balance, and posts a check-in first when the launching intent's
 * has_checkin extra is 0 or absent. Each request's callback rebuilds its own part of the screen:
 * the week row in mWeekList, the daily and novice task sections in mTaskList, and the balance
 * text. A successful check-in shows a success popup and requests the rules and balance again,
 * which is why those two loads carry sequence counters. Clicks open the shop web page, close the
 * screen or show the rules popup.
 */
package tv.fenmevik.kanchangzhou.integralshop.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.user.popwindow.IntegralSignRulePop;
import tv.fenmevik.kanchangzhou.user.popwindow.IntegralSignSuccessPop;
import tv.fenmevik.kanchangzhou.views.MenuRelativeLayout;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

public class IntegralSignInActivity extends CzinfoBaseActivity {

    @BindView(R.id.integral)
    TextView  integralT;
    @BindView(R.id.week_list)
    LinearLayout mWeekList;
    @BindView(R.id.task_list)
    LinearLayout mTaskList;
    /**
     * Set at the start of initView, before any request goes out, because the rules callback
     * inflates one item per day with it.
     */
    private LayoutInflater mInflater;
    /** Count of rules and balance requests sent; only the latest request's answer is shown. */
    private int mRulesLoads, mBalanceLoads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        hasNavigatorBar(false);
        setContentView(R.layout.activity_integral_sign_in);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mActivity);
        initCheckinRulesData();
        initTaskData();
        // A missing extra reads as 0, so a screen opened without it posts a check-in.
        int has_checkin = getIntent().getIntExtra("has_checkin", 0);//签到标志位 0 未签到
        if (has_checkin == 0){
            // A successful check-in reloads the rules and the balance again, so both may be
            // fetched twice; their answers can arrive in any order, and only the later request's
            // answer is shown.
            weekCheck();
        }
        getUserInfo();
    }

    private void getUserInfo() {
        Net net = new Net();
        net.setUrl("https://api.shop.example/api/v1/user/my");
        // Pre-increment gives this request its own number. For example, the first balance load
        // takes 1 and the load after a check-in takes 2. If answer 1 arrives last, it fails load
        // == mBalanceLoads and is dropped.
        final int load = ++mBalanceLoads;
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // A failed or stale response leaves the balance text as it was.
                if (result.success() && load == mBalanceLoads) {
                    JSONObject dataJo = result.getRData();
                    integralT.setText(SafeJsonUtil.getString(dataJo,"integral.balance"));
                }
            }
        });
    }

    // 本周签到规则
    private void initCheckinRulesData() {
        Net net = new Net();
        net.setUrl("https://api.shop.example/api/v1/user/checkin-rules");
        // Numbered the same way as the balance loads, so a late answer from the first rules
        // request cannot overwrite the row built from the later one.
        final int load = ++mRulesLoads;
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success() && load == mRulesLoads) {
                    initCheckinRulesView(result.getList());
                }
            }
        });
    }

    private void initCheckinRulesView(JSONArray jsa) {
        // Clearing first makes a reload after check-in replace the row rather than append a second
        // one. A null or empty list leaves the row empty.
        mWeekList.removeAllViews();
        if (jsa == null || jsa.isEmpty()) {
            return;
        }
        for (int i = 0; i < jsa.size(); i++) {
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsa, i);

            View view = mInflater.inflate(R.layout.item_integral_week, null);
            // Children are read by position, so check_Monday_view in item_integral_week must keep
            // the title TextView, the points TextView and the ImageView as its first three
            // children, in that order, or these casts throw.
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.check_Monday_view);
            TextView titleV = (TextView) layout.getChildAt(0);
            TextView contentV = (TextView) layout.getChildAt(1);
            ImageView imgV = (ImageView) layout.getChildAt(2);

            titleV.setText(SafeJsonUtil.getString(jo, "title"));
            contentV.setText(SafeJsonUtil.getString(jo, "points"));

            boolean user_checked = SafeJsonUtil.getBoolean(jo, "user_checked");
            // A checked day turns its title red, gets the rounded white background and shows the
            // check icon in place of the points.
            if (user_checked) {
                titleV.setTextColor(mActivity.getResources().getColor(R.color.red_F85131));
                layout.setBackgroundResource(R.drawable.bg_white_rect_top_radius_3);
                imgV.setImageResource(R.drawable.icon_red_check);
                imgV.setVisibility(View.VISIBLE);
                contentV.setVisibility(View.GONE);
            } else {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            mWeekList.addView(view);
        }
    }

    // 每日 新手任务
    private void initTaskData() {
        Net net = new Net();
        net.setUrl("https://api.shop.example/api/v1/user/missions");
        // No sequence counter is kept here, because tasks are requested only once, from initView,
        // so there is never a stale answer to discard.
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    initTaskView(result.getRData());
                }
            }
        });
    }

    private void initTaskView(JSONObject dataJo) {
        // Clears old rows, then adds a section for each non-empty array, daily first and novice
        // second. If both arrays are missing or empty, the list stays blank.
        mTaskList.removeAllViews();
        //每日任务
        JSONArray dailyJsa = SafeJsonUtil.getJSONArray(dataJo, "daily");
        if (dailyJsa != null && !dailyJsa.isEmpty()) {
            // A zero-width view that serves as a 63 dp vertical gap above the section title.
            View view = new View(mActivity);
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(0, IUtil.dip2px(mActivity, 63));
            view.setLayoutParams(flp);
            mTaskList.addView(view);

            TextView titleTv = new TextView(mActivity);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTv.setLayoutParams(tlp);
            titleTv.setText(getString(R.string.daily_tasks));
            titleTv.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_dark_3));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleTv.getPaint().setFakeBoldText(true);
            mTaskList.addView(titleTv);

            for (int i = 0; i < dailyJsa.size(); i++) {
                JSONObject dailyJo = SafeJsonUtil.getJSONObjectFromArray(dailyJsa, i);
                MenuRelativeLayout menuLayout = new MenuRelativeLayout(mActivity);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuLayout.setLayoutParams(llp);
                menuLayout.setTextTitle(SafeJsonUtil.getString(dailyJo, "title"));
                String content = "已完成%s/%s次，奖励%s积分";
                int completedTimes = SafeJsonUtil.getInteger(dailyJo, "completed_times");
                int totalTimes = SafeJsonUtil.getInteger(dailyJo, "total_times");
                // Example: completed_times 1, total_times 3 and points 5 give 已完成1/3次，奖励5积分.
                menuLayout.setTextContent(String.format(content, completedTimes, totalTimes, SafeJsonUtil.getString(dailyJo, "points")));
                // The button hides once the count reaches the total, and also when the total is 0.
                // Below the total, the button shows 去完成.
                if (completedTimes >= totalTimes) {
                    menuLayout.setButtonVisibility(View.GONE);
                } else {
                    menuLayout.setButtonVisibility(View.VISIBLE);
                    menuLayout.setButtonText("去完成");
                }
                mTaskList.addView(menuLayout);
            }
        }


        //新手任务
        JSONArray newJsa = SafeJsonUtil.getJSONArray(dataJo, "new");
        // Built the same way as the daily section, under the novice title.
        if (newJsa != null && !newJsa.isEmpty()) {
            View view = new View(mActivity);
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(0, IUtil.dip2px(mActivity, 63));
            view.setLayoutParams(flp);
            mTaskList.addView(view);

            TextView titleTv = new TextView(mActivity);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTv.setLayoutParams(tlp);
            titleTv.setText(getString(R.string.novice_tasks));
            titleTv.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_dark_3));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleTv.getPaint().setFakeBoldText(true);
            mTaskList.addView(titleTv);

            for (int i = 0; i < newJsa.size(); i++) {
                JSONObject newJo = SafeJsonUtil.getJSONObjectFromArray(newJsa, i);
                MenuRelativeLayout menuLayout = new MenuRelativeLayout(mActivity);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuLayout.setLayoutParams(llp);
                menuLayout.setTextTitle(SafeJsonUtil.getString(newJo, "title"));
                String content = "已完成%s/%s次，奖励%s积分";
                int completedTimes = SafeJsonUtil.getInteger(newJo, "completed_times");
                int totalTimes = SafeJsonUtil.getInteger(newJo, "total_times");
                menuLayout.setTextContent(String.format(content, completedTimes, totalTimes, SafeJsonUtil.getString(newJo, "points")));
                if (completedTimes >= totalTimes) {
                    menuLayout.setButtonVisibility(View.GONE);
                } else {
                    menuLayout.setButtonVisibility(View.VISIBLE);
                    menuLayout.setButtonText("去完成");
                }
                mTaskList.addView(menuLayout);
            }
        }
    }


    @OnClick({R.id.button, R.id.icon_navi_back, R.id.integral_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Opens the shop entry page inside NormalWebActivity rather than in an external
                // browser.
                Intent it = new Intent(getActivity(), NormalWebActivity.class);
                it.putExtra("url", "http://mall.example/app/#shop/entry");
                it.putExtra("isInfoDetail", false);
                startActivity(it);
                break;
            case R.id.icon_navi_back:
                finish();
                break;
            case R.id.integral_tv:
                // Shows the check-in rules popup centred on the screen.
                IntegralSignRulePop pop = new IntegralSignRulePop(getActivity());
                pop.showCenter();
                break;
        }
    }

    //签到
    private void weekCheck() {
        Net net = new Net();
        net.setUrl("https://api.shop.example/api/v1/user/checkin");
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On failure nothing happens: no popup and no reload, so the week row and balance
                // keep what they showed before.
                if (result.success()) {
                    //签到成功

                    IntegralSignSuccessPop signSuccessPop = new IntegralSignSuccessPop(getActivity());
                    // The popup appears before the reloads go out. Their answers rebuild the week
                    // row and balance whenever they arrive.
                    signSuccessPop.showCenter();
                    //刷新签到列表数据
                    initCheckinRulesData();
                    getUserInfo();
                }
            }
        });
    }
}
