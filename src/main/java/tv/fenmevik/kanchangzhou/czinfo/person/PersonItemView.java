/*
 * A ConstraintLayout that inflates view_item_person into itself and shows one BaseFollowBean's
 * avatar, title and summary. Selection is display only: setClicked shows or hides the check image.
 * A tap on the content view passes the bean last given to setData to the callback from
 * setCallBack, if one is set.
 */
package tv.fenmevik.kanchangzhou.czinfo.person;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.bean.BaseFollowBean;

public class PersonItemView extends ConstraintLayout {
    @BindView(R.id.head)
    FrescoImageView mHeadI;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.rank)
    TextView mRank;
    @BindView(R.id.select)
    ImageView mSelectI;

    /**
     * Stays null until setData, so a tap before then passes null to the callback.
     */
    private BaseFollowBean mBean = null;
    private ICallBack mCallBack;

    private Context mContext;

    public void setCallBack(ICallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Both constructors reach initView, so creation from code and from XML inflate the same
     * layout.
     */
    public PersonItemView(Context context) {
        this(context, null);
    }

    public PersonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views directly under this
        // ConstraintLayout.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_item_person, this);
        ButterKnife.bind(this, contentView);
    }

    public void setViewWith(int viewWith) {
    }

    public void setData(BaseFollowBean bean) {
        this.mBean = bean;
        mHeadI.loadView(bean.getAvatar(), R.color.image_def, true);
        mName.setText(bean.getTitle());
        mRank.setText(bean.getSummary());
    }

    public void setClicked(boolean isClick) {
        mSelectI.setVisibility(isClick ? VISIBLE : GONE);
    }

    @OnClick(R.id.content)
    public void onViewClicked() {
        if (mCallBack != null) {
            mCallBack.onClick(mBean);
        }
    }

    /**
     * The tapped bean arrives typed as Object, so the receiver must cast it.
     */
    public interface ICallBack {
        void onClick(Object data);
    }
}
