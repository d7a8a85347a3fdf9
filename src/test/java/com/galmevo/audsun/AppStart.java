/*
 * Runs as one JUnit method: a user from system properties is added to CLib before the service
 * starts, so the list shows whatever that login yields. With no rows it stops after the list
 * screenshot.
 */
package com.galmevo.audsun;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.UserInfo;
import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.audsun.ui.AudsunControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (not a test: `mvn -B test` leaves it out). Logs in the heat
 * pump named by -Dsn and -Dpassword, starts CLibService, opens the device list and the first
 * row's control page, prints what they show and saves target/start-list.png and
 * target/start-control.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        UserInfo user = new UserInfo();
        // The defaults are used when -Dsn or -Dpassword is not given.
        user.username = System.getProperty("sn", "100200300401");
        user.password = System.getProperty("password", "123456");
        CLib.AddUser(user);
        Robolectric.buildService(CLibService.class).create().startCommand(0, 1);
        Activity list = Robolectric.buildActivity(WujiaListActivity.class).setup().get();
        // Runs what start-up left queued on the main looper, so the rows reflect the service's
        // work.
        shadowOf(getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.dev_list);
        System.out.println("== " + list.getTitle() + ": " + rows.getCount() + " device(s)");
        // Walks the laid-out child views, which can be fewer than getCount() when rows run off
        // screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("row " + i + ": " + texts(rows.getChildAt(i)));
        }
        save(list, "target/start-list.png");
        if (rows.getCount() == 0) return;
        // Passes the row's item id as the click id, matching getItemId.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        // The click only records an Intent, so the control page is built from it here, carrying
        // the "handle" extra.
        Activity control = Robolectric.buildActivity(AudsunControlActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("== control page: " + control.getTitle());
        System.out.println("tank temperature: "
                + ((TextView) control.findViewById(R.id.waterbox_temper_data)).getText());
        System.out.println("power button: " + ((TextView) control.findViewById(R.id.ads_btn_on)).getText());
        save(control, "target/start-control.png");
    }

    private static String texts(View v) {
        // A visible TextView contributes its text plus " | " and a hidden one nothing; groups are
        // walked depth-first in child order.
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " | " : "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void save(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        // Uses the decor view's laid-out size, about 540 by 960 pixels at 1.5x for
        // w360dp-h640dp-hdpi; createBitmap throws if either side is 0.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawing has real pixels only because NATIVE graphics mode is on.
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
