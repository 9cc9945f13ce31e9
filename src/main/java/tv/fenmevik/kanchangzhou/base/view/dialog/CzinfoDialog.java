/*
 * Implements the dialog hooks of the core library's DialogImpl with this app's own widgets. Both
 * message overloads build a MsgDialog, give it button labels, clear its window background, show it
 * and return it. showProgress attaches a UIProgressFragment through the Activity's fragment
 * manager, and showItemDialog shows a MsgItemDialog with a fixed title.
 */
package tv.fenmevik.kanchangzhou.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.DialogImpl;

public class CzinfoDialog extends DialogImpl{
    @Override
    public Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton, CharSequence positiveButton, DialogCallBack dialogCallBack) {
        MsgDialog msgDialog = new MsgDialog(context, title,content, dialogCallBack);
        // setButtons must run before show(), because MsgDialog copies the labels into its views
        // only in onCreate, which show triggers.
        msgDialog.setButtons(negativeButton, positiveButton);
        // A transparent window background means only the inflated layout is drawn, without the
        // platform's default dialog frame.
        msgDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        msgDialog.show();
        return msgDialog;
    }

    @Override
    public Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton, CharSequence positiveButton, boolean iscancle, DialogCallBack dialogCallBack) {
        // iscancle decides whether back or an outside tap dismisses this dialog.
        MsgDialog msgDialog = new MsgDialog(context, title,content,iscancle, dialogCallBack);
        msgDialog.setButtons(negativeButton, positiveButton);
        msgDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        msgDialog.show();
        return msgDialog;
    }

    @Override
    public DialogFragment showProgress(Context context, CharSequence title, CharSequence text) {
        try {
            UIProgressFragment d = new UIProgressFragment();
            d.setMsg(text);
            // The context must be an Activity, and the message text doubles as the fragment tag;
            // any failure, such as a non-Activity context or null text, ends in the null return
            // below.
            d.show(((Activity) context).getFragmentManager(), text.toString());
            return d;
        } catch (Exception|Error e) {

        }
        return null;
    }

   @Override
    public Dialog showItemDialog(Context context, CharSequence text, CharSequence[] items, DialogCallBack dialogCallBack) {
        MsgItemDialog d = new MsgItemDialog(context, "提示", text,items,dialogCallBack);
        d.show();
        return d;
    }
}
