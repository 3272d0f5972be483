package com.info.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One RSS post. Two posts are the same post when their URLs are; posts sort newest first by their
 * RSS (RFC 822) date, and those without a readable date sort last.
 */
public class Post implements Serializable, Comparable<Post> {
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String pubDate;
    private String thumbnail;
    private String url;
    private String rss;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRss(String rss) {
        this.rss = rss;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** The post's date in milliseconds, or Long.MIN_VALUE when it is missing or unreadable. */
    private long time() {
        if (pubDate == null) {
            return Long.MIN_VALUE;
        }
        try {
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate.trim()).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public int compareTo(Post other) {
        return Long.compare(other.time(), time());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Post && (url == null ? ((Post) o).url == null : url.equals(((Post) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
