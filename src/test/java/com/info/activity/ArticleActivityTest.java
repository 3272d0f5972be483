/*
 * Drives ArticleActivity through Robolectric with an intent built by article(). It checks the HTML
 * handed to the WebView (read back with Screens.page), the share intent set up by the options
 * menu, and the ad banner's size at three screen widths on both the article and the list screen.
 */
package com.info.activity;

import static com.info.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ActivityChooserModel;

import com.android.internal.view.menu.MenuBuilder;
import com.brarorel.burkina.R;
import com.millennialmedia.android.MMSDK;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    private static ArticleActivity article(String url, String text) {
        return Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("BaseUrl", url)
                .putExtra("Title", "Titre").putExtra("Article", text).putExtra("category", "Sport")).setup().get();
    }

    @Test
    public void youTubePagesLeaveTheTextOutAndEmbedsUseHttp() {
        // A src starting with // is expected to come out with http: in front.
        String embed = "<iframe src=\"//www.youtube.com/embed/x\"></iframe>";

        String withEmbed = page(article("http://burkina24.com/a", embed));
        String youTube = page(article("http://www.youtube.com/watch?v=x", "<p>Texte</p>"));

        assertTrue(withEmbed, withEmbed.contains("<iframe src=\"http://www.youtube.com/embed/x\">"));
        // For a video page URL the article text is left out, but the title heading and a link to
        // the page remain.
        assertFalse(youTube, youTube.contains("Texte"));
        assertTrue(youTube, youTube.contains("<h1>Titre</h1><p><a href='http://www.youtube.com/watch?v=x'>"));
    }

    @Test
    public void articleTextWithHashAndPercentShowsWhole() {
        // Screens.page cuts plain data at the first '#'. The color '#333' would therefore shorten
        // this text unless the page is passed as base64. The '%' and the entities must also come
        // through unchanged.
        String text = "<p style='color:#333'>50 % des votes &#233;t&#233;</p>";

        String page = page(article("http://burkina24.com/a", text));

        assertTrue(page, page.contains(text + "<p><a href='http://burkina24.com/a'>"));
    }

    @Test
    public void shareSendsThePostUrlAsText() {
        ArticleActivity article = article("http://burkina24.com/a", "<p>Texte</p>");
        article.onCreateOptionsMenu(new MenuBuilder(article));

        Intent share = ActivityChooserModel.get(article, "share_history.xml").getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://burkina24.com/a", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("J'ai lu cet article sur Burkina", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bannerTakesTheWidestAdSizeThatFits() {
        String[] qualifiers = { "w800dp", "w500dp", "w320dp" };
        // Expected sizes in dp, one pair per width qualifier: 800dp fits 728 by 90, 500dp fits 480
        // by 60, 320dp only 320 by 50.
        int[][] sizes = { { 728, 90 }, { 480, 60 }, { 320, 50 } };
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            Activity list = Robolectric.buildActivity(ListArticlesActivity.class,
                    new Intent().putStringArrayListExtra("FluxRss", new ArrayList<String>())).setup().get();
            for (Activity screen : new Activity[] { article("http://site/", ""), list }) {
                View banner = screen.findViewById(MMSDK.getDefaultAdId());
                float density = screen.getResources().getDisplayMetrics().density;
                // Layout params are in pixels, and dividing by density gives dp. For example, 1092
                // px at density 1.5 is 728 dp; 0.5 dp of slack is allowed.
                assertEquals(qualifiers[i], sizes[i][0], banner.getLayoutParams().width / density, 0.5);
                assertEquals(qualifiers[i], sizes[i][1], banner.getLayoutParams().height / density, 0.5);
            }
        }
    }
}
