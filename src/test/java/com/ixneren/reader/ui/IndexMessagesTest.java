/*
 * Checks how IndexActivity reacts to messages sent through the harness's broadcast. Each test
 * launches on the shelf, sends one or more message codes with their arg1 and obj, lets the looper
 * run, and then inspects views, preferences, dialogs, toasts or counts of requests that the test
 * server received. Several tests change which task-states file ReaderSite serves.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boring.novel.R;
import com.boring.stub.ReaderSite;
import com.ixneren.reader.ui.fragment.BookshelfFragment;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.manager.AccountManager;

import java.io.Serializable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexMessagesTest extends IndexHarness {

    @After
    public void serveRedDot() {
        ReaderSite.taskStates = "reader/task_states.json";
    }

    private int requests(String path) {
        return server.requests(path).size();
    }

    private int shelfCount() {
        BookshelfFragment shelf = (BookshelfFragment) activity.getSupportFragmentManager().findFragmentByTag("BOOKSHELF");
        // The grid holds one more entry than there are added books; in
        // shelfRefreshAndDownloadMessagesShowNewBooks, after i + 1 books it counts i + 2.
        return shelf.getGridView().getCount();
    }

    private Bitmap avatar() {
        // Casts the title bar image's drawable to BitmapDrawable; the test reads the bitmap width,
        // expecting 64 before an account avatar loads and 90 after.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.title_bar_left_image)).getDrawable()).getBitmap();
    }

    @Test
    public void redDotFollowsTheTaskStatesOnEachRefreshMessage() throws Exception {
        launchOnShelf();
        View dot = activity.findViewById(R.id.title_bar_red_dot);
        View tip = activity.findViewById(R.id.index_tab_xm_tip);
        // The default task states make the dot visible once the startup request returns, which is
        // why waitFor is used here.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        int[] messages = {4097, 4098, 4222, 4223};
        for (int i = 0; i < messages.length; i++) {
            // Even steps serve the empty task-states file and expect the dot gone, and odd steps
            // serve the default file and expect it back, so every one of the four codes must
            // trigger a fresh request.
            boolean none = i % 2 == 0;
            ReaderSite.taskStates = none ? "reader/task_states_none.json" : "reader/task_states.json";
            assertEquals(View.VISIBLE, tip.getVisibility());
            broadcast(messages[i], 0, null);
            waitFor(() -> dot.getVisibility() == (none ? View.GONE : View.VISIBLE));
        }
        // The tip was still visible before each broadcast, so it goes away only after the last
        // code, 4223.
        assertEquals(View.GONE, tip.getVisibility());
        // With red_dot_hidden set, a refresh message must send no task-states request and must
        // leave the dot visible, even though the served file would now hide it.
        GlobalApp.getInstance().getPreferences().edit().putBoolean("red_dot_hidden", true).apply();
        ReaderSite.taskStates = "reader/task_states_none.json";
        int asked = requests("/api/task/states");
        broadcast(4097, 0, null);
        assertEquals(asked, requests("/api/task/states"));
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void shelfRefreshAndDownloadMessagesShowNewBooks() throws Exception {
        launchOnShelf();
        // Before each code one more book is added, so each message must refresh the shelf by
        // exactly one entry.
        int[] messages = {4100, 4101, 4102, 4103};
        for (int i = 0; i < messages.length; i++) {
            addBook("100" + i, IBookbase.BookType.Type_IxneRen, "2099-12-31");
            // obj is the book id followed by a text that some codes show in a toast.
            broadcast(messages[i], 0, new String[] {"100" + i, "Text " + i});
            assertEquals(i + 2, shelfCount());
        }
        // The last message's text is the latest toast as is, while the text from 4102 (i = 2)
        // appears inside txt_book_download_finish.
        assertEquals("Text 3", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.txt_book_download_finish, "Text 2")));
    }

    @Test
    public void loadingEndsOnDeleteMoveAndDownloadDone() throws Exception {
        launchOnShelf();
        // Each of the three codes must dismiss a loading dialog that is showing; a book is
        // selected before every broadcast, and the selection must be empty after the last one.
        for (int what : new int[] {4202, 4210, 4199}) {
            activity.showLoading("wait");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            BookshelfManager.select(addBook("1001", IBookbase.BookType.Type_IxneRen, "2099-12-31"));
            broadcast(what, 0, null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(0, BookshelfManager.getSelectedCount());
    }

    /**
     * Compares request counts before and after one broadcast. The user and task-states counts are
     * awaited because they arrive asynchronously, and the config count is checked once those are
     * reached.
     */
    private void assertReloads(int what, Serializable obj, int user, int config, int tasks) throws Exception {
        int u = requests("/api/user"), c = requests("/api/config"), t = requests("/api/task/states");
        broadcast(what, 0, obj);
        waitFor(() -> requests("/api/user") == u + user && requests("/api/task/states") == t + tasks);
        assertEquals(c + config, requests("/api/config"));
    }

    @Test
    public void accountMessagesReloadUserDataConfigAndTasks() throws Exception {
        launchOnShelf();
        assertReloads(4104, null, 1, 1, 0);
        assertReloads(4105, null, 1, 1, 0);
        // 4206 with true reloads the user and asks for task states twice, while with false only
        // the user is reloaded.
        assertReloads(4206, true, 1, 0, 2);
        assertReloads(4206, false, 1, 0, 0);
    }

    @Test
    public void recordTimeIsReset() throws Exception {
        launchOnShelf();
        // record_time is seeded with a nonzero value so that the reset to 0 is visible; the -1
        // default tells a removed key apart from a reset.
        GlobalApp.getInstance().getPreferences().edit().putLong("record_time", 5L).apply();
        broadcast(4209, 0, null);
        assertEquals(0L, GlobalApp.getInstance().getPreferences().getLong("record_time", -1L));
    }

    @Test
    public void avatarComesFromTheAccountAndReloadsOn4221() throws Exception {
        launchOnShelf();
        // Setting the account's avatarUrl to the test server's cover makes 4221 reload the title
        // image, which the test expects to be 90 pixels wide instead of 64.
        waitFor(() -> avatar().getWidth() == 64);
        AccountManager.getInstance().setAccount(new JSONObject().put("avatarUrl", server.base() + "/files/cover.png"));
        broadcast(4221, 0, null);
        waitFor(() -> avatar().getWidth() == 90);
    }

    @Test
    public void bookUpdateShowsTheBanner() throws Exception {
        launchOnShelf();
        // arg1 is the count that appears in parentheses after txt_book_update_yes, and obj is a
        // book detail URL.
        broadcast(4227, 3, "http://reader.ixneren.example/book/detail.html?id=1001");
        TextView banner = (TextView) activity.findViewById(android.R.id.content).findViewWithTag("book_update_banner");
        assertEquals(activity.getString(R.string.txt_book_update_yes) + " (3)", banner.getText().toString());
    }
}
