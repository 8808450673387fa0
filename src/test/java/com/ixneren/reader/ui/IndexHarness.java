/*
 * Provides the shared JUnit setup for Robolectric tests of IndexActivity. Before each test a
 * StubServer is started with the reader config. After each test the activity, if one was launched
 * and is not yet destroyed, is paused, stopped and destroyed, and then the server is stopped.
 * Subclasses call launch or launchOnShelf first, because broadcast, network, click and idle all
 * read the activity field that launch sets. Each action helper ends with idle, waitFor repeats
 * idle until a condition holds, and reports narrows the server's recorded requests to one
 * statistics code.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.boring.stub.ReaderSite;
import com.boring.stub.StubServer;
import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.reader.ui.util.AppPreferences;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfItemBook;

import java.io.Serializable;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the stand-in servers, then IndexActivity as the app starts it, for each test. */
public abstract class IndexHarness {
    protected StubServer server;
    protected ActivityController<IndexActivity> controller;
    protected IndexActivity activity;

    @Before
    public void startServer() throws Exception {
        // The path is assigned again before every test because the field is static, and a test
        // that points it at another file would otherwise pass that file on to the next test.
        ReaderSite.config = "reader/config.json";
        server = StubServer.start();
    }

    @After
    public void stop() {
        // controller is null when a test never launched, and a test may already have destroyed the
        // activity itself, so pausing again is skipped in both cases.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected IndexActivity launch(Intent intent) throws Exception {
        // setup drives the activity through create, start, resume and visible before the looper is
        // idled for the first time.
        controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** A later launch, which opens on the bookshelf. */
    protected IndexActivity launchOnShelf() throws Exception {
        // A nonzero last launch time marks the run as a later launch; with none stored, launch
        // opens on the boutique tab instead, as firstLaunchOpensBoutiqueLaterOnesTheShelf checks.
        AppPreferences.getInstance().setLastLaunchTime(1L);
        return launch(new Intent());
    }

    protected ShelfItemBook addBook(String id, IBookbase.BookType type, String copyrightEnd) {
        // The cover points at the test server, so loading it produces a recorded request to
        // /files/cover.png.
        ShelfItemBook book = new ShelfItemBook(id, "Book " + id, server.base() + "/files/cover.png", "Author", type, false);
        BookDataManager.getInstance().addOrUpdateBook(book);
        BookDataManager.getInstance().updateBookInfoMesg(new BookInfoMesg(id, copyrightEnd));
        return book;
    }

    /** Sends a message the way the app's other parts do: MessageCenter's broadcast. */
    protected void broadcast(int what, int arg1, Serializable obj) throws Exception {
        // The extras what, arg1 and obj carry the fields that MessageCenter's broadcast uses, and
        // obj must be Serializable to fit in the intent.
        activity.sendBroadcast(new Intent(MessageCenter.getReceiverAction())
                .putExtra("what", what).putExtra("arg1", arg1).putExtra("obj", obj));
        idle();
    }

    protected void network(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    protected void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The queries of the statistics reports with this code that the reader server received. */
    protected List<String> reports(String code) {
        // Only the query string of each recorded URI is kept, so a match looks like
        // code=2044&sub=1-2.
        return server.requests("/api/report").stream().map(URI::getQuery)
                .filter(q -> q.contains("code=" + code)).collect(Collectors.toList());
    }

    /** Runs the main looper (with its clock) and the background work for about 1.2 s. */
    protected void idle() throws Exception {
        // Twelve rounds of 100 ms give 1.2 s of looper clock, and each 20 ms real sleep lets
        // background threads post their results for the next round to run.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows at most 100 idle rounds, which is about 120 s of looper time.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
        }
        // The condition is checked once more so that a timeout fails the test with an assertion
        // error.
        assertTrue(condition.call());
    }
}
