/*
 * Shows one centered line built from the device's last known location, formatted into the
 * fc_nearby_none string. The location lookup is called with false on resume and true on pause, so
 * the two calls follow the fragment's visibility.
 */
package me.allator.ui.hui.discovery;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/** People and groups nearby: the device's location; the server offers no one near it. */
public class NearPersonAndGroupActivity extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        getLocationController().startLocationLookupForPeopleNearby(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called with true here and with false in onResume, so each visible period is bracketed by
        // a pair of calls.
        getLocationController().startLocationLookupForPeopleNearby(true);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_nearby_title", R.string.fc_nearby_title));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Read once when the view is created; later fixes do not update the text.
        Location location = getLocationController().getLastKnownLocation();
        // Locale.US keeps a dot as the decimal separator on any device. Latitude 31.2304 and
        // longitude 121.4737 become "31.230400, 121.473700".
        String where = location == null ? LocaleController.getString("fc_location_unknown", R.string.fc_location_unknown)
                : String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
        text.setText(LocaleController.formatString("fc_nearby_none", R.string.fc_nearby_none, where));
        fragmentView = text;
        return fragmentView;
    }
}
