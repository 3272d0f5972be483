/*
 * Tests the list screen end to end. openSource taps a source's tile on a fresh main menu and opens
 * the list that tile starts. The FeedServer rule answers the feed URLs, and datasource seeds or
 * reads the database the screen uses. Feeds that are not served answer 404, so a test that only
 * seeds the database sees just its stored posts. The checks cover merging stored and fetched posts
 * newest first, the cap of thirty posts, a feed that fails, tapping a post and the content of a
 * row.
 */
package com.info.activity;

import static com.info.FeedServer.item;
import static com.info.FeedServer.rss;
import static com.info.Screens.logs;
import static com.info.Screens.openSource;
import static com.info.Screens.posts;
import static com.info.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarorel.burkina.R;
import com.info.FeedServer;
import com.info.Screens;
import com.info.database.InfoDataSource;
import com.info.entity.Post;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ListArticlesActivityTest {
    /**
     * The tile opened in most tests is expected to read both FASO_TIC feeds, and the Sport tile
     * both SPORT feeds.
     */
    private static final String FASO_TIC = "http://www.faso-tic.net/spip.php?page=backend";
    private static final String FASO_TIC_1 = "http://www.faso-tic.net/spip.php?page=backend&id_rubrique=1";
    private static final String SPORT_AFRIK = "http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.afrik.com%2Faffiliation%2Fbackend-pays7.html&max=10&links=preserve&exc=&submit=Create+Feed";
    private static final String SPORT_FASOPRESSE = "http://www.fasopresse.net/sports?format=feed&type=rss";

    @Rule
    public final FeedServer feeds = new FeedServer();

    /**
     * Built on the application context, it opens the same info.db that InfoSQLiteHelper names for
     * the app.
     */
    private final InfoDataSource datasource = new InfoDataSource(RuntimeEnvironment.getApplication());

    private static Post post(String url, String title, String pubDate, boolean read) {
        Post post = new Post();
        post.setUrl(url);
        post.setTitle(title);
        post.setPubDate(pubDate);
        // Each description differs by title, so a test can tell which post's text an article
        // shows.
        post.setDescription("<p>Texte de " + title + "</p>");
        post.setRead(read);
        return post;
    }

    /**
     * Returns one feed's rows as stored, opening and closing the data source around the query.
     */
    private List<Post> stored(String feedUrl) {
        datasource.open();
        try {
            return datasource.getAllPostsFromRssFeed(feedUrl);
        } finally {
            datasource.close();
        }
    }

    private static String date(int minute) {
        // Minutes after midnight become a time on one fixed day in UTC: date(90) gives 01:30:00
        // and date(5) gives 00:05:00. A larger argument is therefore a newer post.
        return String.format("Tue, 15 Dec 2026 %02d:%02d:00 +0000", minute / 60, minute % 60);
    }

    @Test
    public void sourceTileListsItsStoredPostsOnceNewestFirst() {
        datasource.open();
        // Old is 23:00 +0100, that is 22:00 UTC, and it is stored under both feeds with one URL,
        // so Post.equals makes it one post. New, at 22:30 UTC, is newer. Undated and Unreadable
        // have no parsable date and sort last with equal keys. The last row belongs to another
        // feed and must not appear.
        datasource.insertPost(post("http://faso-tic.net/old", "Old", "Mon, 14 Dec 2026 23:00:00 +0100", false), FASO_TIC);
        datasource.insertPost(post("http://faso-tic.net/none", "Undated", null, false), FASO_TIC);
        datasource.insertPost(post("http://faso-tic.net/old", "Old", "Mon, 14 Dec 2026 23:00:00 +0100", false), FASO_TIC_1);
        datasource.insertPost(post("http://faso-tic.net/bad", "Unreadable", "hier", false), FASO_TIC_1);
        datasource.insertPost(post("http://faso-tic.net/new", "New", "Mon, 14 Dec 2026 22:30:00 +0000", false), FASO_TIC_1);
        datasource.insertPost(post("http://aib.bf/other", "Other source", date(0), false), "http://www.aib.bf/spip.php?page=backend");
        datasource.close();

        ListArticlesActivity list = openSource("Faso NTIC");

        assertEquals("Faso NTIC", list.getTitle());
        assertEquals(Arrays.asList("New", "Old", "Undated", "Unreadable"), titles(posts(list)));
        // Four posts plus the header row make five child views.
        assertEquals(5, ((ListView) list.findViewById(R.id.listView1)).getChildCount());
    }

    @Test
    public void refreshFetchesEveryFeedStoresAndMergesNewestFirst() {
        // The title's entities are expected decoded, content:encoded to replace the shorter
        // description, and media:thumbnail to become the post's thumbnail.
        feeds.serve(FASO_TIC, rss(
                item("L&#x2019;&eacute;t&eacute; &amp; co&#233;", date(60), "http://faso-tic.net/a",
                        "<description>Texte A</description><media:thumbnail>http://img/a.png</media:thumbnail>"),
                item("Old", date(10), "http://faso-tic.net/old", "<description>Court</description>"
                        + "<content:encoded><![CDATA[<p>Long</p>]]></content:encoded>")));
        feeds.serve(FASO_TIC_1, rss(item("Nouveau", date(90), "http://faso-tic.net/b", "")));

        ListArticlesActivity list = openSource("Faso NTIC");

        List<Post> shown = posts(list);
        // Ordered by date across both feeds: minute 90, then 60, then 10.
        assertEquals(Arrays.asList("Nouveau", "L\u2019\u00e9t\u00e9 & co\u00e9", "Old"), titles(shown));
        assertEquals("http://img/a.png", shown.get(1).getThumbnail());
        assertEquals("<p>Long</p>", shown.get(2).getDescription());
        // Each fetched post is stored under the feed it came from.
        assertEquals(Arrays.asList("L\u2019\u00e9t\u00e9 & co\u00e9", "Old"), titles(stored(FASO_TIC)));
        assertEquals(Arrays.asList("Nouveau"), titles(stored(FASO_TIC_1)));
        // Three posts plus the header.
        assertEquals(4, ((ListView) list.findViewById(R.id.listView1)).getChildCount());
    }

    @Test
    public void onlyTheNewestThirtyPostsStayInTheListAndTheDatabase() {
        String[] first = new String[20];
        String[] second = new String[15];
        // Posts 0 to 19 go to the first feed and 20 to 34 to the second; a higher number has a
        // later date.
        for (int i = 0; i < 35; i++) {
            String item = item("Post " + i, date(i), "http://faso-tic.net/" + i, "");
            if (i < 20) {
                first[i] = item;
            } else {
                second[i - 20] = item;
            }
        }
        feeds.serve(FASO_TIC, rss(first));
        feeds.serve(FASO_TIC_1, rss(second));

        List<String> shown = titles(posts(openSource("Faso NTIC")));

        // Of 35 posts the newest thirty remain, Post 34 down to Post 5. The dropped posts 0 to 4
        // were all in the first feed, which leaves 15 stored there (5 to 19) and 15 in the second
        // (20 to 34).
        assertEquals(30, shown.size());
        assertEquals("Post 34", shown.get(0));
        assertEquals("Post 5", shown.get(29));
        assertEquals(15, stored(FASO_TIC).size());
        assertEquals(15, stored(FASO_TIC_1).size());
    }

    @Test
    public void aFeedThatFailsAddsNothing() {
        // The body is cut off mid-document, so parsing it fails. Only the other feed's post is
        // expected, and nothing is stored for the broken feed.
        feeds.serve(SPORT_AFRIK, "<rss><channel><item><title>Cass\u00e9</title><link>http://afrik/x</link>");
        feeds.serve(SPORT_FASOPRESSE, rss(item("Seul", date(5), "http://fasopresse/seul", "")));

        ListArticlesActivity list = openSource("Sport");

        assertEquals(Arrays.asList("Seul"), titles(posts(list)));
        assertTrue(stored(SPORT_AFRIK).isEmpty());
    }

    @Test
    public void tappingAPostMarksItReadAndOpensIt() {
        datasource.open();
        datasource.insertPost(post("http://faso-tic.net/a", "Titre", date(1), false), FASO_TIC);
        datasource.close();
        ListArticlesActivity list = openSource("Faso NTIC");
        ListView listView = (ListView) list.findViewById(R.id.listView1);

        // Position 0 is the header row added by RefreshableListView, which is not enabled;
        // position 1 is the first post.
        assertFalse(listView.getAdapter().isEnabled(0));
        listView.performItemClick(listView.getChildAt(1), 1, 1);

        assertTrue(posts(list).get(0).isRead());
        assertTrue(stored(FASO_TIC).get(0).isRead());
        // The click is expected to log an event with the post's title under this tag.
        assertTrue(logs("EasyTracker").contains("event Articles/Click/Titre/0"));
        // follow starts the activity the click started and then idles the main looper.
        ArticleActivity article = Screens.follow(list, ArticleActivity.class);
        // The article takes the source's name as its title. Its page holds the heading, then the
        // description, then a link to the post.
        assertEquals("Faso NTIC", article.getTitle());
        String page = Screens.page(article);
        assertTrue(page, page.contains("<h1>Titre</h1><p>Texte de Titre</p><p><a href='http://faso-tic.net/a'>"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTitleDateReadStateAndImage() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 10 by 7 pixel PNG is served as the thumbnail, so a width of 10 identifies the fetched
        // image.
        ImageIO.write(new BufferedImage(10, 7, BufferedImage.TYPE_INT_RGB), "png", png);
        feeds.serve("http://img.faso-tic.net/a.png", png.toByteArray());
        feeds.serve(FASO_TIC, rss(item("Avec image", date(3), "http://faso-tic.net/a",
                "<media:thumbnail>http://img.faso-tic.net/a.png</media:thumbnail>")));
        datasource.open();
        datasource.insertPost(post("http://faso-tic.net/b", "Lu", date(2), true), FASO_TIC);
        datasource.close();

        ListView listView = (ListView) openSource("Faso NTIC").findViewById(R.id.listView1);
        // Child 0 is the header. Child 1 is the fetched post (minute 3) and child 2 the stored,
        // read one (minute 2).
        View fetched = listView.getChildAt(1);
        View read = listView.getChildAt(2);

        assertEquals("Avec image", ((TextView) fetched.findViewById(R.id.title)).getText().toString());
        assertEquals(date(3), ((TextView) fetched.findViewById(R.id.date)).getText().toString());
        // Unread titles are bold and read ones are not.
        assertTrue(((TextView) fetched.findViewById(R.id.title)).getTypeface().isBold());
        assertFalse(((TextView) read.findViewById(R.id.title)).getTypeface().isBold());
        // FeedServer runs tasks at once and follow idles the looper, so by now the thumbnail has
        // been decoded and the row redrawn. The post without a thumbnail shows the adapter's
        // default image, expected to be 48 pixels wide.
        assertEquals(10, image(fetched).getWidth());
        assertEquals(48, image(read).getWidth());
    }

    /**
     * Reads the bitmap that a row's image view shows, casting its drawable to BitmapDrawable.
     */
    private static android.graphics.Bitmap image(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap();
    }
}
