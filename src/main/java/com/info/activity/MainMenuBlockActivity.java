/*
 * Builds the home screen as a three-column grid of square image tiles, each backed by a block that
 * holds either a list of feed addresses or a single address. onCreate creates the blocks, lays
 * them out row by row in the layout's table, and gives each tile a click handler that reads its
 * block back from the tile's tag. A feed block's handler gathers posts for all its feeds through
 * the shared data source and opens the article list screen. A site block's handler opens the
 * article screen with its address. onCreate then fetches an interstitial ad that shows itself once
 * loaded, and onStart and onStop report the screen to analytics.
 */
package com.info.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.info.database.InfoDataSource;
import com.info.entity.AbstractBlock;
import com.info.entity.MenuBlock;
import com.info.entity.SiteBlock;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.brarorel.burkina.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuBlockActivity extends Activity {
	ProgressDialog ShowProgress;
	/**
	 * One data source serves every tile handler; it is opened and closed around each single feed
	 * query, never left open between clicks.
	 */
	InfoDataSource datasource;
	ListView lv1;

	public MainMenuBlockActivity() {
		// Built in the constructor with the activity as context, so it exists before onCreate and
		// before any tile can be clicked.
		datasource = new InfoDataSource(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() only asks for the activity to end and does not return, so the rest of onCreate
		// still runs and builds the grid.
		if (getIntent().getBooleanExtra("Exit", false)) {
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		int width;
		// Screen width in pixels sizes every tile; getSize is used from API 13 on, and the older
		// getWidth call below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		TableLayout table = (TableLayout) findViewById(R.id.table_view);

		// All three columns stretch, so width left over after the fixed-size tiles is shared among
		// them.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		table.setBackgroundColor(Color.BLACK);

		final float scale = getResources().getDisplayMetrics().density;
		// The density is cut to a whole number: 1.5 gives 1 pixel of padding, 2.0 gives 2, and
		// 0.75 gives 0, which means no padding.
		int oneDip = (int) scale;

		// The order of this list is the grid order, left to right and then top to bottom.
		List<AbstractBlock> lstMenuBrick = new ArrayList<AbstractBlock>();

		// Ajout des sites favoris dans la liste
		SiteBlock b1 = new SiteBlock("", R.drawable.journalseptheure,
				"Journal Afrique Matin",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmatin-0600.mp3");
		SiteBlock b2 = new SiteBlock("", R.drawable.journaldouzeheure,
				"Journal Afrique Midi",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcmidi.mp3");
		SiteBlock b3 = new SiteBlock("", R.drawable.journalvingtheure,
				"Journal Afrique Soir",
				"http://wsdownload.bbc.co.uk/afrique/css/32mp3/latest/bbcsoir.mp3");

		// FluxRss
		MenuBlock b4 = new MenuBlock("", R.drawable.lobservateur, "L'observateur");
		MenuBlock b5 = new MenuBlock("", R.drawable.sidwayaaa, "Sidwaya");
		MenuBlock b6 = new MenuBlock("", R.drawable.burkina24, "Burkina24");
		MenuBlock b7 = new MenuBlock("", R.drawable.lefasonettt, "LeFaso.Net");
		MenuBlock b8 = new MenuBlock("", R.drawable.aibbb, "AiB");
		MenuBlock b9 = new MenuBlock("", R.drawable.sporttt, "Sport");
		MenuBlock b10 = new MenuBlock("", R.drawable.missburkina, "Miss Burkina");
		MenuBlock b11 = new MenuBlock("", R.drawable.oeildafrique, "Oeil d'Afrique");
		MenuBlock b12 = new MenuBlock("", R.drawable.jeuneafrique, "Jeune Afrique");
		MenuBlock b13 = new MenuBlock("", R.drawable.levenement, "L'evenement");
		MenuBlock b14 = new MenuBlock("", R.drawable.afriqueitnewsss, "Afrik IT News");
		MenuBlock b15 = new MenuBlock("", R.drawable.allafrica1, "All Africa");
		MenuBlock b16 = new MenuBlock("", R.drawable.slateafrique, "Slate Afrique");
		MenuBlock b17 = new MenuBlock("", R.drawable.republique, "Ambassade de france");
		MenuBlock b18 = new MenuBlock("", R.drawable.fasopresse, "Faso Presse");
		MenuBlock b19 = new MenuBlock("", R.drawable.burkinafasobizzz, "BurkinaFaso Biz");
		MenuBlock b20 = new MenuBlock("", R.drawable.fasotic, "Faso NTIC");
		
		// A block may hold several feeds; the click handler queries them in the order added here
		// and merges all their posts into one list.
		b4.AddFluxRss("http://www.lobservateur.bf/index.php?format=feed&type=rss");
		b4.AddFluxRss("http://www.lobservateur.bf/index.php/billets-craquants/images/index.php?option=com_content&view=category&layout=blog&id=6&Itemid=8&format=feed&type=rss");
		b4.AddFluxRss("http://www.lobservateur.bf/index.php/component/content/article/37-environnement/components/com_acymailing/templates/defi/css/index.php?option=com_content&view=category&layout=blog&id=18&Itemid=16&format=feed&type=rss");
		b4.AddFluxRss("http://www.lobservateur.bf/index.php/component/content/article/37-environnement/components/com_acymailing/templates/defi/css/index.php?option=com_content&view=category&layout=blog&id=21&Itemid=14&format=feed&type=rss");
		b4.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=fr.news.search.yahoo.com%2Frss%3Fei%3DUTF-8%26p%3Dafrique%2B-source%3Arfi&max=10&links=preserve&submit=Create+Feed");
		
		b5.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=mondoblog.org%2Ffeed%2F&max=10&links=preserve&submit=Create+Feed");
		
		b6.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=burkina24.com%2Fnews%2Fcategory%2Fburkina%2Ffeed%2F&max=10&links=preserve&exc=&submit=Create+Feed");
		b6.AddFluxRss("http://burkina24.com/news/category/politique/feed/");
		b6.AddFluxRss("http://burkina24.com/news/category/economie/feed/");
		b6.AddFluxRss("http://burkina24.com/news/category/culture/feed/");
		b6.AddFluxRss("http://burkina24.com/news/category/technologies/media-tech/feed/");
		
		b7.AddFluxRss("http://www.lefaso.net/spip.php?page=backend");
		b8.AddFluxRss("http://www.aib.bf/spip.php?page=backend");
		
		b9.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.afrik.com%2Faffiliation%2Fbackend-pays7.html&max=10&links=preserve&exc=&submit=Create+Feed");
		b9.AddFluxRss("http://www.fasopresse.net/sports?format=feed&type=rss");
		b9.AddFluxRss("http://burkina24.com/news/category/sport/feed/");
		b9.AddFluxRss("http://www.lobservateur.bf/index.php/component/content/article/37-environnement/components/com_acymailing/templates/defi/css/index.php?option=com_content&view=category&layout=blog&id=20&Itemid=13&format=feed&type=rss");
		
		b10.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=news.aouaga.com%2Fxml%2Fall.xml&max=10&links=preserve&exc=&submit=Create+Feed");
		
		b11.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=feeds.feedburner.com%2Fafrikfr&max=10&links=preserve&submit=Create+Feed");
		b11.AddFluxRss("http://fulltextrssfeed.com/news.google.fr/news?cf=all&ned=fr&hl=fr&q=afrique+-source:rfi.fr&output=rss");
		
		b12.AddFluxRss("http://fulltextrssfeed.com/feeds2.feedburner.com%2FActualite_Burkina_Faso");
		b13.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.evenement-bf.net%2Fspip.php%3Fpage%3Dbackend&max=10&links=preserve&submit=Create+Feed");
		b14.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=afriqueitnews.com%2Ffeed&max=10&links=preserve&exc=&submit=Create+Feed");
		b15.AddFluxRss("http://fulltextrssfeed.com/fr.allafrica.com/tools/headlines/rdf/burkinafaso/headlines.rdf");
		
		b16.AddFluxRss("http://www.slateafrique.com/rss.xml");
		b17.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=www.ambafrance-bf.org%2Fspip.php%3Fpage%3Dbackend%26id_secteur%3D1&max=10&links=preserve&exc=&submit=Create+Feed");
		b18.AddFluxRss("http://www.fasopresse.net/index.php?format=feed&type=rss");
		b18.AddFluxRss("http://www.fasopresse.net/politique?format=feed&type=rss");
		b18.AddFluxRss("http://www.fasopresse.net/economie?format=feed&type=rss");
		b18.AddFluxRss("http://www.fasopresse.net/societe?format=feed&type=rss");
		b18.AddFluxRss("http://www.fasopresse.net/sante-et-social?format=feed&type=rss");
		
		b19.AddFluxRss("http://nonews.mobi/txtmoica/makefulltextfeed.php?url=burkinafaso.dezmonde.com%2Ffeed%2F&max=10&links=preserve&submit=Create+Feed");
		b20.AddFluxRss("http://www.faso-tic.net/spip.php?page=backend");
		b20.AddFluxRss("http://www.faso-tic.net/spip.php?page=backend&id_rubrique=1");
		
		// The first three tiles are site blocks and the remaining seventeen are feed blocks, so
		// the top row is the three site tiles.
		lstMenuBrick.add(b1);
		lstMenuBrick.add(b2);
		lstMenuBrick.add(b3);
		lstMenuBrick.add(b4);
		lstMenuBrick.add(b5);
		lstMenuBrick.add(b6);
		lstMenuBrick.add(b7);
		lstMenuBrick.add(b8);
		lstMenuBrick.add(b9);
		lstMenuBrick.add(b10);
		lstMenuBrick.add(b11);
		lstMenuBrick.add(b12);
		lstMenuBrick.add(b13);
		lstMenuBrick.add(b14);
		lstMenuBrick.add(b15);
		lstMenuBrick.add(b16);
		lstMenuBrick.add(b17);
		lstMenuBrick.add(b18);
		lstMenuBrick.add(b19);
		lstMenuBrick.add(b20);
		
		int i = 0;

		TableRow row = null;

		// A new row starts at every index divisible by 3, and the previous row is added at that
		// moment. With 20 blocks, rows start at 0, 3, …, 18, giving 7 rows, the last holding only
		// tiles 18 and 19.
		while (i < lstMenuBrick.size()) {
			AbstractBlock tmpMenuBlock = lstMenuBrick.get(i);
			if ((i % 3) == 0) {
				if (row != null) {
					table.addView(row);
				}
				row = new TableRow(this);
				row.setWeightSum(1);
			}

			// Creation du block
			FrameLayout fl = new FrameLayout(this);

			fl.setPadding(oneDip, oneDip, oneDip, oneDip);

			// Element textuelles
			TextView tv = new TextView(this);
			// Each tile is a square one third of the screen width; on a 720-pixel-wide screen it
			// is 240 by 240.
			tv.setHeight(width / 3);
			tv.setMaxWidth(width / 3);
			// The block is stored on the view, so the handler finds its data through the clicked
			// view rather than the loop variable.
			tv.setTag(tmpMenuBlock);
			tv.setPadding(oneDip * 2, 0, 0, 0);

			// Event de clics
			OnClickListener lsn = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tag set above is either a MenuBlock or a SiteBlock, and the branch
					// below picks between them.
					AbstractBlock tmpBlock = (AbstractBlock) v.getTag();
					Intent intent = new Intent();
					
					if (tmpBlock instanceof MenuBlock) {
						MenuBlock tmpMenuBlock = (MenuBlock) tmpBlock;
						// Posts are cleared first because the same block object is reused on every
						// click; otherwise each click would add the feeds' posts again.
						tmpMenuBlock.ClearPosts();
						// Ouverture de la source de donnees
						for (String fluxRss : tmpMenuBlock.GetFluxRss()) {
							// The finally block closes the data source even when a query throws,
							// so the next feed or the next click can open it again.
							try {
								datasource.open();
								tmpMenuBlock.AddPosts(datasource.getAllPostsFromRssFeed(fluxRss));
							} finally {
								// Fermeture de la source de donnees
								datasource.close();
							}
						}
						
						
						// The receiving list screen gets the feed addresses, the block's image as
						// a fallback picture, its name as the category and the gathered posts.
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("FluxRss", tmpMenuBlock.GetFluxRss());
						bundle.putInt("defaultImage", tmpMenuBlock.GetImage());
						bundle.putString("category", tmpMenuBlock.GetName());
						bundle.putSerializable("Posts",tmpMenuBlock.GetPosts());
						intent.setClass(MainMenuBlockActivity.this,	ListArticlesActivity.class);
						intent.putExtras(bundle);
					} else {
						// Any block that is not a MenuBlock is cast to SiteBlock; a new block type
						// added to the list would throw here.
						SiteBlock tmpSiteBlock = (SiteBlock) tmpBlock;
						Bundle bundle = new Bundle();
						bundle.putString("Mode", "Site");						
						bundle.putString("BaseUrl", tmpSiteBlock.GetUrl());
						bundle.putString("category",tmpSiteBlock.GetName());
						intent.setClass(MainMenuBlockActivity.this,	ArticleActivity.class);
						intent.putExtras(bundle);
					}

					// Envoie evenement chez google analytics au click du menu
					EasyTracker easyTracker = EasyTracker.getTracker();
					// The event is sent before the new screen starts, labelled with the block name
					// and a value of 0.
					easyTracker.trackEvent("Menu", "Click", tmpBlock.GetName(), 0L);

					startActivity(intent);
				}
			};
			
			tv.setOnClickListener(lsn);
			
			Bitmap image = BitmapFactory.decodeResource(getResources(),
					tmpMenuBlock.GetImage());
			// The drawable is decoded at full size and then scaled to the square tile size, so its
			// aspect ratio is not kept.
			Bitmap resized = Bitmap.createScaledBitmap(image, (width / 3),
					(width / 3), true);
			tv.setBackgroundDrawable(new BitmapDrawable(getResources(), resized));
			// The bold span covers the whole label, from 0 to its length.
			SpannableString spanString = new SpannableString(tmpMenuBlock.GetText());
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString.length(), 0);
			tv.setTextColor(Color.WHITE);
			tv.setText(spanString);
			// Bottom gravity with a white colour and a black shadow places the label along the
			// foot of the image, where it stays readable.
			tv.setGravity(Gravity.BOTTOM);
			tv.setShadowLayer(1.5f, 1, 1, Color.BLACK);
			fl.addView(tv);

			row.addView(fl);
			i++;
		}

		// The loop adds a row only when the next one starts, so the last row, full or partial,
		// must be added here.
		table.addView(row);
		
		// Interstitiel
		MMSDK.initialize(this);
		// Declared final so the listener can call display on it once the request completes.
		final MMInterstitial interstitial = new MMInterstitial(this);
		MMRequest request = new MMRequest();
		interstitial.setMMRequest(request);
		interstitial.setApid("YOUR_APID");
		interstitial.setListener(new RequestListener() {

			@Override
			public void onSingleTap(MMAd ad) {
				
			}

			@Override
			public void requestCompleted(MMAd ad) {
				// The ad is shown as soon as it loads; the other callbacks do nothing, so a failed
				// request shows nothing.
				interstitial.display();
			}

			@Override
			public void requestFailed(MMAd ad, MMException exception) {
				
			}

			@Override
			public void MMAdOverlayLaunched(MMAd ad) {
				
			}

			@Override
			public void MMAdRequestIsCaching(MMAd ad) {
				
			}

			@Override
			public void MMAdOverlayClosed(MMAd ad) {
				
			}
		});
		// Starts the request; display happens later in requestCompleted.
		interstitial.fetch();
	}

	// Suivi chez google analytics
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop below so analytics sees when this screen becomes visible and
		// when it stops being visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The exit entry uses id 1 in group 0, the id that onOptionsItemSelected checks.
		menu.add(0, 1, 1, R.string.exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only id 1 closes this screen; every item is still passed on to the superclass.
		if (item.getItemId() == 1) {
			MainMenuBlockActivity.this.finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
