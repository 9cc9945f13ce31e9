/*
 * A menu pop that lists options in a vertical RecyclerView backed by PopListAdapter. The
 * constructor runs initView, which creates the adapter, so setData works only after construction.
 * setData either takes ready-made beans or builds them from strings. Tapping an item passes its
 * bean to the callback and dismisses; cancel only dismisses.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.PopListAdapter;
import tv.fenmevik.kanchangzhou.bean.PopListBean;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;

/**
 * @Description // 菜单弹框
 */

public class SelectListPopWindow extends BasePopWindow {
    PopListAdapter mPopListAdapter;

    @BindView(R.id.rv)
    RecyclerView rv;

    private ICallBack mCallBack;

    public SelectListPopWindow(Activity context) {
        super(context);
        initView();
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_select_list, null);
    }

    @Override
    public void initView() {
        super.initView();
        // The item callback reads mCallBack at click time, so setCallBack may be called before or
        // after setData.
        mPopListAdapter = new PopListAdapter(mContext, new PopListAdapter.OnItemClickCallBack() {
            @Override
            public void onClick(PopListBean bean) {
                if (mCallBack != null) {
                    mCallBack.onClick(bean);
                }
                // The pop closes after an item tap even when no callback is set.
                dismiss();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mPopListAdapter);
    }

    public void setData(List<PopListBean> list) {
        mPopListAdapter.setData(list);
    }

    public void setData(String[] arr){
        // A null array is ignored and keeps the previous list. An empty array replaces it with an
        // empty list.
        if(arr==null){
            return;
        }
        List<PopListBean> list = new ArrayList<>();
        for(int i=0;i< arr.length;i++){
            PopListBean bean = new PopListBean();
            bean.setName(arr[i]);
            // The id is the position as a string: ["A","B"] gives ids "0" and "1", so callers can
            // map a tapped bean back to its array index.
            bean.setId(""+i);
            list.add(bean);
        }
        mPopListAdapter.setData(list);
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    @OnClick(R.id.cancel)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                 dismiss();
                break;
        }
    }

    public interface ICallBack {
        void onClick(PopListBean bean);
    }
}
