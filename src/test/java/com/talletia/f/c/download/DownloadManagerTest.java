package com.talletia.f.c.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.talletia.f.c.db.DownloadDao;
import com.talletia.sdk.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void cancelledTaskIsStoredAsPausedForTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest holds no meta-data; AppContext reads "marketinfo" from it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                new Bundle();
        AppContext.init(app);
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask task = new DownloadTask("http://127.0.0.1/game.apk", 42);
        task.setTitle("game");
        task.setPriority(13);
        task.setTotalSize(100);
        task.setDownloadedSize(40);
        manager.saveToDatabase(task);

        manager.cancel(42, task.getUrl());

        DownloadTask stored = (DownloadTask) new DownloadDao().getAll().get("http://127.0.0.1/game.apk");
        assertEquals(17, stored.getPriority());
        assertEquals("game", stored.getTitle());
        assertEquals(40, stored.getDownloadedSize());
        assertEquals(100, stored.getTotalSize());
    }
}
