package com.info.utlis;

import org.apache.commons.text.StringEscapeUtils;

public final class HtmlManipulator {
    private HtmlManipulator() {
    }

    /** Decodes the named and numeric HTML entities in the text, keeping the rest as it is. */
    public static String replaceHtmlEntities(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
