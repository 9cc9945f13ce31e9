/*
 * Shows a row with a title, a content line and a button. Their initial texts come from the
 * menuTitleText, menuContentText and menuButtonText attributes and can be changed later through
 * setters. Pressing the button opens IndexTabActivity with the extra from=sign and finishes the
 * current screen, so the view must be created with an Activity context.
 */
package tv.fenmevik.kanchangzhou.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenmevik.kanchangzhou.IndexTabActivity;
import tv.fenmevik.kanchangzhou.R;

public class MenuRelativeLayout extends RelativeLayout {
    private TextView titleTv;
    private TextView contentTv;
    private Button button;

    /**
     * Kept for the button handler, which starts an activity with it and then casts it to Activity.
     */
    private Context mContext;

    public MenuRelativeLayout(Context context) {
        this(context, null);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The layout is inflated without a parent and attached by addView at the end of init.
        View view = View.inflate(context, R.layout.view_menu_item, null);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.title_content);
        button = (Button) view.findViewById(R.id.button);

        // attrs is null when the one-argument constructor is used; the three strings then read as
        // null and the views start with empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuRelativeLayout);
        String title = typedArray.getString(R.styleable.MenuRelativeLayout_menuTitleText);
        String content = typedArray.getString(R.styleable.MenuRelativeLayout_menuContentText);
        String buttonText = typedArray.getString(R.styleable.MenuRelativeLayout_menuButtonText);
        // Recycled right after the three strings are read, as TypedArray requires.
        typedArray.recycle();

        titleTv.setText(title);
        contentTv.setText(content);
        button.setText(buttonText);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast below throws ClassCastException unless mContext is an Activity. The
                // current activity is finished right after the new one is started.
                Intent it = new Intent(mContext, IndexTabActivity.class);
                it.putExtra("from","sign");//是从签到页跳过去的
                mContext.startActivity(it);
                ((Activity) mContext).finish();
            }
        });

        this.addView(view);
    }

    public void setTextTitle(String textTitle) {
        titleTv.setText(textTitle);
    }

    /**
     * Returns the shown title, or an empty string when none is shown. getTextContent and
     * getButtonText follow the same rule for their views.
     */
    public String getTextTitle() {
        String title = "";
        if (!TextUtils.isEmpty(titleTv.getText().toString())) {
            title = titleTv.getText().toString();
        }
        return title;
    }

    public void setTextContent(String textContent) {
        contentTv.setText(textContent);
    }

    public String getTextContent() {
        String content = "";
        if (!TextUtils.isEmpty(contentTv.getText().toString())) {
            content = contentTv.getText().toString();
        }
        return content;
    }

    public void setButtonText(String buttonText) {
        button.setText(buttonText);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and affects only the button, not the title or
     * content.
     */
    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    public String getButtonText() {
        String buttonText = "";
        if (!TextUtils.isEmpty(button.getText().toString())) {
            buttonText = button.getText().toString();
        }

        return buttonText;
    }
}
