// Stand-in for the Google App Invites builder, which is not built here. build() returns a plain
// Intent holding what it was given; nothing is sent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";

    private AppInviteInvitation() {
    }

    /**
     * Each setter stores its value as an extra of the same name.
     */
    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_APP_INVITE);

        public IntentBuilder(String title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(String message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            intent.putExtra("customImage", customImage);
            return this;
        }

        public IntentBuilder setCallToActionText(String callToActionText) {
            intent.putExtra("callToActionText", callToActionText);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
