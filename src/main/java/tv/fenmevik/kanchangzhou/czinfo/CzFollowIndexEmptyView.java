/*
 * Shows a three-column grid of recommended accounts the user can tick and follow in one batch.
 * Construction inflates and binds the layout and sets up the adapter, then sysData fetches
 * recommendations into it; the change button repeats that fetch. The follow button posts the
 * selected hash ids to the subscription endpoint and, on success, tells the registered CallBack,
 * while the more button opens FollowListActivity.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.aliyunplayer.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.ListUtil;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.bean.BaseFollowBean;
import tv.fenmevik.kanchangzhou.czinfo.follow.FollowListActivity;
import tv.fenmevik.kanchangzhou.czinfo.person.PersonListViewAdapter;
import tv.fenmevik.kanchangzhou.czinfo.person.PersonNodeBean;

/**
 * 空数据时显示的布局
 */

public class CzFollowIndexEmptyView extends LinearLayout {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private final int itemCount = 3;
    private PersonListViewAdapter mAdapter;
    private CallBack mCallBack;

    public CzFollowIndexEmptyView(Context context) {
        this(context, null);
    }

    public CzFollowIndexEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CzFollowIndexEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // sysData must follow initView, since it returns early while mAdapter is still null.
        sysData();
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_cz_follow_empty_view, this);
        ButterKnife.bind(this, rootView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), itemCount));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(UIUtil.dip2px(getContext(), 20)));
        // Item width splits the screen minus four 20dp gaps over three columns: if 20dp is 60px on
        // a 1080px screen, (1080 - 240) / 3 = 280px.
        int viewWith = (UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(getContext(), 20) * ( 4)) / itemCount;
        mAdapter = new PersonListViewAdapter(getContext(), viewWith, new PersonListViewAdapter.OnItemClickCallBack<BaseFollowBean>() {
            @Override
            public void onClick(BaseFollowBean bean) {

            }

            @Override
            public void onListChange() {
                // Each selection change shows the current selection list as a toast.
                Toast.makeText(getContext(), mAdapter.getSelectList()+"", Toast.LENGTH_SHORT).show();
            }
        });
        mAdapter.setIsClick(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void followBatch(){
        if(mAdapter==null){
            return;
        }
        List<BaseFollowBean> nodeList = mAdapter.getSelectList();
        // An empty selection stops with a prompt to tick accounts first, before any request is
        // made.
        if (ListUtil.isEmpty(nodeList)) {
            ToastUtils.show(getContext(), "请先勾选关注");
            return;
        }
        String hash_ids = "";
        for (BaseFollowBean item : nodeList) {
            hash_ids += item.getHash_id()+",";
        }
        if (TextUtils.isEmpty(hash_ids)) {
            return;
        }
        // Each id is followed by a comma, so the last one is cut off: ids a and b give "a,b," and
        // then "a,b".
        hash_ids = hash_ids.substring(0,hash_ids.length()-1);
        Net net = new Net();
        net.showProgress(true);
        net.setUrl("https://api.newsapp.example/api/media_account/subscriptions");
        net.param("hash_ids",hash_ids);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On failure nothing further happens; followComplete runs only after a successful
                // follow.
                if (!result.success()){
                    return;
                }
                if (mCallBack != null) {
                    mCallBack.followComplete();
                }
            }
        });
    }

    private void sysData() {
        if(mAdapter==null){
            return;
        }
        Net net = new Net();
        net.setUrl("https://api.newsapp.example/api/timeline/recommend_accounts");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (!result.success()){
                    return;
                }
                // Each account is wrapped in a PersonNodeBean, and the new list replaces the
                // adapter's data.
                mAdapter.setData(handleData(result.getList(BaseFollowBean.class)));
            }
        });
    }

    private List<PersonNodeBean> handleData(List<BaseFollowBean> list){
        List<PersonNodeBean> handleList = new ArrayList<>();
        for (BaseFollowBean item:list){
            handleList.add(new PersonNodeBean(item,true));
        }
        return handleList;
    }

    /**
     * One handler serves the three buttons, chosen by view id.
     */
    @OnClick({R.id.follow, R.id.change, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.follow:
                followBatch();
                break;
            case R.id.change:
                sysData();
                break;

            case R.id.more:
                Intent intent = new Intent(getContext(), FollowListActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    public interface CallBack {
        void followComplete();
    }

    /**
     * Adds the given space only below each item.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;

        }
    }
}
