package com.info.entity;

/**
 * A tile of the main menu: the text drawn on it, its drawable and the name of the screen it opens.
 */
public abstract class AbstractBlock {
    private final String text;
    private final int image;
    private final String name;

    protected AbstractBlock(String text, int image, String name) {
        this.text = text;
        this.image = image;
        this.name = name;
    }

    public String GetText() {
        return text;
    }

    public int GetImage() {
        return image;
    }

    public String GetName() {
        return name;
    }
}
