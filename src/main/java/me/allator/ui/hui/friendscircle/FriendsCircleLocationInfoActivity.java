/*
 * Shows a place's name in larger 18 dp text, its address and its coordinates to six decimals, all
 * from the FcLocationInfoBean passed to the constructor. The button builds a geo: URI for that
 * point, labelled with the name, and asks the system to view it, doing nothing if no app can.
 */
package me.allator.ui.hui.friendscircle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import me.allator.javaBean.fc.FcLocationInfoBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/** The place of a post: its name, address and coordinates, and a button that opens a map app there. */
public class FriendsCircleLocationInfoActivity extends BaseFragment {
    /**
     * Must be non-null; createView reads its fields with no checks.
     */
    private final FcLocationInfoBean info;

    public FriendsCircleLocationInfoActivity(FcLocationInfoBean info) {
        this.info = info;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_location_title", R.string.fc_location_title));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        name.setText(info.getName());
        layout.addView(name);
        TextView address = new TextView(context);
        address.setText(info.getAddress());
        layout.addView(address);
        TextView coordinates = new TextView(context);
        // Locale.US forces a dot as the decimal separator whatever the device locale.
        coordinates.setText(String.format(Locale.US, "%.6f, %.6f", info.getLatitude(), info.getLongitude()));
        layout.addView(coordinates);
        Button open = new Button(context);
        open.setText(LocaleController.getString("fc_location_open", R.string.fc_location_open));
        open.setOnClickListener(v -> {
            // The label is URI-encoded so spaces or parentheses in the name don't break the query.
            // Latitude 39.9, longitude 116.4 and name "Cafe A" give
            // "geo:39.900000,116.400000?q=39.900000,116.400000(Cafe%20A)".
            Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", info.getLatitude(), info.getLongitude(),
                    info.getLatitude(), info.getLongitude(), Uri.encode(info.getName())));
            try {
                // startActivity throws ActivityNotFoundException, a RuntimeException, when no
                // installed app handles the URI; it is caught so the tap does nothing.
                getParentActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (RuntimeException ignored) {
                // no map app
            }
        });
        layout.addView(open);
        fragmentView = layout;
        return fragmentView;
    }
}
