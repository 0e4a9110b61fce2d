/*
 * Checks that CommonUtil's private checkDebuggable reads the application's debuggable flag, by
 * calling it through reflection after changing the package's flags.
 */
package com.talletia.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void debuggableFollowsTheDebuggableFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // FLAG_SYSTEM is cleared as well, so checkDebuggable sees a debuggable, non-system
        // application.
        info.flags = (info.flags | ApplicationInfo.FLAG_DEBUGGABLE) & ~ApplicationInfo.FLAG_SYSTEM;

        // isDebuggable holds the value checkDebuggable gave when the class loaded, before this test
        Method check = CommonUtil.class.getDeclaredMethod("checkDebuggable");
        check.setAccessible(true);
        assertTrue((Boolean) check.invoke(null));
    }
}
