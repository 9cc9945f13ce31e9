/*
 * Shows a signed-in user's followed accounts as a header row and their subscribed posts as a paged
 * list, or an empty view when nothing is followed. On each resume, initView checks login, builds a
 * new DataPageAdapter for the subscription posts endpoint and attaches the lazily inflated header
 * once. getUserFollowData then fetches the subscriptions list. That response alone decides whether
 * emptyView or listV is visible; when there are subscriptions it rebuilds the header items and
 * calls listV.autoRefresh to load posts. The empty view's followComplete callback re-runs the
 * subscription fetch, so the screen can switch to the list before the next resume.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.follow.FollowListActivity;
import tv.fenmevik.kanchangzhou.present.UserLoginPresenter;

public class CzFollowIndexFragment extends Fragment {

    public static final String TAG = "CzFollowIndexFragment";

    private View view;
    @BindView(R.id.empty_view)
    CzFollowIndexEmptyView emptyView;
    @BindView(R.id.listview)
    MagListView listV;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated hierarchy is kept in view, so only the first call inflates and binds with
        // ButterKnife; later calls return the same instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cz_follow_index, null);
            ButterKnife.bind(this,view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initView runs on every resume and returns early when the user is not logged in, so a
        // logged-out user gets neither adapter nor header; when logged in it sets a new adapter on
        // the list each time.
        initView();
        // The subscription fetch fills mHeaderView, which initView inflates just above, so these
        // two calls must stay in this order.
        boolean isLogin = UserLoginPresenter.getInstance().checkLogin(getActivity());

        if (isLogin) {
            getUserFollowData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {

        boolean isLogin = UserLoginPresenter.getInstance().checkLogin(getActivity());

        if (!isLogin) {
            return;
        }

        // When the empty view reports followComplete, the subscriptions are fetched again and the
        // visibility of the empty view and list is decided anew.
        emptyView.setCallBack(new CzFollowIndexEmptyView.CallBack() {
            @Override
            public void followComplete() {
                getUserFollowData();
            }
        });

        getHeadView();

        // The default type passed here is overridden per item by the data builder below, which
        // writes _type into each raw JSON object before parsing.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://api.example/api/user/subscription_posts" ,"single_pic_info");
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                JSONArray array = result.getList();
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(array, i);
                        jo.put("_moduleName", "follow");
                        // Maps metas.list_template to a view type: 1 or 2 give single_pic_info, 3
                        // gives big_pic_info, any other value gives text_info; for example a post
                        // with list_template 3 is shown as a big picture item.
                        int itemType = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(jo, "metas"), "list_template");
                        if (1 == itemType || 2 == itemType) {
                            jo.put("_type", "single_pic_info");
                        } else if (3 == itemType) {
                            jo.put("_type", "big_pic_info");
                        } else {
                            jo.put("_type", "text_info");
                        }
                    }
                }
                // A response without a list yields an empty page instead of null.
                return array == null ? new ArrayList() : TypeBean.parseList(array.toJSONString(), JSONObject.class);
            }
        });

        adapter.next();
        listV.setAdapter(adapter);
        // The same header instance is reused across resumes, so this flag keeps it from being
        // added to the list again when initView runs a second time.
        if (!isAddHead) {
            listV.addHeader(mHeaderView);
            isAddHead = true;
        }
        // Sets the prompt text shown by the list's own empty view when the posts list has no
        // items.
        listV.getEmptyView().setContentText("去看看有没有喜欢的常州号吧");
    }

    //获取关注列表
    private void getUserFollowData() {

        // Fetches the user's subscriptions; a null or empty list shows the empty view, anything
        // else shows the post list.
        Net net = new Net();
        net.setUrl("https://api.example/api/user/subscriptions");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONArray jsa = result.getList();
                if (jsa == null || jsa.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    listV.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listV.setVisibility(View.VISIBLE);
                    // The header row is rebuilt from this response before autoRefresh reloads the
                    // posts list.
                    refreshHeadData(jsa);
                    listV.autoRefresh();
                }
            }
        });


    }



    /**
     * Header row holding the all-follow item and one avatar per followed account; inflated once by
     * getHeadView and refilled by refreshHeadData, which needs it to be non-null.
     */
    private View mHeaderView;
    /**
     * Passing true shows the empty view and hides the list, false does the reverse; the same
     * toggling getUserFollowData performs inline.
     */
    private void setFollowViewVisibility(boolean isShowAllFollow) {
        if (isShowAllFollow) {
            emptyView.setVisibility(View.VISIBLE);
            listV.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listV.setVisibility(View.VISIBLE);
        }
    }
    boolean isAddHead = false;

    // The header is added to the list only once, so it is inflated only once as well
    private void getHeadView() {
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.head_fragment_cz_follow_view, null);
        }
    }

    /**
     * Rebuilds the header row from scratch: old items are removed, an empty JSONObject is inserted
     * at index 0 of the passed array itself, and one item view is inflated for each non-null
     * entry. For example, a response with two subscriptions yields three items, the first being
     * the all-follow entry.
     */
    private void refreshHeadData(JSONArray jsa) {
        LinearLayout headLayout = mHeaderView.findViewById(R.id.head_layout);
        headLayout.removeAllViews();
        if (jsa == null) {
            jsa = new JSONArray();
        }
        JSONObject object = new JSONObject();
        jsa.add(0, object);
        for (int i = 0; i < jsa.size(); i++) {
            JSONObject jo = jsa.getJSONObject(i);
            if (jo == null) {
                continue;
            }

            final String hashId = SafeJsonUtil.getString(jo, "hash_id");
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_cz_follow_view, null);
            TextView name = itemView.findViewById(R.id.name);
            name.setText(SafeJsonUtil.getString(jo, "title"));
            FrescoImageView headImg = itemView.findViewById(R.id.head);
            headImg.loadView(SafeJsonUtil.getString(jo, "avatar"), R.color.image_def, true);
            // The inserted empty object is recognised here and gets the all-follow label and icon
            // in place of the title and avatar set above.
            if (jo.isEmpty()) {
                name.setText("关注全部");
                headImg.setImageResource(R.drawable.icon_follow_all);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The all-follow entry has no hash_id, so clicking it opens the full follow
                    // list; any account item opens its details with its hash_id.
                    if (!TextUtils.isEmpty(hashId)) {
                        Intent it = new Intent(getContext(), FollowDetailsActivity.class);
                        it.putExtra("hash_id", hashId);
                        getContext().startActivity(it);
                    } else {
                        Intent intent = new Intent(getContext(),FollowListActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
            headLayout.addView(itemView);
        }

    }
}
