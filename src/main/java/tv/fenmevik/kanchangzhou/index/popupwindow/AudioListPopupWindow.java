/*
 * Bottom sheet listing audio items from a JSON array, with the item at index drawn in red. show
 * slides the inner layout up 150 dp while fading it in, and dismiss runs the reverse and closes
 * the window only when the slide ends. Tapping a row hands its position to the AudioSelectCallback
 * and then dismisses; the top area and the cancle view also dismiss.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

public class AudioListPopupWindow extends PopupWindow {

    Context mContext;
    /**
     * Each element is a JSON object whose "title" and "duration" fields fill one row.
     */
    JSONArray array;
    /**
     * Position of the row drawn in red.
     */
    int index;

    @BindView(R.id.listview)
    ListView listV;

    public AudioListPopupWindow(Context context, int index, JSONArray array) {
        super(LayoutInflater.from(context).inflate(
                R.layout.audio_list_popup_view, null),
                IUtil.getDisplayWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, getContentView());
        setFocusable(true);
        this.mContext = context;
        this.array = array;
        this.index = index;
        listV.setAdapter(new AudioListAdapeter());
        // The top area may be absent from the layout; when present, tapping it closes the popup.
        View topV = getContentView().findViewById(R.id.top);
        if(topV != null) {
            topV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View v = getContentView().findViewById(
                R.id.layout);
        // Without the inner layout the popup is shown without animation.
        if (v == null) {
            return;
        }
        ObjectAnimator
                .ofFloat(v, "translationY", IUtil.dip2px(Ioc.getApplicationContext(), 150), 0)
                .setDuration(200).start();
        ObjectAnimator.ofFloat(v, "alpha", 0, 1f).setDuration(200).start();
    }

    /**
     * The real close waits for the slide-down to end so the animation stays visible; without the
     * inner layout the window closes at once.
     */
    @OnClick({R.id.cancle})
    @Override
    public void dismiss() {
        View v = getContentView().findViewById(
                R.id.layout);
        if (v == null) {
            superDismiss();
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0,
                IUtil.dip2px(mContext, 150)).setDuration(200);
        // The fade runs on its own; only the slide's end triggers the close.
        ObjectAnimator.ofFloat(v, "alpha", 1f, 0)
                .setDuration(200).start();

        animator.addListener(new Animator.AnimatorListener() {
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

        animator.start();
    }

    /**
     * Lets the animation listener reach PopupWindow.dismiss, since dismiss itself is overridden to
     * animate first.
     */
    private void superDismiss() {
        super.dismiss();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's position, set as its tag in getView; this local shadows the index field.
            int index = (int) v.getTag();
            if (audioSelectCallback != null) {
                audioSelectCallback.onSelect(index);
            }
            dismiss();
        }
    };

    public class AudioListAdapeter extends BaseAdapter {

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return SafeJsonUtil.getJSONObjectFromArray(array, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call rather than reusing convertView.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.audio_list_popup_view_item, null);
            TextView titleV = (TextView) linearLayout.findViewById(R.id.title);
            titleV.setText(SafeJsonUtil.getString(getItem(position), "title"));
            titleV.setTextColor(position == index ? Color.parseColor("#F04040") : ContextCompat.getColor(mContext, R.color.grey_dark));
            TextView timeV = (TextView) linearLayout.findViewById(R.id.time);
            int time = SafeJsonUtil.getInteger(getItem(position), "duration");
            // Duration is in whole seconds, shown as minutes:seconds with the seconds padded to
            // two digits, e.g. 125 gives "2:05" and 60 gives "1:00".
            timeV.setText("时长：" + (time / 60) + ":" + (time % 60 < 10 ? "0" : "") + (time % 60));
            linearLayout.setOnClickListener(clickListener);
            // The tag carries the position to clickListener, which all rows share.
            linearLayout.setTag(position);
            return linearLayout;
        }
    }

    /**
     * Optional; when null, a row tap only closes the popup.
     */
    AudioSelectCallback audioSelectCallback;

    public void setAudioSelectCallback(AudioSelectCallback audioSelectCallback) {
        this.audioSelectCallback = audioSelectCallback;
    }

    public interface AudioSelectCallback {

        void onSelect(int index);
    }

}
