/*
 * Handles clicks on notifications delivered through the Umeng push library and turns them into a
 * request to open a chat. When a message arrives, its JSON body is parsed and the chat id, or else
 * the sender id, is taken from the nested "extra" object and posted as a pushRemoteOpenChat
 * notification. If ApplicationLoader.mbytMessageReged is still 0, a background thread polls until
 * it becomes 1 before forwarding. Creating the activity also starts LaunchActivity. The activity
 * finishes itself once the UI-thread work is done.
 */
package me.allator.ui.hui.upushchannel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.NotificationCenter;
import me.allator.ui.LaunchActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class  UpushChannelActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(final Intent intent) {
        super.onMessage(intent);
        Log.d("youmeng", intent.getStringExtra("body"));
        if (ApplicationLoader.mbytMessageReged == 0)
        {
            // wait until message handling is registered before forwarding the push
            new Thread(
                    () ->
                    {
                        // Loops until the flag equals exactly 1, checking every 10 ms; an
                        // interrupted sleep is ignored and the loop continues.
                        while (ApplicationLoader.mbytMessageReged != 1)
                        {
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (Exception ex)
                            {

                            }
                        }

                        sendPushNoticeToOpenChat(intent.getStringExtra("body"));
                    }
            ).start();
        }
        else
        {
            // Any flag value other than 0 forwards immediately without waiting.
            sendPushNoticeToOpenChat(intent.getStringExtra("body"));
        }

    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Starts the launch screen whenever this activity is created, regardless of any push
        // payload.
        startActivity(new Intent(this, LaunchActivity.class));
    }

    private void sendPushNoticeToOpenChat(final String szMsg)
    {
        // Parsing, posting and finish() all run on the UI thread, so NotificationCenter observers
        // receive the event there.
        AndroidUtilities.runOnUIThread(
                () ->
                {
                    String grpID = null;
                    String userID = null;
                    JSONObject sub = null;
                    try {
                        JSONObject reader = new JSONObject(szMsg);
                        // The "extra" value is itself a JSON string inside the body, so it is
                        // parsed a second time; a missing key or bad JSON leaves sub null, and
                        // then nothing is posted.
                        sub = new JSONObject(reader.getString("extra"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sub = null;
                    }
                    if (sub != null) {
                        try {
                            grpID = sub.getString("chatId");
                        } catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    // A missing chat id or a chat id of "0" falls back to the sender id; for
                    // example, chatId "0" with fromId "42" posts "42".
                    if (grpID != null && !grpID.equals("0"))
                    {
                        try
                        {
                            // chat ids are passed on as negative values
                            int nGrpID = Integer.parseInt(grpID);
                            if (nGrpID > 0)
                            {
                                // For example, "15" becomes "-15" and "-15" stays unchanged; a
                                // non-numeric id fails parsing and is posted as received.
                                nGrpID = -nGrpID;
                            }

                            grpID = new String(String.valueOf(nGrpID));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.pushRemoteOpenChat, grpID);
                    }
                    else
                    {
                        if (sub != null) {
                            try {
                                userID = sub.getString("fromId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The sender id is posted as received, without the sign change applied to
                        // chat ids.
                        if (userID != null && !userID.equals("0"))
                        {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.pushRemoteOpenChat, userID);
                        }
                    }
                    // Runs even when nothing was posted, so the activity always closes after
                    // handling the message.
                    finish();
                }
        );
    }
}
