package com.info.entity;

/**
 * A tile that opens one page, such as a radio bulletin.
 */
public class SiteBlock extends AbstractBlock {
    private final String url;

    public SiteBlock(String text, int image, String name, String url) {
        super(text, image, name);
        this.url = url;
    }

    public String GetUrl() {
        return url;
    }
}
