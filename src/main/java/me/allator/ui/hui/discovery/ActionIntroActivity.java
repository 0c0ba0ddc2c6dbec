/*
 * Shows a short explanation and one button, both chosen by the type passed to the constructor. For
 * ACTION_TYPE_NEARBY_LOCATION_ACCESS, the button requests fine and coarse location permission with
 * request code 2. For any other type, it opens the system location settings. When the result for
 * request code 2 comes back with the first permission granted, the fragment presents
 * NearPersonAndGroupActivity.
 */
package me.allator.ui.hui.discovery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/**
 * Explains what "nearby" needs before it opens: ACTION_TYPE_NEARBY_LOCATION_ACCESS asks for the
 * location permission, ACTION_TYPE_NEARBY_LOCATION_ENABLED for the location service to be on.
 */
public class ActionIntroActivity extends BaseFragment {
    /**
     * Only this value selects the permission flow; every other type,
     * ACTION_TYPE_NEARBY_LOCATION_ENABLED included, gets the settings flow.
     */
    public static final int ACTION_TYPE_NEARBY_LOCATION_ACCESS = 1;
    public static final int ACTION_TYPE_NEARBY_LOCATION_ENABLED = 4;

    private final int type;

    public ActionIntroActivity(int type) {
        this.type = type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = AndroidUtilities.dp(24);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Computed once and captured by the click listener, so text, button label and action
        // always agree.
        boolean access = type == ACTION_TYPE_NEARBY_LOCATION_ACCESS;
        text.setText(access ? LocaleController.getString("fc_nearby_access", R.string.fc_nearby_access)
                : LocaleController.getString("fc_nearby_enable", R.string.fc_nearby_enable));
        layout.addView(text);
        Button button = new Button(context);
        button.setText(access ? LocaleController.getString("fc_nearby_allow", R.string.fc_nearby_allow)
                : LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings));
        button.setOnClickListener(v -> {
            // The fragment may have lost its activity by the time the click arrives; the tap is
            // then ignored.
            if (getParentActivity() == null) {
                return;
            }
            if (access) {
                // Request code 2 here must match the check in onRequestPermissionsResultFragment.
                getParentActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            } else {
                // Opens the system screen where location services are switched on; there is no
                // result handling for this path.
                getParentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        layout.addView(button);
        fragmentView = layout;
        return fragmentView;
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is the fine-location permission as listed in the
        // request; 0 is PackageManager.PERMISSION_GRANTED. A denial or an empty result leaves the
        // screen as it is.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == 0) {
            // The second argument true is passed to presentFragment along with the nearby screen.
            presentFragment(new NearPersonAndGroupActivity(), true);
        }
    }
}
