/*
 * Lists the posts of one category in a pull-to-refresh list, showing first the posts passed in
 * from the database. Each RSS feed URL in the launching Intent is then fetched and parsed on a
 * background task. New posts are written to the database and merged into the shared PostList.
 * After each merge the list is sorted and cut to 30 entries, and the dropped posts are deleted
 * from the database. Tapping a row marks its post read in memory and in the database, then opens
 * ArticleActivity with the post's title, text and address. A banner ad sized to the screen is
 * added above the list.
 */
package com.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.info.adapter.EfficientAdapter;
import com.info.database.InfoDataSource;
import com.info.entity.Post;
import com.info.utlis.HtmlManipulator;
import com.info.widget.RefreshableListView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.brarorel.burkina.R;

import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ListArticlesActivity extends Activity {

    // Ad variables
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;

    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;

    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;

    /**
     * Category name, used as the window title and passed on to ArticleActivity with each opened
     * post.
     */
    private String _category;
    private RefreshableListView lv1;

    /**
     * Database access shared by the UI thread and the loading tasks; each use locks on this object
     * and pairs open with close in a finally block.
     */
    private InfoDataSource datasource = new InfoDataSource(this);
    
    /**
     * Backing list of the adapter. It is written on the UI thread by onCreate and onPostExecute
     * and read by doInBackground on worker threads. Each iteration over it locks on the list
     * itself, as a synchronized list requires.
     */
    public List<Post> PostList = Collections.synchronizedList(new ArrayList<Post>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articles);

        Bundle bundle = getIntent().getExtras();
        // FluxRss holds the feed URLs to fetch, defaultImage a drawable resource id decoded into
        // the bitmap given to the adapter, and Posts an optional list of posts already stored in
        // the database.
        ArrayList<String> lstFluxRss = bundle.getStringArrayList("FluxRss");
        int defaultImage = bundle.getInt("defaultImage");
        _category = bundle.getString("category");
        Serializable objectPosts = bundle.getSerializable("Posts");

        this.setTitle(_category);

        Bitmap image = BitmapFactory.decodeResource(getResources(), defaultImage);

        // construct the list view
        lv1 = (RefreshableListView) findViewById(R.id.listView1);

        // The adapter is handed PostList itself, so later changes to the list reach the screen
        // through invalidateViews.
        lv1.setAdapter(new EfficientAdapter(this, PostList, image));

        if (objectPosts != null) {
            ArrayList<Post> lstPostsFromDatabase = (ArrayList<Post>) objectPosts;
            Log.i("Debug", lstPostsFromDatabase.size() + " posts");

            if (!lstPostsFromDatabase.isEmpty()) {
                Log.i("Debug", "PostList size: " + PostList.size());
                for (Post post : lstPostsFromDatabase) {
                    Log.i("Debug", "Add post to ListView: " + post.getTitle());
                    
                    // Ensure that it's not a duplicate
                    if (!PostList.contains(post)) {
                        PostList.add(post);
                    }
                }
                // Sorting uses Post's own ordering; the same sort follows each merge in
                // onPostExecute.
                Collections.sort(PostList);
                Log.i("Debug", "PostList size: " + PostList.size());

                lv1.invalidateViews();
            }
        }
        else {
            Log.i("Debug", "Posts is null");
        }

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url;
                String title;
                String readmore;

                // the list's first row is the refresh header
                int idx = position - 1;

                Bundle bundle = new Bundle();

                // The post is read and flagged under the list lock so a loading task cannot change
                // the list between these calls; tapping row 1, the first post, gives index 0.
                synchronized (PostList) {
                    readmore = PostList.get(idx).getDescription();
                    url = PostList.get(idx).getUrl();
                    title = PostList.get(idx).getTitle();
                    bundle.putString("category", _category);
                    PostList.get(idx).setRead(true);
                }

                bundle.putString("Title", title);
                // The description goes out as Article and no Mode extra is set, so ArticleActivity
                // builds its page from this text.
                bundle.putString("Article", readmore);
                bundle.putString("BaseUrl", url);
                
                lv1.invalidateViews();

                // Update the post view state
                synchronized (datasource) {
                    // The read state is also written to the database, keyed by the post URL.
                    try {
                        datasource.open();
                        datasource.setPostRead(url);
                    } finally {
                        datasource.close();
                    }
                }

                Intent myIntent = new Intent();
                myIntent.setClass(ListArticlesActivity.this, ArticleActivity.class);
                myIntent.putExtras(bundle);

                EasyTracker.getTracker().trackEvent("Articles", "Click", title, 0L);

                startActivity(myIntent);
            }
        });

        // Starts one task per feed URL; each task returns only posts not yet listed, and
        // onPostExecute merges them on the UI thread.
        for (String url : lstFluxRss) {
            new loadingTask().execute(url);
        }

        // AD
        //
        // size the ad rotation and position
        int adWidth = BANNER_AD_WIDTH;
        int adHeight = BANNER_AD_HEIGHT;
        // Uses the same sizing rule as ArticleActivity: the widest of the three ad sizes whose
        // pixel width fits the screen.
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

        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayoutArticles);

        // set the ads dimensions
        adView.setWidth(adWidth);
        adView.setHeight(adHeight);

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
     * Converts the dp width to pixels and reports whether the screen is at least that wide; for
     * example, 480 dp at density 1.5 needs 720 pixels.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 1, R.string.exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // Id 1 is the exit entry added in onCreateOptionsMenu; it returns to MainMenuBlockActivity
        // with CLEAR_TOP and an Exit extra and finishes this screen.
        if (item_id == 1) {
            Intent myIntent = new Intent();
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("Exit", true);
            myIntent.setClass(ListArticlesActivity.this, MainMenuBlockActivity.class);
            startActivity(myIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches and parses one feed off the UI thread, stores its new posts in the database, and
     * hands those same posts to onPostExecute for the list.
     */
    class loadingTask extends AsyncTask<String, Void, ArrayList<Post>> {
        
        /**
         * Feed URL of this task, stored with each post it inserts.
         */
        private String url;

        @Override
        protected ArrayList<Post> doInBackground(String... urls) {

            SAXHelper sh = null;

            ArrayList<Post> posts;

            Log.i("Debug", "Load from " + urls[0]);
            try {
                url = urls[0];
                sh = new SAXHelper(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // A malformed URL leaves sh null; the task then returns an empty list, and
            // onPostExecute does nothing.
            posts = sh != null ? sh.parseContent("") : null;

            ArrayList<Post> resultPosts = new ArrayList<Post>();

            if (posts != null && !posts.isEmpty()) {

                Log.i("Debug", posts.size() + " posts loaded from " + urls[0]);

                String oldPosts = "|";

                // Collect the URLs of the posts already listed

                synchronized (PostList) {
                    for (Post post : PostList) {
                        oldPosts = oldPosts + post.getUrl() + "|";
                    }
                }

                // Only posts whose URL was not already listed are inserted and returned, so the
                // list receives the same posts the database did.
                synchronized (datasource) {
                    try {
                        datasource.open();

                        for (Post post : posts) {
                            if (!oldPosts.contains("|" + post.getUrl() + "|")) {
                                resultPosts.add(post);
                                Log.i("Debug", "Add post to Database: " + post.getTitle());
                                datasource.insertPost(post, url);
                            }
                        }
                    } finally {
                        datasource.close();
                    }
                }

            }
            else {
                Log.i("Debug", "No posts loaded from " + urls[0]);
            }
            return resultPosts;
        }

        /**
         * Runs on the UI thread: it appends the new posts, sorts the whole list and trims it.
         */
        @Override
        protected void onPostExecute(ArrayList<Post> posts) {

            if (posts != null && !posts.isEmpty()) {
                synchronized (PostList) {
                    Log.i("Debug", "PostList: " + PostList.size());
                    for (Post post : posts) {
                        PostList.add(post);
                        Log.i("Debug", "Add post to ListView: " + post.getTitle());
                    }

                    Log.i("Debug", "PostList: " + PostList.size());

                    Collections.sort(PostList);

                    Iterator<Post> iter = PostList.iterator();
                    int numPost = 0;

                    // keep only the first 30 posts
                    synchronized (datasource) {
                        try {
                            datasource.open();
                            while (iter.hasNext()) {
                                numPost++;
                                Post tmpPost = iter.next();
                                // Counting from 1 after the sort, each post past the thirtieth is
                                // deleted from the database and removed through the iterator. For
                                // example, 25 listed plus 10 new gives 35 posts, so positions 31
                                // to 35 go.
                                if (numPost > 30) {
                                    Log.i("Debug", "Remove post from ListView: " + tmpPost.getTitle());
                                    datasource.deletePost(tmpPost.getUrl());
                                    iter.remove();
                                }
                            }
                        } finally {
                            datasource.close();
                        }
                    }
                }

                lv1.invalidateViews();
            }

        }

    }

    /**
     * SAX handler that turns each item element into a Post. Text gathers in chars, which each
     * start tag resets, so at an end tag it holds the text since the last opened element. Until
     * the first item starts, currentPost is the placeholder made in the constructor, so
     * channel-level title and link land on it and are dropped. Because start stays false until an
     * item opens, no post is added before then.
     */
    class RSSHandler extends DefaultHandler {

        private ArrayList<Post> posts;
        private Post currentPost;
        private boolean start;
        StringBuffer chars = new StringBuffer();
        private String url;

        public RSSHandler(String url) {

            posts = new ArrayList<Post>();
            currentPost = new Post();
            start = false;
            this.url = url;

        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            chars = new StringBuffer();
            if (localName.equalsIgnoreCase("item")) {
                currentPost = new Post();
                start = true;
            }
        }

        public ArrayList<Post> GetPosts() {
            return posts;
        }

        /**
         * Title, pubDate, thumbnail, link and description keep their first value per post, but an
         * encoded element overwrites the description even when one is set. With namespace
         * awareness localName has no prefix, so content:encoded matches encoded and
         * media:thumbnail matches thumbnail.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            // extract the XML data

            if (localName.equalsIgnoreCase("title") && currentPost.getTitle() == null) {
                currentPost.setTitle(HtmlManipulator.replaceHtmlEntities(chars.toString()));
            }

            if (localName.equalsIgnoreCase("pubDate") && currentPost.getPubDate() == null) {
                currentPost.setPubDate(chars.toString());
            }

            if ((localName.equalsIgnoreCase("description") && currentPost.getDescription() == null)
                || localName.equalsIgnoreCase("encoded")) {
                currentPost.setDescription(chars.toString());
            }

            if ((localName.equalsIgnoreCase("thumbnail") || localName.equalsIgnoreCase("image"))
                && currentPost.getThumbnail() == null) {
                currentPost.setThumbnail(chars.toString());
            }

            if (localName.equalsIgnoreCase("link") && currentPost.getUrl() == null) {
                currentPost.setUrl(chars.toString());
            }

            // The finished post is tagged with the feed URL and added when its item closes.
            if (localName.equalsIgnoreCase("item") && start) {
                currentPost.setRss(url);
                posts.add(currentPost);
            }

        }

        /**
         * The parser may deliver one text node in several calls, so the pieces are appended; here
         * start is the offset into ch, not the item flag field.
         */
        @Override
        public void characters(char ch[], int start, int length) {
            chars.append(new String(ch, start, length));
        }

    }

    /**
     * Parses one feed URL with RSSHandler; the URL is built in the constructor, so a malformed
     * address fails there, before any network access.
     */
    class SAXHelper {

        private URL parsedUrl;
        private String feedUrl;

        public SAXHelper(String feedUrl) throws MalformedURLException {
            this.feedUrl = feedUrl;
            parsedUrl = new URL(feedUrl);
        }

        /**
         * Any failure while connecting or parsing is printed, and the posts gathered up to that
         * point are returned. A broken feed therefore gives an empty or partial list, never null.
         */
        public ArrayList<Post> parseContent(String parseContent) {
            RSSHandler handler = new RSSHandler(feedUrl);
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness makes the parser fill localName, which RSSHandler matches
                // on.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();

                XMLReader xr = sp.getXMLReader();
                // do not resolve external entities from the feed
                try {
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // parser does not support these features
                }
                xr.setContentHandler(handler);

                // The stream is closed in the finally block whether parsing succeeds or throws.
                InputStream inputStream = parsedUrl.openStream();
                try {
                    InputSource source = new InputSource(inputStream);

                    xr.parse(source);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handler.GetPosts();
        }

    }

}
