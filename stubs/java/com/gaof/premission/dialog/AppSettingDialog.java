// Stand-in for the com.gaof permission helper's AppSettingDialog: an alert whose positive button opens this app's system settings page.
package com.gaof.premission.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingDialog {
    private final AlertDialog mDialog;

    private AppSettingDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final Activity mActivity;
        private String mTitle, mRationale, mPositive = "OK", mNegative = "Cancel";
        private DialogInterface.OnClickListener mCancelListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositive = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegative = text;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public AppSettingDialog build() {
            return new AppSettingDialog(new AlertDialog.Builder(mActivity)
                    .setTitle(mTitle)
                    .setMessage(mRationale)
                    .setNegativeButton(mNegative, mCancelListener)
                    .setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", mActivity.getPackageName(), null)));
                        }
                    })
                    .create());
        }
    }
}
