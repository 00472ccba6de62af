/*
 * Shows a page in a full-screen WebView with JavaScript enabled; the URL and an optional fixed
 * title arrive as intent extras. Every load goes through loadPage, which shows a "Loading..."
 * title unless a fixed title was passed. A Refresh item in the options menu and reload() both load
 * the starting URL again.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.alberia.zipitnowmessaging.palm.R;

public class BrowserActivity extends AppCompatActivity {
    public static Intent createIntent(final Context context, final String initialUrl) {
        // A null title leaves the action bar title to the loading flow instead of fixing it.
        return createIntent(context, initialUrl, null);
    }

    public static Intent createIntent(final Context context, final String initialUrl, final String manualTitle) {
        final Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(URL_EXTRA, initialUrl);
        intent.putExtra(MANUAL_TITLE_EXTRA, manualTitle);
        return intent;
    }

    /**
     * Keys written by createIntent and read back in onCreate.
     */
    private static final String URL_EXTRA = "url";
    private static final String MANUAL_TITLE_EXTRA = "manualTitle";

    private WebView webView;
    String url;
    String manualTitle;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Window features must be requested before content is set, so this precedes setContentView
        // below.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // look for special intent params
        url = getIntent().getStringExtra(URL_EXTRA);
        manualTitle = getIntent().getStringExtra(MANUAL_TITLE_EXTRA);
        // A fixed title is set once here, and loadPage then leaves it alone.
        if(manualTitle != null) {
            getSupportActionBar().setTitle(manualTitle);
        }

        // set up web view
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new BrowserViewClient(this));
        // The WebView itself is the whole content view; no layout resource is used.
        setContentView(webView);

        loadPage(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.add("Refresh");
        refresh.setIcon(R.drawable.ic_refresh);
        android.support.v4.view.MenuItemCompat.setShowAsAction(refresh, 2);
        refresh.setOnMenuItemClickListener(new BrowserMenuClickListener(this));
        // Returning true makes the menu, with its single Refresh item, display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if(item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    void loadPage(String url) {
        // Only without a fixed title is "Loading..." shown, so a caller-supplied title is never
        // overwritten.
        if(manualTitle == null) {
            getSupportActionBar().setTitle("Loading...");
        }
        webView.loadUrl(url);
    }

    void reload() {
        // Loads the URL from the intent, not any page navigated to since.
        loadPage(url);
    }
}
