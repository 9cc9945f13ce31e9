/*
 * Builds its whole layout in code in onCreate: a centred vertical panel on a translucent dark
 * background, with a spinner and, when a message was given, white text below it. The window
 * background is made transparent so only the panel shows.
 */
package tv.fenmevik.kanchangzhou.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Non-cancelable spinner with an optional message under it.
 */
public class UIProgressDialog extends Dialog {
    private CharSequence mMsg;

    public UIProgressDialog(Activity context, CharSequence msg) {
        super(context);
        mMsg = msg;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title bar is dropped
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This converts 16dp to pixels. At density 2.0 it gives 32px, and the message gets half of
        // that, 16px, above it.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(getContext()));
        // A null or empty message adds no text view, which leaves just the spinner.
        if (!TextUtils.isEmpty(mMsg)) {
            TextView msgT = new TextView(getContext());
            msgT.setText(mMsg);
            msgT.setTextColor(Color.WHITE);
            msgT.setPadding(0, pad / 2, 0, 0);
            layout.addView(msgT);
        }
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
