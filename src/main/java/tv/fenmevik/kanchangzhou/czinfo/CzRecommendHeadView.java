/*
 * Builds the header shown above the recommendation list: a top area with up to three government
 * accounts and a list of recommended posts. Each part is filled from its own request, fired once
 * when the view is constructed. Responses are rendered straight into the inflated layout. The
 * three account slots remember their hash_id so a click on an avatar opens that account's details,
 * and the ranking button opens the ranking screen. Recommended posts become data views chosen by
 * metas.list_template and stacked into listLayout.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.ranking.RankingActivity;
import tv.fenmevik.kanchangzhou.index.dataview.BigPicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.CardDataView;
import tv.fenmevik.kanchangzhou.index.dataview.SinglePicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.TextInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.ThreePicInfoDataView;

public class CzRecommendHeadView extends LinearLayout {

    private LayoutInflater mInflater;
    @BindView(R.id.top_layout)
    ConstraintLayout mTopLayout;
    @BindView(R.id.top_one_head)
    FrescoImageView mTopOneHead;
    @BindView(R.id.top_one_title)
    TextView mTopOneTitle;
    @BindView(R.id.top_one_hot_count)
    TextView mTopOneHotCount;
    @BindView(R.id.top_two_head)
    FrescoImageView mTopTwoHead;
    @BindView(R.id.top_two_title)
    TextView mTopTwoTitle;
    @BindView(R.id.top_two_hot_count)
    TextView mTopTwoHotCount;
    @BindView(R.id.top_three_head)
    FrescoImageView mTopThreeHead;
    @BindView(R.id.top_three_title)
    TextView mTopThreeTitle;
    @BindView(R.id.top_three_hot_count)
    TextView mTopThreeHotCount;
    @BindView(R.id.list_layout)
    LinearLayout listLayout;

    /**
     * Every constructor ends in the three-argument one, so an instance created in code or inflated
     * from XML inflates its layout and starts both requests.
     */
    public CzRecommendHeadView(Context context) {
        this(context, null);
    }

    public CzRecommendHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CzRecommendHeadView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children to this LinearLayout;
        // ButterKnife binds them before the requests start because the callbacks write into the
        // bound views.
        View view = mInflater.inflate(R.layout.view_cz_recommend_head, this);
        ButterKnife.bind(this, view);
        initListView();
        initGovernment();
    }

    /**
     * Fills the top area from the government accounts response: a failed request hides it, an
     * empty or missing list returns without changing its visibility, and a non-empty list shows it
     * and fills up to three slots.
     */
    private void initGovernment() {
        Net net = new Net();
        net.setUrl("https://api.example/api/timeline/government_accounts");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray jsa = result.getList();
                    if (jsa == null || jsa.isEmpty()) {
                        return;
                    }
                    mTopLayout.setVisibility(VISIBLE);
                    for (int i = 0; i < jsa.size(); i++) {
                        // Entries beyond the third are ignored.
                        if (i >= 3) {
                            break;
                        }
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsa, i);
                        // Slots are filled in reverse order: index 0 goes to the top_three views,
                        // 1 to top_two and 2 to top_one. For example, with accounts A, B, C,
                        // account C appears in the top_one slot and hashId1 holds its hash_id;
                        // with only A, just the top_three slot is filled.
                        if (i == 2) {
                            hashId1 = SafeJsonUtil.getString(jo, "hash_id");
                            mTopOneHead.loadView(SafeJsonUtil.getString(jo,"avatar"), R.color.image_def, true);
                            mTopOneTitle.setText(SafeJsonUtil.getString(jo, "title"));
                            mTopOneHotCount.setText(SafeJsonUtil.getString(jo, "hot"));
                        } else if (i == 1) {
                            hashId2 = SafeJsonUtil.getString(jo, "hash_id");
                            mTopTwoHead.loadView(SafeJsonUtil.getString(jo,"avatar"), R.color.image_def, true);
                            mTopTwoTitle.setText(SafeJsonUtil.getString(jo, "title"));
                            mTopTwoHotCount.setText(SafeJsonUtil.getString(jo, "hot"));
                        } else if (i == 0) {
                            hashId3 = SafeJsonUtil.getString(jo, "hash_id");
                            mTopThreeHead.loadView(SafeJsonUtil.getString(jo,"avatar"), R.color.image_def, true);
                            mTopThreeTitle.setText(SafeJsonUtil.getString(jo, "title"));
                            mTopThreeHotCount.setText(SafeJsonUtil.getString(jo, "hot"));
                        }
                    }
                } else {
                    mTopLayout.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Account ids for the three avatar slots, set from the government accounts response and null
     * until it arrives; hashId1 belongs to top_one_head, hashId3 to top_three_head.
     */
    private String hashId1, hashId2, hashId3;

    /**
     * On success the previous items are removed and each recommended post becomes a data view
     * added to listLayout; a failed request leaves the current items in place.
     */
    private void initListView() {
        Net net = new Net();
        net.setUrl("https://api.example/api/timeline/recommends");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    listLayout.removeAllViews();
                    JSONArray array = result.getList();
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(array, i);
                            // Tags each item with the same module name the timeline list uses.
                            jo.put("_moduleName", "czRecommend");
                            // The list_template mapping matches the timeline's: 1 and 2 use
                            // SinglePicInfoDataView, 3 BigPicInfoDataView, 4 ThreePicInfoDataView,
                            // 7 CardDataView, and any other value TextInfoDataView.
                            int itemType = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(jo, "metas"), "list_template");
                            View view;
                            if (1 == itemType) {
                                SinglePicInfoDataView dataView = new SinglePicInfoDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            } else if (2 == itemType) {
                                SinglePicInfoDataView dataView = new SinglePicInfoDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            } else if (3 == itemType) {
                                BigPicInfoDataView dataView = new BigPicInfoDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            } else if (4 == itemType) {
                                ThreePicInfoDataView dataView = new ThreePicInfoDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            } else if (7 == itemType) {
                                CardDataView dataView = new CardDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            } else {
                                TextInfoDataView dataView = new TextInfoDataView(getContext());
                                dataView.setData(jo);
                                view = dataView.getRootView();
                            }
                            listLayout.addView(view);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each avatar opens the account details with the hash_id stored for its slot, and the ranking
     * button opens RankingActivity; a slot whose account was never loaded passes a null hash_id.
     */
    @OnClick({R.id.all_rank_btn, R.id.top_one_head, R.id.top_three_head, R.id.top_two_head})
    public void onViewClicked(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.all_rank_btn:
                it = new Intent(getContext(), RankingActivity.class);
                getContext().startActivity(it);
                break;
            case R.id.top_one_head:
                it = new Intent(getContext(), FollowDetailsActivity.class);
                it.putExtra("hash_id", hashId1);
                getContext().startActivity(it);
                break;
            case R.id.top_two_head:
                it = new Intent(getContext(), FollowDetailsActivity.class);
                it.putExtra("hash_id", hashId2);
                getContext().startActivity(it);
                break;
            case R.id.top_three_head:
                it = new Intent(getContext(), FollowDetailsActivity.class);
                it.putExtra("hash_id", hashId3);
                getContext().startActivity(it);
                break;
        }
    }
}
