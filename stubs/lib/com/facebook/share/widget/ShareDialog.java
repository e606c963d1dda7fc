// Stand-in for the Facebook Android SDK (com.facebook.share.widget, served by no registry): the share
// dialog. Showing content records it as shared (getSharedContents) instead of posting it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {
    private static final List<ShareLinkContent> SHARED = new CopyOnWriteArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        SHARED.add(content);
    }

    /** Everything shown so far, oldest first. */
    public static List<ShareLinkContent> getSharedContents() {
        return SHARED;
    }
}
