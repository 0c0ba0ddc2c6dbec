/*
 * Builds a black full-screen frame containing a centered 240 by 240 outlined square and a white
 * hint line below it. Only the back button is handled, and it closes the fragment.
 */
package me.allator.ui.hui.discovery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/** The scan screen: a frame to hold a QR code in, with its hint. */
public class QrScanActivity extends BaseFragment {

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("Scan", R.string.Scan));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frame = new FrameLayout(context);
        // Opaque black, against which the white hint and the colored outline stand out.
        frame.setBackgroundColor(0xff000000);
        View finder = new View(context);
        // No fill color is set, so only the 2 dp stroke in the theme's walletDefaultBackground
        // color shows.
        GradientDrawable border = new GradientDrawable();
        border.setStroke(AndroidUtilities.dp(2), Theme.getColor("walletDefaultBackground"));
        finder.setBackground(border);
        frame.addView(finder, LayoutHelper.createFrame(240, 240, Gravity.CENTER));
        TextView hint = new TextView(context);
        hint.setText(LocaleController.getString("ScanQrCodeTips", R.string.ScanQrCodeTips));
        hint.setTextColor(0xffffffff);
        hint.setGravity(Gravity.CENTER);
        // Centered, then shifted down 160 by the top margin. The square's half-height is 120, so
        // the hint's center sits 40 below the square's bottom edge, both sizes passing through
        // LayoutHelper.createFrame in the same units.
        frame.addView(hint, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 160, 0, 0));
        fragmentView = frame;
        return fragmentView;
    }
}
