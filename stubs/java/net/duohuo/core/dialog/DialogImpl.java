// Stand-in for the duohuo core library's default dialogs (net.duohuo.core.dialog.DialogImpl).
package net.duohuo.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DialogImpl implements IDialog {

    @Override
    public Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton,
                             CharSequence positiveButton, DialogCallBack dialogCallBack) {
        return showDialog(context, title, content, negativeButton, positiveButton, true, dialogCallBack);
    }

    @Override
    public Dialog showDialog(Context context, CharSequence title, CharSequence content, CharSequence negativeButton,
                             CharSequence positiveButton, boolean cancelable, final DialogCallBack dialogCallBack) {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogCallBack != null) {
                    dialogCallBack.onClick(which);
                }
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setCancelable(cancelable).setPositiveButton(positiveButton, l);
        if (negativeButton != null) {
            b.setNegativeButton(negativeButton, l);
        }
        return b.show();
    }

    @Override
    public Dialog showItemDialog(Context context, CharSequence text, CharSequence[] items, final DialogCallBack dialogCallBack) {
        return new AlertDialog.Builder(context).setTitle(text).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogCallBack != null) {
                    dialogCallBack.onClick(which);
                }
            }
        }).show();
    }

    @Override
    public DialogFragment showProgress(Context context, CharSequence text) {
        return showProgress(context, null, text);
    }

    @Override
    public DialogFragment showProgress(Context context, CharSequence title, CharSequence text) {
        if (!(context instanceof Activity)) {
            return null;
        }
        ProgressFragment f = new ProgressFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("text", text);
        f.setArguments(args);
        f.show(((Activity) context).getFragmentManager(), "progress");
        return f;
    }

    @Override
    public void showToastShort(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static class ProgressFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog d = new ProgressDialog(getActivity());
            d.setTitle(getArguments().getCharSequence("title"));
            d.setMessage(getArguments().getCharSequence("text"));
            d.setIndeterminate(true);
            return d;
        }
    }
}
