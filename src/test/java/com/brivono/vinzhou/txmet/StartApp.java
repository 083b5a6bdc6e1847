package com.brivono.vinzhou.txmet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivono.vinzhou.txmet.utils.Runnings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start (README): runs the app in Robolectric against the server replacement, from the
 * launcher activity through the screens the app opens by itself, first on a first launch and
 * then on a later one, and for each screen prints its class and texts and saves a PNG under
 * target/start. Then it shows the three tabs of MainActivity. Not part of the default test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File dir = new File("target/start");
    private int count;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        Device device = new Device();
        System.out.println("server replacement: " + device.server.baseUrl());
        try {
            System.out.println("== first launch");
            MainActivity main = null;
            for (Activity screen : device.launch()) {
                show(screen, "");
                main = screen instanceof MainActivity ? (MainActivity) screen : main;
            }
            showTabs(main);
            System.out.println("== later launch (first launch " + Runnings.get().isFirstLaunch() + ")");
            for (Activity screen : device.launch()) {
                show(screen, "later");
            }
        } finally {
            device.close();
        }
    }

    private void showTabs(MainActivity main) throws IOException {
        Device.waitFor("the home tab's data", () -> Device.texts(main).contains("大师推荐")
                && main.findViewById(R.id.id_meet_list_information) != null
                && main.findViewById(R.id.id_meet_list_information).isShown());
        show(main, "tab-meet");
        Device.tap(main, R.id.tab_rl_e);
        Device.waitFor("the masters tab's list", () -> main.findViewById(R.id.id_listview_master) != null
                && main.findViewById(R.id.id_listview_master).isShown());
        show(main, "tab-master");
        Device.tap(main, R.id.tab_rl_t);
        show(main, "tab-mine");
    }

    private void show(Activity screen, String label) throws IOException {
        Device.later(300);
        String name = String.format("%02d-%s%s", ++count, screen.getClass().getSimpleName(), label.isEmpty() ? "" : "-" + label);
        System.out.println("-- " + screen.getClass().getName() + (label.isEmpty() ? "" : " (" + label + ")"));
        System.out.println("   " + String.join(" | ", Device.texts(screen)));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
