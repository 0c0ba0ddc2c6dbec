/*
 * Lets the user name a place for a post at the device's current location. The location lookup is
 * called with false on resume and true on pause. The screen shows the last known coordinates, a
 * name field, an address field and an OK button. OK reads the location again and checks that the
 * name is not blank. It then builds a PoiInfo from the trimmed name, the trimmed address and the
 * current latitude and longitude, passes it to the listener and closes the fragment.
 */
package me.allator.ui.hui.friendscircle;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Locale;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.friendscircle.fcInterface.FcChooseLocationListener;
import me.allator.ui.components.toast.ToastUtils;

/** The place of a new post: a name and address the user writes at the device's current location. */
public class FriendsCircleChooseLocationActivity extends BaseFragment {
    /**
     * Optional; without it OK still closes the screen but the chosen place goes nowhere.
     */
    private FcChooseLocationListener listener;

    public void setFcChooseLocationListener(FcChooseLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        getLocationController().startLocationLookupForPeopleNearby(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called with true here and with false in onResume, pairing the lookup calls with the
        // fragment's visibility.
        getLocationController().startLocationLookupForPeopleNearby(true);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_choose_location", R.string.fc_choose_location));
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
        TextView where = new TextView(context);
        // Read once for display; OK reads the location again, so the saved point can differ from
        // the one shown.
        Location location = getLocationController().getLastKnownLocation();
        where.setText(location == null ? LocaleController.getString("fc_location_unknown", R.string.fc_location_unknown)
                : String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        layout.addView(where);
        EditText name = new EditText(context);
        name.setHint(LocaleController.getString("fc_location_name", R.string.fc_location_name));
        layout.addView(name);
        EditText address = new EditText(context);
        address.setHint(LocaleController.getString("fc_location_address", R.string.fc_location_address));
        layout.addView(address);
        Button done = new Button(context);
        done.setText(LocaleController.getString("OK", R.string.OK));
        done.setOnClickListener(v -> {
            // Fetched at tap time so the newest fix is used.
            Location current = getLocationController().getLastKnownLocation();
            // A blank name or a missing location stops the save. When both apply, the
            // unknown-location message is shown, because the location check is made first.
            if (TextUtils.isEmpty(name.getText().toString().trim()) || current == null) {
                ToastUtils.show(current == null ? R.string.fc_location_unknown : R.string.fc_location_name);
                return;
            }
            PoiInfo info = new PoiInfo();
            info.name = name.getText().toString().trim();
            // The address may be empty; only the name is required.
            info.address = address.getText().toString().trim();
            // Coordinates are copied from Location into LatLng as they are, with no conversion.
            info.location = new LatLng(current.getLatitude(), current.getLongitude());
            if (listener != null) {
                listener.doAfterChooseLocationSuccess(info);
            }
            finishFragment();
        });
        layout.addView(done);
        fragmentView = layout;
        return fragmentView;
    }
}
