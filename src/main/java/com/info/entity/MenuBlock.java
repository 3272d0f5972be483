/*
 * Adds to a menu tile the feed URLs it reads and a post list that callers clear and refill. Both
 * getters return the block's own lists, so callers change this block's state through them.
 */
package com.info.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A news source's tile: its RSS feeds and the posts read for them.
 */
public class MenuBlock extends AbstractBlock {
    private final ArrayList<String> fluxRss = new ArrayList<String>();
    private final ArrayList<Post> posts = new ArrayList<Post>();

    public MenuBlock(String text, int image, String name) {
        super(text, image, name);
    }

    public void AddFluxRss(String url) {
        fluxRss.add(url);
    }

    public ArrayList<String> GetFluxRss() {
        return fluxRss;
    }

    public void ClearPosts() {
        posts.clear();
    }

    public void AddPosts(List<Post> newPosts) {
        posts.addAll(newPosts);
    }

    public ArrayList<Post> GetPosts() {
        return posts;
    }
}
