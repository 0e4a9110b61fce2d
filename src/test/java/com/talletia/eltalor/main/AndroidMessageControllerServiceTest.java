/*
 * Sends AndroidMessageControllerService the showNetErrorToast intent with ToastType 0. It then
 * checks that the latest toast carries the network-unreachable string. The service is built with
 * the intent, created and started once, and ShadowToast records the text shown.
 */
package com.talletia.eltalor.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talletia.eltalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidMessageControllerServiceTest {
    @Test
    public void netErrorIntentShowsUnreachableToast() {
        Intent intent = new Intent("com.talletia.EltaLor.EltaLorService.showNetErrorToast").putExtra("ToastType", 0);
        Robolectric.buildService(AndroidMessageControllerService.class, intent).create().startCommand(0, 1);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_unreachable),
                ShadowToast.getTextOfLatestToast());
    }
}
