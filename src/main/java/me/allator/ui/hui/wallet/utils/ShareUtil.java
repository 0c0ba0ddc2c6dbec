/*
 * Lists the activities that accept a plain-text ACTION_SEND and starts one chosen from them.
 * getShareApp builds one ShareItem per match, each holding its own intent aimed at that activity,
 * and share later launches a copy of that stored intent.
 */
package me.allator.ui.hui.wallet.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import me.allator.ui.hui.wallet.bean.ShareItem;

/** Shares text to the installed apps that take it (ACTION_SEND, text/plain). */
public class ShareUtil {

    /** The apps that can receive shareContent; shareType 0 is plain text, the only kind sent. */
    public static List<ShareItem> getShareApp(Context context, int shareType, String shareContent) {
        List<ShareItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent send = sendIntent(shareContent);
        // Flags 0 return every matching activity; when none match, the returned list is empty.
        for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
            // A fresh intent for each target, since setClassName changes the intent it is called
            // on and one shared intent would end up aimed at the last match only.
            Intent intent = sendIntent(shareContent);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            items.add(new ShareItem(info.loadLabel(pm), info.loadIcon(pm), intent));
        }
        return items;
    }

    public static void share(Context context, ShareItem item) {
        // Copies the stored intent so the flag added below does not stay on the item.
        Intent intent = new Intent(item.getIntent());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent sendIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
