package tv.fenmevik.kanchangzhou;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void robolectricReadsTheAaptResources() {
        assertEquals(35, Build.VERSION.SDK_INT);
        // the pinned id of the bugly R file resolves in the apk aapt made
        assertEquals(com.tencent.bugly.nativecrashreport.R.string.app_name, R.string.app_name);
        assertEquals("看常州", RuntimeEnvironment.getApplication().getString(0x7f0e00a6));
    }
}
