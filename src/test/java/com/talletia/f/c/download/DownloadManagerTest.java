/*
 * Tests DownloadManager against the Robolectric application. One test saves a task, cancels it and
 * reads the stored row back through a new DownloadDao. The other adds a listener from a second
 * thread while a notification round is blocked inside a callback, and checks that the round still
 * ends.
 */
package com.talletia.f.c.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.talletia.f.c.db.DownloadDao;
import com.talletia.f.c.model.Callback;
import com.talletia.f.c.model.Event;
import com.talletia.sdk.core.AppContext;

import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void cancelledTaskIsStoredAsPausedForTheNextStart() {
        // AppContext is initialised before any DownloadManager or DownloadDao is made here.
        Application app = RuntimeEnvironment.getApplication();
        // the manifest holds no meta-data; AppContext reads "marketinfo" from it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                new Bundle();
        AppContext.init(app);
        // not the shared instance: one made in an earlier test keeps that test's database
        DownloadManager manager = new DownloadManager();
        // The task is keyed by this URL, the key used to read it back below, and by id 42.
        DownloadTask task = new DownloadTask("http://127.0.0.1/game.apk", 42);
        task.setTitle("game");
        // Status 13 is saved with 40 of 100 bytes; after cancel the stored status must be 17 while
        // title and sizes stay unchanged.
        task.setStatus(13);
        task.setTotalSize(100);
        task.setDownloadedSize(40);
        manager.saveToDatabase(task);

        manager.cancel(42, task.getUrl());

        // A new DownloadDao reads from the database, so the values are those cancel wrote, not
        // fields of the task object in memory.
        DownloadTask stored = (DownloadTask) new DownloadDao().getAll().get("http://127.0.0.1/game.apk");
        assertEquals(17, stored.getStatus());
        assertEquals("game", stored.getTitle());
        assertEquals(40, stored.getDownloadedSize());
        assertEquals(100, stored.getTotalSize());
    }

    @Test
    public void listenerAddedDuringANotificationRoundWaitsForIt() throws Exception {
        DownloadManager manager = new DownloadManager();
        // Passes this manager's addListener and notifyChanged to the shared helper.
        addWhileNotifying(manager::addListener, () -> manager.notifyChanged(new Event()));
    }

    /** Adds a listener from a second thread while a first listener's callback runs; the round must end cleanly. */
    public static void addWhileNotifying(Consumer<Callback> add, Runnable round) throws Exception {
        CountDownLatch inRound = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The first listener signals that the round has reached it, then holds the round open for
        // up to 5 s until released.
        Callback first = e -> {
            inRound.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException x) {
            }
        };
        add.accept(first);
        FutureTask<Void> notifying = new FutureTask<>(round, null);
        new Thread(notifying).start();
        // Waits until the round is inside the first callback before starting the second add.
        inRound.await(5, TimeUnit.SECONDS);
        Thread adder = new Thread(() -> add.accept(e -> { }));
        adder.start();
        // Spins until the adder is blocked on a monitor or has already finished; either way the
        // round is released next.
        while (adder.isAlive() && adder.getState() != Thread.State.BLOCKED) {
            Thread.yield();
        }
        release.countDown();
        // The round must end within 5 s; get rethrows anything it threw, wrapped in
        // ExecutionException, and times out if it hangs.
        notifying.get(5, TimeUnit.SECONDS);
        adder.join();
        // Keeps the first listener strongly reachable up to here, so it cannot be collected while
        // the round still uses it.
        Reference.reachabilityFence(first);
    }
}
