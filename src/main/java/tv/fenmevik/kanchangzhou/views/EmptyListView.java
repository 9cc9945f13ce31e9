/*
 * Stands in for an empty list and switches among five preset combinations of image, message and
 * button text. The presets sit in mList in the same order as the EmptyViewType constants, and
 * setViewType uses a type value directly as the list index. Butter Knife binds the three child
 * views after inflation. A button click reports the current type to ICallBack, so the host can
 * react to each case. When the view becomes visible without a network, it switches to the
 * no-network preset by itself.
 */
package tv.fenmevik.kanchangzhou.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.utils.NetWatchdog;

import java.util.ArrayList;
import java.util.List;

import tv.fenmevik.kanchangzhou.R;

/**
 * 列表为空时填充视图（支持切换样式）
 */
public class EmptyListView extends LinearLayout {

    /**
     * Each constant is an index into mList, so its value must match the position at which initData
     * adds its preset.
     */
    public interface EmptyViewType {
        /**
         * 暂无数据视图
         */
        int NO_DATA = 0;

        /**
         * 查询超时视图
         */
        int TIME_OUT = 1;

        /**
         * 无网络视图
         */
        int NO_WIFI = 2;

        /**
         * 暂无评论
         */
        int NO_COMMON = 3;

        /**
         * 搜索无结果
         */
        int NO_SEARCH = 4;
    }

    /**
     * This field is optional; without it, button clicks do nothing.
     */
    ICallBack mCallBack;
    /**
     * Only initData fills this list, with five entries, one per EmptyViewType constant.
     */
    List<EmptyViewBean> mList;

    /**
     * 默认填充样式（暂无数据）
     */
    int mCurrentViewType = EmptyViewType.NO_DATA;

    public EmptyListView(Context context) {
        this(context, null);
    }

    public EmptyListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both other constructors chain to this one, so every instance is inflated and bound
        // exactly once here.
        initView();
    }

    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_button)
    TextView mEmptyButton;

    private void initView() {
        // With this as the root, the content is attached directly to this layout, and the returned
        // view is this layout itself.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_empty, this);
        // Binding must come before setViewType, because bindView writes to the bound fields.
        ButterKnife.bind(this, contentView);
        initData();
        setViewType(mCurrentViewType);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing and reusing the list keeps a repeated call from duplicating the five presets.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.add(new EmptyViewBean(R.drawable.icon_empty_nodata, "还没有数据，先逛逛别的吧", "逛一逛"));
        mList.add(new EmptyViewBean(R.drawable.icon_empty_timeout, "查询超时！", "刷 新"));
        mList.add(new EmptyViewBean(R.drawable.icon_empty_nowifi, "网络短路！", "刷 新"));
        // This preset's button text is set to an empty string; the button itself is not hidden.
        mList.add(new EmptyViewBean(R.drawable.icon_empty_nocommon, "暂时没有人写过评价呢", ""));
        mList.add(new EmptyViewBean(R.drawable.icon_empty_nosearch, "换个关键词试试", "返回"));
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the no-network case is handled here. When a network is present, the current preset
        // stays as it was.
        if (visibility == VISIBLE) {
            if (!NetWatchdog.hasNet(getContext())) {
                setViewType(EmptyViewType.NO_WIFI);
            }
        }
    }

    public void setViewType(int viewType) {
        // The type is stored before the range check. A value of 5 or more is therefore still
        // reported by the click callback, while the display keeps its previous preset.
        mCurrentViewType = viewType;
        if (mList == null || mList.size() <= viewType) {
            return;
        }
        EmptyViewBean bean = mList.get(viewType);
        bindView(bean.getImgRes(), bean.getContent(), bean.getBtn());
    }

    /**
     * 设置回调监听
     *
     * @param callBack
     */
    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 设置内容文本
     *
     * @param content 文本
     */
    public void setContentText(String content) {
        // Only the NO_DATA preset's text is rewritten, but the visible text changes immediately
        // whatever type is showing. A later setViewType(NO_DATA) shows the new text again.
        mList.get(EmptyViewType.NO_DATA).setContent(content);
        mEmptyText.setText(content);
    }

    /**
     * 绑定视图数据
     *
     * @param imgRes  图片资源
     * @param content 文本内容
     * @param btn     按钮文本
     */
    private void bindView(int imgRes, String content, String btn) {
        // A resource id of zero or less leaves the previous image in place.
        if (imgRes > 0) {
            mEmptyImage.setImageResource(imgRes);
        }
        mEmptyText.setText(content);
        mEmptyButton.setText(btn);
    }

    @OnClick(R.id.empty_button)
    public void onViewClicked() {
        if (mCallBack != null) {
            // Reports the type last passed to setViewType, including the automatic NO_WIFI switch.
            mCallBack.onClick(mCurrentViewType);
        }
    }

    /**
     * 回调接口
     */
    public interface ICallBack {
        /**
         * 响应点击事件
         */
        void onClick(int viewType);
    }

    /**
     * Holds one preset. setContent lets setContentText rewrite the no-data message.
     */
    private class EmptyViewBean {
        int imgRes;
        String content;
        String btn;

        public EmptyViewBean(int imgRes, String content, String btn) {
            this.imgRes = imgRes;
            this.content = content;
            this.btn = btn;
        }

        public int getImgRes() {
            return imgRes;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }
    }

}
