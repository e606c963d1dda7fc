// Stand-in for the Facebook Android SDK (com.facebook.share.model, served by no registry): a link post.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String quote;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private String quote;

        /** Nothing reads the link back, so it is not kept. */
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
