/*
 * Shows the guide layout and waits for its enter button; tapping it starts the tab screen and
 * finishes the guide, so Back from the tabs does not return here.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * First-launch guide, shown once after the splash. Its enter button opens the tabs.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, IndexTabActivity.class));
                finish();
            }
        });
    }
}
