// Stand-in for the duohuo core library's dialog callback (net.duohuo.core.dialog.DialogCallBack).
package net.duohuo.core.dialog;

public interface DialogCallBack {

    /** which: DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE, or the picked item index. */
    void onClick(int which);
}
