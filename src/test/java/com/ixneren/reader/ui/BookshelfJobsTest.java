package com.ixneren.reader.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boring.novel.R;
import com.ixneren.reader.ui.fragment.BookshelfFragment;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.reader.ui.view.drag.BookshelfGridView;
import com.ixneren.readerapi.beans.IBookbase.BookType;
import com.ixneren.readerapi.beans.ShelfAddItem;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.file.BookFileUtil;
import com.ixneren.readerapi.network.UrlManager;
import com.stub.billing.BillingService;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bookshelf's jobs on IndexActivity, through its views and touches on its BookshelfLayout. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfJobsTest extends IndexHarness {

    private ShelfItemBook book(String id) {
        return addBook(id, BookType.Type_IxneRen, null);
    }

    private static BookDataManager store() {
        return BookDataManager.getInstance();
    }

    private BookshelfGridView grid() {
        // The main shelf grid belongs to the fragment tagged "BOOKSHELF", while an open group
        // shows its books in the separate shelf_group_grid.
        return ((BookshelfFragment) activity.getSupportFragmentManager().findFragmentByTag("BOOKSHELF")).getGridView();
    }

    private BookshelfGridView groupGrid() {
        return (BookshelfGridView) activity.findViewById(R.id.shelf_group_grid);
    }

    private View tile(ShelfItem item) {
        // Returns null once the item is no longer on the main shelf, which the delete, move and
        // drag tests rely on.
        return grid().findItemView(item);
    }

    private void tap(ShelfItem item) throws Exception {
        int p = grid().getPosition(item);
        // performItemClick takes the view, the position and an id, and the position is passed as
        // the id too.
        grid().performItemClick(grid().getItemView(p), p, p);
        idle();
    }

    /** A touch on the shelf layout at (fx, fy) of the view's size. */
    private void touch(int action, View view, float fx, float fy) throws Exception {
        // The event goes to the shelf layout, not to the tile, so the view's spot is converted to
        // the layout's coordinates: fx 0.1 hits the left tenth of the view, and 0.5 hits its
        // centre.
        View shelf = activity.findViewById(R.id.index_main_layout);
        int[] v = new int[2];
        int[] s = new int[2];
        view.getLocationInWindow(v);
        shelf.getLocationInWindow(s);
        long t = SystemClock.uptimeMillis();
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                v[0] - s[0] + fx * view.getWidth(), v[1] - s[1] + fy * view.getHeight(), 0));
        idle();
    }

    /** A long press on the item's tile, then the finger lifted. */
    private void press(ShelfItem item) throws Exception {
        touch(MotionEvent.ACTION_DOWN, tile(item), .5f, .5f);
        touch(MotionEvent.ACTION_UP, tile(item), .5f, .5f);
    }

    /** A long press on one tile, the finger resting on a spot of the target, then lifted. */
    private void drag(View from, View to, float fx, float fy) throws Exception {
        touch(MotionEvent.ACTION_DOWN, from, .5f, .5f);
        for (int i = 0; i < 3; i++) {
            touch(MotionEvent.ACTION_MOVE, to, fx, fy);
        }
        // The lifting spot on the target chooses the drop: the tests use the centre to merge or
        // join, and the left edge at 0.1 to reorder.
        touch(MotionEvent.ACTION_UP, to, fx, fy);
    }

    /** Launches on a shelf holding a group "G" of the books and opens the group. */
    private ShelfGroup openGroup(ShelfItemBook... books) throws Exception {
        // The group is created in the store before launch, so the shelf shows it from the start.
        ShelfGroup group = store().createGroup("G", Arrays.asList(books));
        launchOnShelf();
        tap(group);
        return group;
    }

    private AlertDialog dialog(String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, so tests can assert that a dialog was not
        // shown.
        return null == f ? null : (AlertDialog) f.getDialog();
    }

    private void button(String tag, int which) throws Exception {
        dialog(tag).getButton(which).performClick();
        idle();
    }

    private Intent started() {
        // Each call takes the next started intent off the shadow's queue, so two calls in a row
        // return different intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void download() throws Exception {
        // Download sits behind the More option, so both options are clicked.
        click(R.id.opt_more);
        click(R.id.opt_download);
    }

    @Test
    public void tapOpensTheBookPage() throws Exception {
        ShelfItemBook book = book("1001");
        launchOnShelf();
        tap(book);
        // Outside select mode, a tap opens the book page URL with ACTION_VIEW.
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(UrlManager.getBookUrl("1001"), open.getDataString());
    }

    @Test
    public void expiredBookAsksUntilIgnored() throws Exception {
        ShelfItemBook book = addBook("1002", BookType.Type_IxneRen, "2000-01-01");
        launchOnShelf();
        tap(book);
        assertEquals("本书版权已于2000-01-01到期", shadowOf(dialog("ConfirmDialog")).getMessage());
        // Accepting opens the page but does not stop the prompt, because the next tap asks again.
        button("ConfirmDialog", BUTTON_POSITIVE);
        assertEquals(UrlManager.getBookUrl("1002"), started().getDataString());
        tap(book);
        // The negative button also opens the page and stops later prompts, as the third tap shows.
        button("ConfirmDialog", BUTTON_NEGATIVE);
        assertEquals(UrlManager.getBookUrl("1002"), started().getDataString());
        tap(book);
        assertNull(dialog("ConfirmDialog"));
        assertEquals(UrlManager.getBookUrl("1002"), started().getDataString());
    }

    @Test
    public void txtBookDownloadsOnlyOncePaidThenOpensTheFile() throws Exception {
        ShelfItemBook book = addBook("1003", BookType.Type_Txt, null);
        launchOnShelf();
        tap(book);
        button("PayDialog", BUTTON_POSITIVE);
        // Without a purchase, accepting the pay dialog only shows the unfinished-purchase toast
        // and requests nothing from /api/book.
        assertEquals("购买未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/api/book").isEmpty());
        // setPaid marks the book as bought, and the finally block resets it so later tests start
        // unpaid.
        BillingService.setPaid("1003", true);
        try {
            tap(book);
            button("PayDialog", BUTTON_POSITIVE);
            // The download finishes in the background, and the toast naming the book signals that
            // it is done.
            waitFor(() -> "《Book 1003》下载完成".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BillingService.setPaid("1003", false);
        }
        // Once the local file exists, a tap opens it as text/plain instead of asking to pay.
        tap(book);
        Intent open = started();
        assertEquals(Uri.fromFile(BookFileUtil.getBookFile("1003")), open.getData());
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void groupOpensWithItsBooksAndCloses() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        ShelfGroup group = openGroup(a, b);
        View layout = activity.findViewById(R.id.index_group_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The open group's grid holds exactly its two books.
        assertEquals(2, groupGrid().getChildCount());
        assertNotNull(groupGrid().findItemView(b));
        // Clicking the group layout itself closes the group, and later the back press closes it as
        // well.
        layout.performClick();
        idle();
        assertEquals(View.GONE, layout.getVisibility());
        tap(group);
        assertTrue(layout.isShown());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void longPressEntersSelectModeTitleSelectsAllOrNoneFinishOrAnotherTabLeaves() throws Exception {
        ShelfItemBook a = book("1001");
        book("1002");
        launchOnShelf();
        // A long press selects only the pressed book and turns the title bar into select-all and
        // finish buttons.
        press(a);
        assertEquals(Arrays.asList(a), BookshelfManager.getSelectedBooks());
        assertEquals("全选", text(R.id.title_bar_left_text));
        assertEquals("完成", text(R.id.title_bar_right_text));
        assertTrue(activity.findViewById(R.id.index_select_opt_menu_widget).isShown());
        // The left title button switches between selecting all books (two here) and none, and its
        // text follows.
        click(R.id.title_bar_left);
        assertEquals(2, BookshelfManager.getSelectedCount());
        assertEquals("取消", text(R.id.title_bar_left_text));
        click(R.id.title_bar_left);
        assertEquals(0, BookshelfManager.getSelectedCount());
        assertEquals("全选", text(R.id.title_bar_left_text));
        // Finishing hides the option menu and clears the check marks.
        click(R.id.title_bar_right_text);
        assertFalse(activity.findViewById(R.id.title_bar_right_text).isShown());
        assertFalse(activity.findViewById(R.id.index_select_opt_menu_widget).isShown());
        assertEquals(View.GONE, tile(a).findViewById(R.id.shelf_item_check).getVisibility());
        press(a);
        // Switching to another tab also leaves select mode, and the return to the shelf shows the
        // selection cleared.
        click(R.id.index_tab_paihang);
        assertFalse(activity.findViewById(R.id.title_bar_right_text).isShown());
        assertFalse(activity.findViewById(R.id.index_select_opt_menu_widget).isShown());
        click(R.id.index_tab_bookshelf);
        assertEquals(View.GONE, tile(a).findViewById(R.id.shelf_item_check).getVisibility());
        assertEquals(0, BookshelfManager.getSelectedCount());
    }

    @Test
    public void deleteRemovesBooksAndTheirFilesOnlyWhenAsked() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        File fileA = BookFileUtil.getBookFile("1001");
        File fileB = BookFileUtil.getBookFile("1002");
        fileA.getParentFile().mkdirs();
        assertTrue(fileA.createNewFile() && fileB.createNewFile());
        launchOnShelf();
        press(a);
        // Tapping a selected book unselects it, so deleting with nothing selected only shows a
        // toast.
        tap(a);
        click(R.id.opt_delete);
        assertEquals("请先选择书籍", ShadowToast.getTextOfLatestToast());
        tap(a);
        click(R.id.opt_delete);
        button("DeleteDialog", BUTTON_POSITIVE);
        // The delete shows a ProgressDialog while it runs in the background, and waitFor waits for
        // it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        waitFor(() -> !loading.isShowing());
        assertNull(store().getBook("1001"));
        assertNull(tile(a));
        // Without the local-file option ticked, the book leaves the shelf but its file stays.
        assertTrue(fileA.exists());
        tap(b);
        click(R.id.opt_delete);
        // Ticking delete_dialog_local makes the second delete remove the file as well.
        dialog("DeleteDialog").findViewById(R.id.delete_dialog_local).performClick();
        button("DeleteDialog", BUTTON_POSITIVE);
        waitFor(() -> store().getShelfItems().isEmpty());
        assertFalse(fileB.exists());
    }

    @Test
    public void moveIntoANewGroupThenIntoAnExistingOne() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        launchOnShelf();
        press(a);
        click(R.id.opt_move);
        ((EditText) dialog("MoveDialog").findViewById(R.id.move_dialog_name)).setText("Fav");
        // With a name typed, item 0 creates the group "Fav" and moves the selected book into it.
        shadowOf(dialog("MoveDialog")).clickOnItem(0);
        idle();
        ShelfGroup fav = store().getGroups().get(0);
        assertEquals("Fav", fav.getName());
        assertNull(tile(a));
        tap(b);
        click(R.id.opt_move);
        // Now that Fav exists, item 0 moves b into Fav, after a, leaving Fav as the only item on
        // the shelf.
        shadowOf(dialog("MoveDialog")).clickOnItem(0);
        idle();
        assertEquals(Arrays.asList(a, b), store().getGroups().get(0).getData());
        assertEquals(Arrays.asList(fav), store().getShelfItems());
        // The group tile shows its name and its book count in full-width parentheses.
        assertEquals("Fav（2）", ((TextView) tile(fav).findViewById(R.id.shelf_item_name)).getText().toString());
    }

    @Test
    public void shareStartsTheChooserAndReportsThePlatform() throws Exception {
        ShelfItemBook a = book("1001");
        launchOnShelf();
        press(a);
        click(R.id.opt_more);
        click(R.id.opt_share);
        // Choosing item 4 starts a chooser wrapping an ACTION_SEND with the book name and its page
        // URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idle();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Book 1001 " + UrlManager.getBookUrl("1001"), send.getStringExtra(Intent.EXTRA_TEXT));
        // The report is sent in the background, so waitFor polls for the single "2001" report,
        // whose query holds sub=1-29.
        waitFor(() -> reports("2001").size() == 1);
        assertTrue(reports("2001").get(0).contains("sub=1-29"));
    }

    @Test
    public void wifiDownloadSkipsMonthlyAndTxtBooksThenLeavesSelectMode() throws Exception {
        ShelfItemBook a = book("1001");
        // Book 1002 is built with baoYue set to true, which makes it a monthly-package book.
        store().addOrUpdateBook(new ShelfItemBook("1002", "Book 1002", null, "Author", BookType.Type_IxneRen, true));
        addBook("1003", BookType.Type_Txt, null);
        launchOnShelf();
        network(ConnectivityManager.TYPE_WIFI, 0);
        press(a);
        click(R.id.title_bar_left);
        // Select all picks three books, yet only 1001 is requested later, because the monthly and
        // TXT books are skipped.
        assertEquals(3, BookshelfManager.getSelectedCount());
        download();
        waitFor(() -> "《Book 1001》下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the download, the selection clears and the option menu hides.
        waitFor(() -> BookshelfManager.getSelectedCount() == 0);
        assertEquals(1, server.requests("/api/book").size());
        assertEquals("id=1001", server.requests("/api/book").get(0).getQuery());
        assertFalse(activity.findViewById(R.id.index_select_opt_menu_widget).isShown());
    }

    @Test
    public void downloadNeedsANetworkAndAsksOn2gOnly() throws Exception {
        ShelfItemBook a = book("1001");
        launchOnShelf();
        // A null active network means no connection, so the download only shows a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        press(a);
        download();
        assertEquals("没有网络，无法下载", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        download();
        // On LTE the download starts without asking.
        assertNull(dialog("ConfirmDialog"));
        waitFor(() -> server.requests("/api/book").size() == 1);
        waitFor(() -> BookshelfManager.getSelectedCount() == 0);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // The finished download left select mode, so the book is pressed again.
        press(a);
        download();
        // On EDGE the download asks first and requests nothing until the user accepts.
        assertEquals("当前是2G网络，下载会消耗较多流量，确定下载吗？", shadowOf(dialog("ConfirmDialog")).getMessage());
        assertEquals(1, server.requests("/api/book").size());
        button("ConfirmDialog", BUTTON_POSITIVE);
        waitFor(() -> server.requests("/api/book").size() == 2);
    }

    @Test
    public void addTileOpensAddBookDialogOutsideSelectModeOnly() throws Exception {
        ShelfItemBook a = book("1001");
        launchOnShelf();
        // A new ShelfAddItem finds the shelf's add tile, because items are equal when their class
        // and id match.
        tap(new ShelfAddItem());
        button("AddBookDialog", BUTTON_NEGATIVE);
        assertNull(dialog("AddBookDialog"));
        press(a);
        tap(new ShelfAddItem());
        // In select mode the add tile opens nothing.
        assertNull(dialog("AddBookDialog"));
    }

    @Test
    public void dragReordersTheShelf() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        ShelfItemBook c = book("1003");
        launchOnShelf();
        // Dropping a on the left edge of c moves a to c's place and shifts the books in between to
        // the left, so a, b, c becomes b, c, a.
        drag(tile(a), tile(c), .1f, .5f);
        assertEquals(Arrays.asList(b, c, a), store().getShelfItems());
    }

    @Test
    public void bookOnBookMakesAGroupBookOnGroupJoinsGroupNeverMerges() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        ShelfItemBook c = book("1003");
        ShelfItemBook d = book("1004");
        launchOnShelf();
        // A centre drop of a on b makes a group in b's place that holds the target first, then the
        // dragged book.
        drag(tile(a), tile(b), .5f, .5f);
        ShelfGroup group = store().getGroups().get(0);
        assertEquals(Arrays.asList(b, a), group.getData());
        assertEquals(Arrays.asList(group, c, d), store().getShelfItems());
        // A book dropped on a group is added to the end of the group.
        drag(tile(c), tile(group), .5f, .5f);
        assertEquals(Arrays.asList(b, a, c), store().getGroups().get(0).getData());
        // A group dropped on a book never merges: the two trade places, and the group keeps its
        // three books.
        drag(tile(group), tile(d), .5f, .5f);
        assertEquals(Arrays.asList(d, group), store().getShelfItems());
        assertEquals(3, store().getGroups().get(0).getData().size());
    }

    @Test
    public void dragOffTheOpenGroupPutsTheBookOnTheShelf() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        ShelfGroup group = openGroup(a, b);
        // Dragging a book out of the open group onto the title bar closes the group and puts the
        // book at the end of the shelf.
        drag(groupGrid().findItemView(a), activity.findViewById(R.id.index_title_bar), .5f, .5f);
        assertEquals(View.GONE, activity.findViewById(R.id.index_group_layout).getVisibility());
        assertEquals(Arrays.asList(group, a), store().getShelfItems());
        assertEquals(Arrays.asList(b), store().getGroups().get(0).getData());
        assertNotNull(tile(a));
    }

    @Test
    public void insideAnOpenGroupADropReordersTheGroupInsteadOfMerging() throws Exception {
        ShelfItemBook a = book("1001");
        ShelfItemBook b = book("1002");
        ShelfItemBook c = book("1003");
        openGroup(a, b, c);
        // Inside the open group, a centre drop puts a after b and makes no new group.
        drag(groupGrid().findItemView(a), groupGrid().findItemView(b), .5f, .5f);
        assertEquals(1, store().getGroups().size());
        assertEquals(Arrays.asList(b, a, c), store().getGroups().get(0).getData());
    }
}
