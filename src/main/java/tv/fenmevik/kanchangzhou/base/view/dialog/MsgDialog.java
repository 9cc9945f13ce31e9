/*
 * Shows a message dialog with an optional title, content and up to two text buttons, built from a
 * layout on first show. Text given through the constructors, setButtons and setContent is copied
 * into the views only in onCreate, so it must be set before show(). Each button dismisses first
 * and then reports DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE to the callback. show and
 * dismiss catch any Exception or Error and call System.gc() instead of rethrowing.
 */
package tv.fenmevik.kanchangzhou.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.duohuo.core.dialog.DialogCallBack;

import tv.fenmevik.kanchangzhou.R;

public class MsgDialog extends AlertDialog {


    Context mContext;

    TextView titleV;
    TextView contentV;
    public TextView confirmV;
    public TextView cancelV;
    CharSequence title;

    CharSequence content;
    /**
     * These defaults apply when setButtons is never called; a null or empty label hides that
     * button.
     */
    CharSequence negativeButton = "取消";
    CharSequence positiveButton = "确定";
    DialogCallBack dialogCallBack;

    public MsgDialog(Context context, CharSequence title, CharSequence content, DialogCallBack dialogCallBack) {
        super(context);
        this.mContext = context;
        this.content = content;
        this.title = title;
        this.dialogCallBack = dialogCallBack;
    }
    public MsgDialog(Context context, CharSequence title, CharSequence content,boolean iscancle, DialogCallBack dialogCallBack) {
        super(context);
        this.mContext = context;
        this.content = content;
        this.title = title;
        this.dialogCallBack = dialogCallBack;
        // Back and outside taps close this dialog only when iscancle is true.
        setCancelable(iscancle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_msg);
        contentV = (TextView) findViewById(R.id.content);
        titleV = (TextView) findViewById(R.id.title);
        // An empty title leaves the view's existing text in place; the same holds for content
        // below.
        if(!TextUtils.isEmpty(title)){
            titleV.setText(title);
        }
        cancelV = (TextView) findViewById(R.id.cancel);
        confirmV = (TextView) findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(content)) {
            contentV.setText(content);
        }
        // Visibility follows the label, e.g. setButtons(null, text) hides the cancel view and
        // shows only the confirm view.
        boolean hasPositionButton = !TextUtils.isEmpty(positiveButton);
        confirmV.setVisibility(hasPositionButton ? View.VISIBLE : View.GONE);
        confirmV.setText(positiveButton);

        boolean hasNegativeButton = !TextUtils.isEmpty(negativeButton);

        cancelV.setVisibility(hasNegativeButton ? View.VISIBLE : View.GONE);
        cancelV.setText(negativeButton);
        cancelV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the callback sees this dialog already
                // closing.
                dismiss();
                if (dialogCallBack != null)
                    dialogCallBack.onClick(DialogInterface.BUTTON_NEGATIVE);
            }
        });
        confirmV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogCallBack != null)
                    dialogCallBack.onClick(DialogInterface.BUTTON_POSITIVE);
            }
        });
        // Without a callback the cancel view is hidden even when it has a label, and the confirm
        // view then only dismisses.
        if (dialogCallBack == null){
            cancelV.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only when called before the first show(), since onCreate reads these fields
     * once.
     */
    public void setButtons(CharSequence negativeButton, CharSequence positiveButton) {
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception|Error e) {
            System.gc();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception|Error e) {
            System.gc();
        }
    }

    /**
     * The same timing rule as setButtons applies: content set after the first show is not
     * displayed.
     */
    public void setContent(String content){
        this.content = content;
    }
}
