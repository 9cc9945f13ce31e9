/*
 * Shows a list of choices under a title and a hint text, one row per entry of items, plus a cancel
 * view that only dismisses. Rows are inflated in onCreate, and each is tagged with its index. One
 * shared listener reads that tag and passes the index to the callback. show and dismiss catch any
 * Exception or Error and call System.gc() instead of rethrowing.
 */
package tv.fenmevik.kanchangzhou.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class MsgItemDialog extends AlertDialog {

    Context context;

    CharSequence title;
    CharSequence tips;
    CharSequence[] items;

    DialogCallBack dialogCallBack;

    public MsgItemDialog(Context context, CharSequence title, CharSequence tips, CharSequence[] items, DialogCallBack dialogCallBack) {
        super(context);
        this.context = context;
        this.title = title;
        this.tips = tips;
        this.items = items;
        this.dialogCallBack = dialogCallBack;
    }

    //1.定义监听
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            dialogCallBack.onClick(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_item_msg);
        TextView tipV = (TextView) findViewById(R.id.tips);
        tipV.setText(tips);
        TextView titleV = (TextView) findViewById(R.id.title);
        titleV.setText(title);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout choicelayout = (LinearLayout) findViewById(R.id.choicelayout);
        //2.for循环加载子视图
        for (int i = 0; i < items.length; i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_text, null);
            TextView textView = (TextView) item.findViewById(R.id.text);
            textView.setText(items[i]);
            choicelayout.addView(item);
            //3.设置监听和绑定数据
            item.setOnClickListener(itemClick);
            // The tag holds the boxed index that itemClick unboxes. Setting it after the listener
            // is fine because it is read only on click.
            item.setTag(i);
            IUtil.touchAlpha(item);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception | Error e) {
            System.gc();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception | Error e) {
            System.gc();
        }
    }
}
