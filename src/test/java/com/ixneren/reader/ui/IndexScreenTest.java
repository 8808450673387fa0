/*
 * Drives IndexActivity's main screen through its views and intents. It covers tab clicks that
 * switch the fragments found by tag, the sliding menu and its content scaling, the night-mode
 * light button, the order in which back is handled, the exit rules, intent flags that route URLs,
 * a quick-tap sequence and the dialog shown at startup. The helpers find a tab's WebView as the
 * first child of the fragment's root view. They use Robolectric shadows to read loaded URLs, web
 * history and started activities, and each test launches before calling them.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.boring.novel.R;
import com.boring.stub.ReaderSite;
import com.ixneren.reader.ui.fragment.BookshelfFragment;
import com.ixneren.reader.ui.fragment.RankFragment;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadConfig;
import com.ixneren.reader.ui.view.drag.BookshelfGridView;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.network.UrlManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest extends IndexHarness {

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String url(Fragment web) {
        return shadowOf(web(web)).getLastLoadedUrl();
    }

    private WebView web(Fragment web) {
        // Assumes the fragment's root view is a ViewGroup whose first child is the WebView.
        return (WebView) ((ViewGroup) web.getView()).getChildAt(0);
    }

    private void back() throws Exception {
        activity.onBackPressed();
        idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // started intent or null, as leftAccountNoneAndNotifyFlags relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensBoutiqueLaterOnesTheShelf() throws Exception {
        // No last launch time is stored, so this first launch shows the boutique page and never
        // creates the shelf fragment.
        launch(new Intent());
        assertTrue(fragment("BOUTIQUE").isVisible());
        assertEquals(UrlManager.getBookStoreIndexUrl(), url(fragment("BOUTIQUE")));
        assertNull(fragment("BOOKSHELF"));
        // The first launch must itself store what makes the relaunch a later launch, so the second
        // launch opens on the shelf.
        controller.pause().stop().destroy();
        launch(new Intent());
        assertTrue(fragment("BOOKSHELF").isVisible());
        assertNull(fragment("BOUTIQUE"));
    }

    @Test
    public void eachTabShowsItsPageHighlightsAndReports() throws Exception {
        launchOnShelf();
        View tip = activity.findViewById(R.id.index_tab_xm_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        int[] tabs = {R.id.index_tab_jingpin, R.id.index_tab_mianfei, R.id.index_tab_paihang, R.id.index_tab_fenlei,
                R.id.index_tab_bookshelf};
        String[] tags = {"BOUTIQUE", "FREE", "RANK", "CLASSIFY", "BOOKSHELF"};
        String[] urls = {UrlManager.getBookStoreIndexUrl(), UrlManager.getLimitFreeUrl(), UrlManager.getRankingUrl(),
                UrlManager.getClassifyUrl()};
        for (int i = 0; i < tabs.length; i++) {
            // One 2044 report exists before any click, so after tab i there are i + 2 of them.
            // Report i + 1 has sub 1-((i + 1) % 5 + 1): the boutique tab (i = 0) gives 1-2 and the
            // shelf tab (i = 4) gives 1-1.
            final int reported = i + 2;
            click(tabs[i]);
            for (int j = 0; j < tabs.length; j++) {
                // Exactly the clicked tab's fragment is visible and only its button is selected; a
                // fragment never created is null and counts as not visible.
                assertEquals(i == j, fragment(tags[j]) != null && fragment(tags[j]).isVisible());
                assertEquals(i == j, activity.findViewById(tabs[j]).isSelected());
            }
            // The shelf is last in tabs and has no URL, so only the four web tabs check their
            // loaded page.
            if (i < urls.length) {
                assertEquals(urls[i], url(fragment(tags[i])));
            }
            waitFor(() -> reports("2044").size() == reported);
            assertEquals("code=2044&sub=1-" + ((i + 1) % 5 + 1), reports("2044").get(i + 1));
        }
        // Once every tab has been visited, the tab tip is hidden and the shelf's new-tip flag is
        // cleared.
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(BookshelfManager.hasNewTip());
    }

    @Test
    public void titleButtonOpensAndClosesTheMenuAndASlideScalesTheContent() throws Exception {
        launchOnShelf();
        SlidingMenu menu = activity.getSlidingMenu();
        View content = menu.getContent();
        click(R.id.title_bar_left);
        assertTrue(menu.isMenuShowing());
        // An open menu scales the content to 0.65 on both axes and moves it left.
        assertEquals(0.65f, content.getScaleX(), 0.001f);
        assertEquals(0.65f, content.getScaleY(), 0.001f);
        assertTrue(content.getTranslationX() < 0);
        waitFor(() -> !reports("2200").isEmpty());
        click(R.id.title_bar_left);
        assertFalse(menu.isMenuShowing());
        assertEquals(1f, content.getScaleX(), 0.001f);
        // width is how far a drag can travel, the menu width minus the slide frame offset.
        // Dragging a quarter of it from x = 10 should scale the content by a quarter of the 0.35
        // range, to about 0.9125.
        int width = menu.getWidth() - activity.getResources().getDimensionPixelOffset(R.dimen.rv4_left_slide_frame_offset);
        long t = 0;
        float[] xs = {10, 40, 10 + width / 4f};
        for (int i = 0; i < 3; i++) {
            // Events are 20 ms apart at y = 200; the first is a down and the rest are moves.
            menu.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        }
        assertEquals(1 - 0.35f / 4, content.getScaleX(), 0.01f);
    }

    @Test
    public void closingTheMenuOverARankPageScrollingSidewaysKeepsSlidingOff() throws Exception {
        launchOnShelf();
        click(R.id.index_tab_paihang);
        SlidingMenu menu = activity.getSlidingMenu();
        // Closing the menu while the rank page reports sideways scrolling must leave menu sliding
        // disabled.
        menu.showMenu(false);
        ((RankFragment) fragment("RANK")).setScrolling(true);
        menu.showContent(false);
        assertFalse(menu.isSlidingEnabled());
    }

    @Test
    public void lightButtonShowsInNightStyleAndSwitchesToDay() throws Exception {
        // read_style 1 starts the activity in the style that shows the light button, and the click
        // must switch the style to 0.
        GlobalApp.getInstance().getPreferences().edit().putInt("read_style", 1).apply();
        launchOnShelf();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Brightness is dimmed first so that the click's reset to BRIGHTNESS_OVERRIDE_NONE can be
        // observed.
        lp.screenBrightness = 0.1f;
        activity.getWindow().setAttributes(lp);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.index_light_btn).getVisibility());
        click(R.id.index_light_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.index_light_btn).getVisibility());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(0, ReadConfig.getStyle());
        waitFor(() -> reports("2004").contains("code=2004&sub=4-62"));
    }

    @Test
    public void backLeavesSelectModeThenWebHistoryThenTheTabThenAsksBeforeExit() throws Exception {
        addBook("1001", IBookbase.BookType.Type_IxneRen, "2099-12-31");
        launchOnShelf();
        BookshelfGridView grid = ((BookshelfFragment) fragment("BOOKSHELF")).getGridView();
        // A long click on the first book enters select mode, which shows the title bar's right
        // text; the first back leaves that mode and clears the selection.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar_right_text).getVisibility());
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar_right_text).getVisibility());
        assertEquals(0, BookshelfManager.getSelectedCount());
        click(R.id.index_tab_jingpin);
        // Two history entries give the WebView a page to return to, so the next back goes back
        // once inside the page and the boutique tab stays shown.
        shadowOf(web(fragment("BOUTIQUE"))).pushEntryToHistory(UrlManager.getBookStoreIndexUrl());
        shadowOf(web(fragment("BOUTIQUE"))).pushEntryToHistory(UrlManager.getClassifyUrl());
        back();
        assertTrue(fragment("BOUTIQUE").isVisible());
        assertEquals(1, shadowOf(web(fragment("BOUTIQUE"))).getGoBackInvocations());
        // The next back leaves the boutique tab for the shelf, and only a back on the shelf opens
        // the ExitAlertDialog, whose positive button finishes the activity.
        back();
        assertTrue(fragment("BOOKSHELF").isVisible());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitAlertDialog"));
        back();
        Dialog alert = ((DialogFragment) fragment("ExitAlertDialog")).getDialog();
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExitAlertTwoBacksWithinTwoSecondsExit() throws Exception {
        // This config turns the exit alert off, so back follows the toast-then-repeat rule instead
        // of showing the dialog.
        ReaderSite.config = "reader/config_plain.json";
        launchOnShelf();
        String again = activity.getString(R.string.txt_agin_exit_app);
        back();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertNull(fragment("ExitAlertDialog"));
        // After more than two seconds the next back counts as a first press again and shows the
        // toast without finishing; the third back, right after it, exits.
        Thread.sleep(2100);
        ShadowToast.reset();
        back();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void newIntent(String flag, String url) throws Exception {
        // Delivers createIntent's flag and URL to the running activity as a new intent.
        controller.newIntent(IndexActivity.createIntent(activity, flag, url));
        idle();
    }

    @Test
    public void rightFlagRoutesTheUrlToATabTheMenuOrAPage() throws Exception {
        launchOnShelf();
        // The free URL with an added query string still selects the free tab.
        String[] urls = {UrlManager.getBookStoreIndexUrl(), UrlManager.getLimitFreeUrl() + "?a=1",
                UrlManager.getRankingUrl(), UrlManager.getClassifyUrl()};
        String[] tags = {"BOUTIQUE", "FREE", "RANK", "CLASSIFY"};
        for (int i = 0; i < urls.length; i++) {
            newIntent("right", urls[i]);
            assertTrue(fragment(tags[i]).isVisible());
        }
        // The account centre URL opens the menu, while a book URL starts an activity with that URL
        // as its data.
        newIntent("right", UrlManager.getAccountCentUrl());
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        newIntent("right", UrlManager.getBookUrl("1001"));
        assertEquals(UrlManager.getBookUrl("1001"), started().getDataString());
    }

    @Test
    public void leftAccountNoneAndNotifyFlags() throws Exception {
        launchOnShelf();
        // left opens the menu and sends a 2200 report, a null flag closes the menu, and account or
        // none start an activity for the account centre or the given URL.
        newIntent("left", null);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        waitFor(() -> !reports("2200").isEmpty());
        newIntent(null, null);
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        newIntent("account", null);
        assertEquals(UrlManager.getAccountCentUrl(), started().getDataString());
        newIntent("none", UrlManager.getDefaultUrl());
        assertEquals(UrlManager.getDefaultUrl(), started().getDataString());
        // Only one activity was started for none, so the queue is now empty.
        assertNull(started());
        // An intent that carries notify_key must lead to a 2025 report.
        controller.newIntent(new Intent().putExtra("notify_key", "n"));
        waitFor(() -> !reports("2025").isEmpty());
    }

    @Test
    public void nineQuickTapsOnTheShownShelfTabOpenAppInfo() throws Exception {
        launchOnShelf();
        View tab = activity.findViewById(R.id.index_tab_bookshelf);
        // Sixteen taps with a 900 ms pause after the eighth form two groups of eight, and neither
        // group opens anything; the seventeenth tap is the ninth quick tap since the pause and
        // opens AppInfoActivity.
        for (int i = 0; i < 16; i++) {
            tab.performClick();
            Thread.sleep(i == 7 ? 900 : 0);
            assertNull(started());
        }
        tab.performClick();
        assertEquals(AppInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void startupShowsTheUncpmPageInADialog() throws Exception {
        launchOnShelf();
        // The first dialog shown after launch holds a WebView that loads the packaged uncpm.html
        // asset.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/uncpm.html", shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is not packaged, which would fail the test.
        activity.getAssets().open("uncpm.html").close();
    }
}
