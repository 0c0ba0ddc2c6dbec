/*
 * Asks only for the permissions not yet held and reports one combined result per request. When
 * nothing is missing, the observer hears success at once. Otherwise a view-less RequestFragment is
 * added to the activity; it asks the system, removes itself and reports granted or failed. The
 * fragment carries the observer in plain fields, so the answer reaches the observer only while
 * that same fragment instance lives.
 */
package com.jalriza.comm.net.premission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalriza.comm.net.premission.observer.PermissionObserver;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and tells the observer the outcome itself: at once when all are
 * held, else through a view-less fragment that receives the system's answer.
 */
public class PermissionManager {
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new manager on each call, so nothing is shared between requests.
     */
    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public void requestPermission(PermissionObserver observer, int requestCode, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and counts as success.
        if (missing.isEmpty()) {
            observer.onRequestPermissionSuccess(requestCode);
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.observer = observer;
            fragment.requestCode = requestCode;
            // Only the missing permissions are asked for, so the system's results cover just
            // those.
            fragment.permissions = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "permission" + requestCode).commitAllowingStateLoss();
        } else {
            // A context that is not a FragmentActivity, such as the application context, cannot
            // host the fragment, so the request fails without asking.
            PerLog.e("no activity to ask for " + missing);
            observer.onRequestPermissionFail(requestCode);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionObserver observer;
        int requestCode;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system re-creates from saved state comes back through its no-argument
            // constructor with these fields unset. It then has no one to answer, so it only
            // removes itself.
            if (observer == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] asked, @NonNull int[] results) {
            // Starting from results.length > 0 makes an empty result, as when the request is
            // interrupted, count as failure. For example, results {GRANTED, DENIED} give false.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the observer is told.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                observer.onRequestPermissionSuccess(requestCode);
            } else {
                observer.onRequestPermissionFail(requestCode);
            }
        }
    }
}
