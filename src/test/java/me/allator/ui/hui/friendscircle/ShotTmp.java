package me.allator.ui.hui.friendscircle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import me.allator.tgnet.TLRPC;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTmp extends FriendsCircleTestBase {
    @Test
    public void shot() throws Exception {
        TLRPC.User alice = user("Alice");
        publish("Hello from Alice, see https://example.org and call 5550123");
        TLRPC.User bob = user("Bob");
        follow(alice);
        publish("Bob's own post");
        open(new FriendsCircleHomeActivity());
        png("/tmp/fcshot/home.png");
        RecyclerView list = root().findViewById(me.allator.messenger.R.id.rec);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(me.allator.messenger.R.id.rel_content).performClick();
        settle();
        png("/tmp/fcshot/detail.png");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (android.widget.TextView t : me.allator.ui.Screens.shownTexts(root())) { int[] xy = new int[2]; t.getLocationInWindow(xy); System.out.println("  SHOWN " + t.getText() + " " + xy[0] + "," + xy[1] + " " + t.getWidth() + "x" + t.getHeight()); }
        View v = me.allator.ui.Screens.findText(root(), "Hello from Alice"); while (v != null) { System.out.println("   P " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " a=" + v.getAlpha() + " tx=" + v.getTranslationX()+ " x=" + v.getX()); v = v.getParent() instanceof View ? (View) v.getParent() : null; }
        top().findViewById(me.allator.messenger.R.id.img_zan).performClick();
        settle();
        top().findViewById(me.allator.messenger.R.id.img_comment).performClick();
        settle();
        android.widget.LinearLayout edit = top().findViewById(me.allator.messenger.R.id.lin_edittext);
        ((android.widget.EditText) edit.getChildAt(0)).setText("Nice post");
        top().findViewById(me.allator.messenger.R.id.btn_publish_comment).performClick();
        settle();
        png("/tmp/fcshot/detail2.png");
        System.out.println("TOAST2 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " edit=" + ((android.widget.EditText) edit.getChildAt(0)).getText() + " bottom=" + top().findViewById(me.allator.messenger.R.id.bottom_comment_lin).getVisibility());
        RecyclerView dl = top().findViewById(me.allator.messenger.R.id.rec);
        System.out.println("ITEMS " + dl.getAdapter().getItemCount());
    }

    void png(String file) throws Exception {
        View root = root().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
