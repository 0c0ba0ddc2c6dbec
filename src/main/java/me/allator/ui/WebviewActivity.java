/*
 * Loads a URL into a WebView screen whose action bar shows the given title. Back first walks the
 * page history and closes the screen only when no earlier page is left. The WebView is destroyed
 * along with the fragment.
 */
package me.allator.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/** A web page (its url) under an action bar with its title. */
public class WebviewActivity extends BaseFragment {

    private final String url;
    private final String title;
    private WebView webView;

    public WebviewActivity(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        webView = new WebView(context);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        fragmentView = webView;
        return fragmentView;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // Returning false tells ActionBarLayout not to close this screen.
            return false;
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (webView != null) {
            webView.destroy();
            // Nulled so a later onBackPressed skips the destroyed view.
            webView = null;
        }
    }
}
