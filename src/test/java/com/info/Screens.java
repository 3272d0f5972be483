package com.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.brarorel.burkina.R;
import com.info.activity.ArticleActivity;
import com.info.activity.ListArticlesActivity;
import com.info.activity.MainMenuBlockActivity;
import com.info.entity.AbstractBlock;
import com.info.entity.Post;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Finds and follows what the app's screens show, as a user would. */
public final class Screens {
    private Screens() {
    }

    /** The main menu's tiles, row by row: the views that carry their blocks. */
    public static List<List<View>> rows(MainMenuBlockActivity menu) {
        TableLayout table = (TableLayout) menu.findViewById(R.id.table_view);
        List<List<View>> rows = new ArrayList<List<View>>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            List<View> tiles = new ArrayList<View>();
            for (int c = 0; c < row.getChildCount(); c++) {
                tiles.add(((ViewGroup) row.getChildAt(c)).getChildAt(0));
            }
            rows.add(tiles);
        }
        return rows;
    }

    /** The main menu's tile for the block of that name. */
    public static View tile(MainMenuBlockActivity menu, String name) {
        for (List<View> row : rows(menu)) {
            for (View tile : row) {
                if (((AbstractBlock) tile.getTag()).GetName().equals(name)) {
                    return tile;
                }
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Starts the activity that the given one last started, shown and laid out. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Taps the source's tile on a new main menu and opens the list screen that it starts. */
    public static ListArticlesActivity openSource(String name) {
        MainMenuBlockActivity menu = Robolectric.setupActivity(MainMenuBlockActivity.class);
        tile(menu, name).performClick();
        return follow(menu, ListArticlesActivity.class);
    }

    /** The posts that the list shows, in order, after its header row. */
    public static List<Post> posts(ListArticlesActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.listView1);
        List<Post> posts = new ArrayList<Post>();
        for (int i = 1; i < listView.getAdapter().getCount(); i++) {
            posts.add((Post) listView.getAdapter().getItem(i));
        }
        return posts;
    }

    /** The page as the WebView reads its data: URL: base64 decoded, else plain text cut at the first '#'. */
    public static String page(ArticleActivity article) {
        ShadowWebView.LoadData loaded = shadowOf((WebView) article.findViewById(R.id.webView1)).getLastLoadData();
        return "base64".equals(loaded.encoding) ? new String(Base64.decode(loaded.data, Base64.DEFAULT),
                StandardCharsets.UTF_8) : loaded.data.split("#")[0];
    }

    public static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<String>();
        for (Post post : posts) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
