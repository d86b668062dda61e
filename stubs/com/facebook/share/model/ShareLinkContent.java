// Stand-in for the Facebook SDK's ShareLinkContent: a link and a quote to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private Uri contentUrl;
    private String quote;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        /**
         * Later setters change this shared object, while the Facebook SDK's build makes a new one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
