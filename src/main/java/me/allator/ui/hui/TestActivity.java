/*
 * Simple test screen: it builds a frame holding one full-width text view, 100 dp tall, that shows
 * a red, centered "Hello" at text size 100, and returns the frame as the fragment's view.
 */
package me.allator.ui.hui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.SimpleTextView;
import me.allator.ui.components.LayoutHelper;

public class TestActivity extends BaseFragment {

    @Override
    public View createView(Context context) {

        // The frame is stored in the inherited fragmentView field as well as returned, so the base
        // fragment holds the same root.
        fragmentView = new FrameLayout(context);

        SimpleTextView simpleTextView=new SimpleTextView(context);
        ((FrameLayout) fragmentView).addView(simpleTextView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,AndroidUtilities.dp(100)));
        simpleTextView.setText("Hello");
        simpleTextView.setTextSize(100);
        simpleTextView.setTextColor(Color.RED);
        simpleTextView.setGravity(Gravity.CENTER);
        return fragmentView;
    }
}
