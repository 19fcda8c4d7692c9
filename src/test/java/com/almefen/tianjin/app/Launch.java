/*
 * Produces screenshots and a text dump of real screens instead of asserting anything. It runs
 * LoadingActivity for the first time, saves a stored account both locally and on the server, and
 * then follows the second start through to MainActivity and its Mine tab. The private helpers do
 * the output work: show writes each screen's texts to stdout and its pixels to a PNG, and print
 * walks the view tree. The server is stopped in a finally block, so a failure partway through does
 * not leave it running.
 */
package com.almefen.tianjin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.livedata.AccountLiveData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, launches the app from LoadingActivity,
 * prints the texts on screen and writes target/screenshot.png (the first run: splash and privacy
 * dialog); then agrees and starts again with a stored user, up to the main screen
 * (target/screenshot-main.png, and target/screenshot-mine.png for the Mine page). Not a test: run through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // On the first start the latest dialog is the privacy dialog, and it is drawn over the
            // activity in the first screenshot.
            Dialog dialog = ShadowDialog.getLatestDialog();
            show(activity, dialog, "target/screenshot.png");
            dialog.findViewById(R.id.privacy_agree_btn).performClick();

            // A later start with a stored user: the main screen with the feed and Mine
            JSONObject account = new JSONObject();
            // The server account and the local UserBean share uid 1 and a false remind status.
            account.put("uid", 1);
            account.put("userName", "天津用户");
            account.put("profitRemindStatus", false);
            server.users.put(1, account);
            UserBean user = new UserBean();
            user.setUid(1);
            user.setProfitRemindStatus(false);
            // update stores the user, so the second LoadingActivity finds it as the stored
            // account.
            AccountLiveData.getInstance().update(user);
            activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // Idling 1500 ms lets the loading screen move on and start its next activity, which is
            // read on the following line.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Two more seconds of idle let the main screen settle before it is captured.
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
            show(activity, null, "target/screenshot-main.png");
            ((BottomNavigationView) activity.findViewById(R.id.mainNavigationView)).setSelectedItemId(R.id.mine);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            show(activity, null, "target/screenshot-mine.png");
        } finally {
            server.stop();
        }
    }

    /**
     * show dumps the activity's texts, and the dialog's if one is given, then draws the activity's
     * decor view into a bitmap of its own size. The dialog's decor view is painted on top,
     * centred. With the configured qualifiers the screen is 360dp at xhdpi, so 720 px wide; a 600
     * px dialog is shifted (720 - 600) / 2 = 60 px to the right.
     */
    private static void show(Activity activity, Dialog dialog, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen);
        View top = dialog != null ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("== dialog");
            print(top);
        }
        // Idling for 100 ms lets pending main-looper work run before anything is drawn.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * This is a depth-first walk in child order. A view that is not shown returns at once, so its
     * whole subtree is skipped. Any shown TextView with non-empty text is printed, and buttons
     * count too because Button extends TextView.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
