/*
 * Shows one article in a WebView and places a banner ad above it. The article comes either from
 * loading its own address or from an HTML page built from the title and text passed in the
 * launching Intent. The address kept in _baseUrl is reused by the options menu's share action. The
 * exit menu entry returns to MainMenuBlockActivity. Analytics tracking starts and stops with the
 * activity's visible lifetime.
 */
package com.info.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;

import com.google.analytics.tracking.android.EasyTracker;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.brarorel.burkina.R;

import java.nio.charset.Charset;

public class ArticleActivity extends Activity {

    // Ad variables
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    /**
     * Ad sizes in dp are tried from widest to narrowest in onCreate; the 320 by 50 banner is used
     * when neither wider size fits.
     */
    private static final int IAB_LEADERBOARD_HEIGHT = 90;

    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;

    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;

    /**
     * Article address set in onCreate from the BaseUrl extra; it is loaded directly in Site mode,
     * linked at the foot of the built page, and sent as the body of the share intent, which is
     * built only after onCreate has set it.
     */
    private String _baseUrl;
    private ShareActionProvider _shareActionProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.article);

        WebView wv = (WebView) findViewById(R.id.webView1);
        wv.getSettings().setJavaScriptEnabled(true);

        // Returning true after loading the URL here keeps each followed link inside this WebView
        // instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        Bundle bundle = getIntent().getExtras();

        // ListArticlesActivity sends BaseUrl, category, Title and Article but no Mode, so its
        // articles take the built-page branch below rather than the Site branch.
        _baseUrl = bundle.getString("BaseUrl");
        String category = bundle.getString("category");
        String mode = bundle.getString("Mode");
        String title = bundle.getString("Title");

        setTitle(category);

        if ("Site".equals(mode)) {
            wv.loadUrl(_baseUrl);
        }
        else {
            String texte = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"UTF-8\" /></head><body>";
            texte = texte + "<h1>" + title + "</h1>";
            // For YouTube addresses the article body is left out, so the page holds only the title
            // heading and the link to the address.
            if (!_baseUrl.contains("www.youtube.com")) {
                texte = texte + bundle.getString("Article");
            }
            // Make protocol-relative YouTube embeds load over http
            texte = texte.replace("src=\"//www.youtube", "src=\"http://www.youtube");
            // The closing link lets the reader open the full article, and the WebViewClient above
            // keeps that load in this view.
            texte = texte + "<p><a href='" + _baseUrl + "'>" + _baseUrl + "</a></p></body></html>";

            // base64, so that '#' and '%' in the text stay as they are
            wv.loadData(Base64.encodeToString(texte.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT),
                "text/html; charset=UTF-8", "base64");
        }

        // AD
        //
        // size the ad rotation and position
        int adWidth = BANNER_AD_WIDTH;
        int adHeight = BANNER_AD_HEIGHT;
        // For example, at density 2.0 on a 1080-pixel-wide screen, 728 dp needs 1456 pixels and
        // fails, while 480 dp needs 960 pixels and fits, so the 480 by 60 banner is used.
        if (canFit(IAB_LEADERBOARD_WIDTH)) {
            adWidth = IAB_LEADERBOARD_WIDTH;
            adHeight = IAB_LEADERBOARD_HEIGHT;
        } else if (canFit(MED_BANNER_WIDTH)) {
            adWidth = MED_BANNER_WIDTH;
            adHeight = MED_BANNER_HEIGHT;
        }

        MMAdView adView = new MMAdView(this);
        adView.setApid("YOUR_MM_APID");
        MMRequest request = new MMRequest();
        adView.setMMRequest(request);
        adView.setId(MMSDK.getDefaultAdId());

        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayoutArticle);

        // set the ads dimensions
        adView.setWidth(adWidth);
        adView.setHeight(adHeight);

        // The ad view takes its size in dp, but LayoutParams needs pixels, so both sides are
        // converted with the screen density.
        int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
            .getDisplayMetrics());
        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, getResources()
            .getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthInPixels, heightInPixels);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(layoutParams);

        // add the ads at the top and fetch one ad

        layout.addView(adView, 0);

        adView.getAd();
    }

    /**
     * Converts a dp width to pixels with the display density and compares it to the screen width
     * in pixels, so a width exactly equal to the screen counts as fitting.
     */
    protected boolean canFit(int thisWidth) {
        // turn the screen size into dp's
        int dp_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thisWidth, getResources()
            .getDisplayMetrics());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels >= dp_width;
    }

    @Override
    public void onStart() {
        super.onStart();
        // connect to Google Analytics
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // disconnect from Google Analytics
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // Id 1 is the exit entry added in onCreateOptionsMenu; it starts MainMenuBlockActivity
        // with CLEAR_TOP and an Exit extra, then finishes this screen.
        if (item_id == 1) {
            Intent myIntent = new Intent();
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("Exit", true);
            myIntent.setClass(ArticleActivity.this, MainMenuBlockActivity.class);
            startActivity(myIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.add(0, 1, 1, R.string.exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        // The share action provider exists only from API level 14, so older devices get just the
        // exit entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getMenuInflater().inflate(R.menu.article_menu, menu);
            MenuItem item = menu.findItem(R.id.menu_item_share);
            _shareActionProvider = (ShareActionProvider) item.getActionProvider();
            _shareActionProvider.setShareHistoryFileName("share_history.xml");

            _shareActionProvider.setShareIntent(createShareIntent());
        }

        return true;
    }

    /**
     * Builds a plain-text send intent whose title and subject name the app and whose body is the
     * article address from _baseUrl.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "J'ai lu cet article sur " + getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "J'ai lu cet article sur " + getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, _baseUrl);
        return shareIntent;
    }
}
