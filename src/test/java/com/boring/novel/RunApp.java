/*
 * Steps run in a fixed order: the SDK is connected and its pop-up files are fetched before any ad
 * is shown, and the book download is queued before IndexActivity starts. Nothing is asserted, so a
 * run fails only when a step throws, for example when an expected dialog is missing. The printed
 * listener events and request lists are the output to read.
 */
package com.boring.novel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.boring.stub.StubServer;
import com.ixneren.reader.ui.IndexActivity;
import com.ixneren.reader.ui.util.BookDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.talnolix.inter.QMEventListener;
import com.talnolix.promo.QMCPConnect;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric with the stand-in servers: plays the host app's part for the ad
 * SDK, then opens the reader's launcher screen, IndexActivity; screenshots go to target/. Not in the test suite (no surefire name pattern):
 * mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QMCPConnect.ConnectQuMi(host, "demo-app", "demo-secret");
        QMCPConnect sdk = QMCPConnect.getQumiConnectInstance();
        // The listener only prints, so the console shows each ad as it is shown, clicked and
        // closed.
        sdk.setQMEventListener(new QMEventListener() {
            public void onShow(String app) { System.out.println("listener: onShow " + app); }
            public void onClicked(String app) { System.out.println("listener: onClicked " + app); }
            public void onClose(String app) { System.out.println("listener: onClose " + app); }
        });
        sdk.initPopAd(host);
        // initPopAd fetches its files in the background, so the loop idles until three requests
        // under /files/ have reached the server.
        while (server.requests("/files/").size() < 3) {
            idle();
        }

        sdk.showPopUpAd(host);
        idle();
        // getLatestDialog returns the dialog that showPopUpAd just opened, and it is dismissed
        // before the exit ad is shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        save(popup.getWindow().getDecorView(), "target/popup-ad.png");
        popup.dismiss();

        sdk.showQuMiExitAd(host, () -> System.out.println("host: onExit"));
        idle();
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/exit-ad.png");
        // The exit ad's fragment is found by its tag "showDialog", and the first child of its
        // third child is clicked.
        ViewGroup exitAd = (ViewGroup) host.getFragmentManager().findFragmentByTag("showDialog").getView();
        ((ViewGroup) exitAd.getChildAt(2)).getChildAt(0).performClick();
        idle();
        System.out.println("ad server requests: " + server.requests);

        // the reader app's launcher screen, with a book fetched by its own download manager
        BookDownloadManager.getInstance().download("1001", "雨落江南", UrlManager.HOST + "/files/cover.png", "林秋");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle();
        // IndexActivity opens a dialog when it starts, and it is saved and dismissed before the
        // bookshelf tab is tapped.
        Dialog startupAd = ShadowDialog.getLatestDialog();
        save(startupAd.getWindow().getDecorView(), "target/startup-ad.png");
        startupAd.dismiss();
        ((View) index.findViewById(R.id.index_tab_bookshelf)).performClick();
        idle();
        save(index.getWindow().getDecorView(), "target/index.png");
        System.out.println("reader server requests: " + server.requests);
        server.stop();
    }

    private static void idle() throws InterruptedException {
        // Thirty rounds of 100 ms main-looper time with 20 ms real sleeps give background threads
        // time to post their results and give the posted work time to run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(View view, String file) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(Paths.get(file), png.toByteArray());
        System.out.println("screenshot: " + file);
    }
}
