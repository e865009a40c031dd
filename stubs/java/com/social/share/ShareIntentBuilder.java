/*
 * Stand-in for the share-intent builder library (com.social.share), which no registry here serves:
 * only the members the legacy shop screens call. share() sends the message and link through the
 * system share sheet; type 2 (Twitter) hands it to the Twitter app, type 1 (Facebook) lets the user
 * pick the app.
 */
package com.social.share;

import android.app.Activity;
import android.content.Intent;

public class ShareIntentBuilder {
    private final Activity activity;
    private final String text;
    private final int type;

    private ShareIntentBuilder(Builder builder) {
        activity = builder.activity;
        text = builder.message + " " + builder.url;
        type = builder.type;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (type == 2) {
            activity.startActivity(intent.setPackage("com.twitter.android"));
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static class Builder {
        private final Activity activity;
        private String message = "";
        private String url = "";
        private int type;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public ShareIntentBuilder build() {
            return new ShareIntentBuilder(this);
        }
    }
}
