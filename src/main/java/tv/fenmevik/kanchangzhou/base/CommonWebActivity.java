/*
 * Inflates common_web_activity through the base setContentView, which adds the navigator bar,
 * binds views and sizes the status-bar spacer.
 */
package tv.fenmevik.kanchangzhou.base;

import android.os.Bundle;

import tv.fenmevik.kanchangzhou.R;

public class CommonWebActivity extends CzinfoBaseActivity {

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_activity);
    }

}
