// Stand-in for the duohuo core library's dialog service (net.duohuo.core.dialog.IDialog).
package net.duohuo.core.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;

public interface IDialog {

    Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton,
                      CharSequence positiveButton, DialogCallBack dialogCallBack);

    Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton,
                      CharSequence positiveButton, boolean cancelable, DialogCallBack dialogCallBack);

    Dialog showItemDialog(Context context, CharSequence text, CharSequence[] items, DialogCallBack dialogCallBack);

    DialogFragment showProgress(Context context, CharSequence text);

    DialogFragment showProgress(Context context, CharSequence title, CharSequence text);

    void showToastShort(Context context, String text);
}
