package me.allator.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.ui.actionbar.ActionBarLayout;
import me.allator.ui.actionbar.BaseFragment;

/** The app's one activity: it holds the stack of screens and hands them the keys and results. */
public class LaunchActivity extends AppCompatActivity {

    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApplicationLoader.applicationContext == null) {
            ApplicationLoader.applicationContext = getApplicationContext();
        }
        AndroidUtilities.checkDisplaySize(this, getResources().getConfiguration());
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment, false, false);
    }

    @Override
    public void onBackPressed() {
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }
}
