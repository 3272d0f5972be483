/*
 * Drives the main menu, article and list screens under Robolectric and checks what they show,
 * which screens they start and what they log. Each test builds its activities afresh. The Screens
 * helpers find a tile by its label, group tile views into rows, follow a started intent, and read
 * log lines by tag. Ad and analytics calls are checked only through their log output, under the
 * tags MMSDK and EasyTracker.
 */
package com.info.activity;

import static com.info.Screens.logs;
import static com.info.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brarorel.burkina.R;
import com.info.Screens;
import com.info.entity.AbstractBlock;
import com.info.entity.SiteBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainMenuBlockActivityTest {
    /**
     * NATIVE graphics give decoded and scaled bitmaps real pixel data, which the getPixel
     * comparisons below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainMenuShowsTwentyImageTilesThreeToARowAndTheInterstitial() {
        MainMenuBlockActivity menu = Robolectric.setupActivity(MainMenuBlockActivity.class);
        // Runs work posted to the main thread, such as the interstitial fetch's completion
        // callback, before rows and logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<View>> rows = Screens.rows(menu);
        // Each tile is square at a third of the screen width, rounded down by integer division: a
        // 320 px wide screen gives 106 px.
        int side = menu.getResources().getDisplayMetrics().widthPixels / 3;

        // Twenty tiles laid out three to a row fill six rows, with the last two tiles in a seventh
        // row.
        assertEquals(7, rows.size());
        for (int r = 0; r < 7; r++) {
            assertEquals(r < 6 ? 3 : 2, rows.get(r).size());
            for (View tile : rows.get(r)) {
                AbstractBlock block = (AbstractBlock) tile.getTag();
                // Only the tiles in the first row carry SiteBlock tags.
                assertEquals(r == 0, block instanceof SiteBlock);
                Bitmap background = ((BitmapDrawable) tile.getBackground()).getBitmap();
                Bitmap image = BitmapFactory.decodeResource(menu.getResources(), block.GetImage());
                assertEquals(side, background.getWidth());
                assertEquals(side, background.getHeight());
                // Checks that the background was drawn from this block's own image by comparing
                // the centre pixel of the scaled bitmap with the source's top-left pixel.
                assertEquals(image.getPixel(0, 0), background.getPixel(side / 2, side / 2));
            }
        }
        // MMInterstitial.display writes this line, so the assertion shows that the menu asked for
        // the interstitial to be shown.
        assertTrue(logs("MMSDK").contains("interstitial YOUR_APID display asked: nothing shown"));
    }

    @Test
    public void radioTileOpensItsBulletinInSiteMode() {
        MainMenuBlockActivity menu = Robolectric.setupActivity(MainMenuBlockActivity.class);
        tile(menu, "Journal Afrique Matin").performClick();
        // Peek reads the started intent without taking it off the queue.
        Intent intent = shadowOf(menu).peekNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Site", intent.getStringExtra("Mode"));

        ArticleActivity article = Screens.follow(menu, ArticleActivity.class);
        assertEquals("Journal Afrique Matin", article.getTitle());
        // The radio tile loads its audio address straight into the article's web view.
        assertEquals("http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmatin-0600.mp3",
                shadowOf((WebView) article.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void exitFromEachScreenClosesTheApp() {
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent()
                .putExtra("Mode", "Site").putExtra("BaseUrl", "http://site/")).setup().get();
        // In these tests, menu item id 1 is the exit action on every screen.
        article.onOptionsItemSelected(new RoboMenuItem(1));
        ListArticlesActivity list = Robolectric.buildActivity(ListArticlesActivity.class, new Intent()
                .putStringArrayListExtra("FluxRss", new ArrayList<String>())).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(1));

        for (Activity screen : Arrays.asList(article, list)) {
            assertTrue(screen.isFinishing());
            // Unlike peek, getNext takes the intent off the queue.
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainMenuBlockActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getBooleanExtra("Exit", false));
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A menu launched with the Exit extra finishes at once, which closes the app back
            // through the cleared task.
            assertTrue(Robolectric.buildActivity(MainMenuBlockActivity.class, back).setup().get().isFinishing());
        }

        MainMenuBlockActivity menu = Robolectric.setupActivity(MainMenuBlockActivity.class);
        menu.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void screensTrackTheirSessionsAndTileTaps() {
        ActivityController<MainMenuBlockActivity> menu = Robolectric.buildActivity(MainMenuBlockActivity.class).setup();
        tile(menu.get(), "Sport").performClick();
        menu.pause().stop();
        // Setup logs the start, the click logs an event with category Menu, action Click, label
        // Sport and value 0, and stop logs the stop. The order of this list must match the order
        // of those calls.
        assertEquals(Arrays.asList("start MainMenuBlockActivity", "event Menu/Click/Sport/0", "stop MainMenuBlockActivity"),
                logs("EasyTracker"));
    }
}
