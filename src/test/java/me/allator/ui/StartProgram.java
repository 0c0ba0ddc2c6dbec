package me.allator.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.SignIn;
import me.allator.ui.actionbar.BaseFragment;

/**
 * The start command (README): starts the backend stand-in, points the app's server settings at it
 * and signs a user in through the sign-in stand-in, then launches LaunchActivity under Robolectric,
 * presents the screen named by -Dscreen (a BaseFragment class; TestActivity when none is given),
 * lets it settle, prints the texts it shows and writes a PNG of it (-Dpng, target/screen.png by
 * default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "me.allator.ui.hui.TestActivity");
        if (!screen.contains(".")) {
            screen = "me.allator.ui.hui." + screen;
        }
        Backend backend = Backend.start();
        SignIn.signIn(0, backend, "Alex", "Morgan", "alex", "15550100");
        System.out.println("== backend stand-in on " + backend.url() + ", signed in as user " + me.allator.messenger.UserConfig.getInstance(0).getClientUserId());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment fragment = (BaseFragment) Class.forName(screen).getDeclaredConstructor().newInstance();
        activity.presentFragment(fragment);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + screen + " shows:");
        for (TextView view : Screens.shownTexts(root)) {
            System.out.println("  " + view.getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }
}
