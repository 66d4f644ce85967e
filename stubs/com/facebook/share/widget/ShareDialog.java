// Stand-in for the Facebook Share SDK (a sharing service that can't be reached here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/** Hands the link to the system's share: an ACTION_SEND chooser (the title, if any, as the subject). */
public class ShareDialog {

    public static void show(Activity activity, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getContentTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, ((ShareLinkContent) content).getContentTitle());
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
