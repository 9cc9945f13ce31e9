/*
 * Shows a bottom sheet listing the comments for one item, with controls to write a comment or
 * share. The constructor picks the layout, endpoint and row type from type and isAudioPlay. It
 * then starts loading the first page through a DataPageAdapter, and each loaded page updates the
 * count label. A comment posted through CommentPop notifies the ICallBack and refreshes the list.
 * show() and dismiss() slide and fade the panel, and the window closes only after the slide-out
 * ends.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.pop.CommentPop;

public class CommentPopupWindow extends PopupWindow {

    @BindView(R.id.listview)
    MagListView listView;
    @BindView(R.id.count)
    TextView countT;

    private final Context mContext;
    private CzSharePop czSharePop;
    private ICallBack mCallBack;
    String id;
    int type;
    boolean isAudioPlay = false;

    public CommentPopupWindow(Context context, int type, String id) {
        this(context, type, id, false);
    }

    /**
     * The context must be an Activity, because it is cast both when building the adapter and when
     * opening CommentPop. isAudioPlay selects the white layout and, for non-community items, the
     * white row type.
     */
    public CommentPopupWindow(Context context, int type, String id, boolean isAudioPlay) {
        super(LayoutInflater.from(context).inflate(isAudioPlay ? R.layout.comment_list_popup_wight_view : R.layout.comment_list_popup_view, null),
                IUtil.getDisplayWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        ButterKnife.bind(this, getContentView());
        mContext = context;
        this.id = id;
        this.type = type;
        this.isAudioPlay = isAudioPlay;
        setFocusable(true);
        // Type 1 uses the community post endpoint with its own row type; every other type uses the
        // article endpoint. The id fills the %s placeholder.
        String rootUrl = "https://news.example/api/v1/article/%s/comments";
        String dataViewType;
        if (type == 1) {
            rootUrl = "https://community.example/api/post/%s/comments";
            dataViewType = "cz_comment_item";
        } else {
            dataViewType = ((isAudioPlay) ? "comment_white_item" : "comment_item");
        }
        DataPageAdapter dataPageAdpater = new DataPageAdapter((Activity) context, String.format(rootUrl, id), dataViewType);
        // Runs after each page load. Type 0 reads meta.total from the data object. Any other type
        // reads meta.pagination.total from the whole response object. The label is set to that
        // number, so a total of 12 shows 12, and CZUtil.setCountView is then applied to it.
        dataPageAdpater.addOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int totalPage) {
                Result result = task.getResult();
                if (type == 0) {
                    int total = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(result.getData(), "meta"), "total");
                    countT.setText("" + total);
                } else {
                    int total = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(result.jo, "meta"), "pagination"), "total");
                    countT.setText("" + total);
                }
                CZUtil.setCountView(countT);
            }
        });
        // The first page request starts before the adapter is attached to the list.
        dataPageAdpater.next();
        listView.setAdapter(dataPageAdpater);
        listView.setEmptyViewType(3);
        // Optional area above the panel; tapping it runs the animated dismiss.
        View topV = getContentView().findViewById(R.id.top);
        if (topV != null) {
            topV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setSharePop(CzSharePop czSharePop) {
        this.czSharePop = czSharePop;
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = getContentView().findViewById(R.id.layout);
        if (v == null)
            return;
        ObjectAnimator.ofFloat(v, "translationY", IUtil.dip2px(mContext, 150), 0).setDuration(200).start();
        ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(200).start();
    }

    /**
     * Writing a comment opens CommentPop for the same type and id. On success the owner's callback
     * runs first, then autoRefresh reloads the list so the new comment and count appear.
     */
    @OnClick({R.id.ll_pop_comment, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_pop_comment:
                final CommentPop commentPop = new CommentPop((Activity) mContext, type, id);
                commentPop.setCallBack(new CommentPop.ICallBack() {
                    @Override
                    public void onSuccess() {
                        if (mCallBack != null) {
                            mCallBack.onSuccess();
                        }
                        listView.autoRefresh();
                    }
                });
                commentPop.show();
                break;
            // Sharing works only after setSharePop has been called; otherwise a toast says sharing
            // is not supported yet.
            case R.id.share:
                if (czSharePop != null) {
                    czSharePop.show();
                } else {
                    ToastUtils.show(mContext, "暂不支持分享");
                }
                break;
        }
    }

    /**
     * Mirrors show(): the panel slides 150dp down and fades out over 200 ms. The window closes in
     * the slide animation's end listener. Without a panel view it closes at once.
     */
    @Override
    public void dismiss() {
        View v = getContentView().findViewById(R.id.layout);
        if (v == null) {
            superDismiss();
            return;
        }
        final ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0, IUtil.dip2px(mContext, 150)).setDuration(200);

        ObjectAnimator.ofFloat(v, "alpha", 1, 0).setDuration(200).start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        anim.start();
    }

    /**
     * Skips the animated override, so the end listener closes the window instead of starting
     * another slide-out.
     */
    private void superDismiss() {
        super.dismiss();
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    public interface ICallBack {
        void onSuccess();
    }
}
