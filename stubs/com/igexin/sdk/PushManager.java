/*
 * Stand-in for Getui's push SDK, which no registry serves here. It keeps the receipts that the app
 * sends instead of passing them to Getui's service; Getui's broadcasts are sent by the runs.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private final List<String> feedbackMessages = Collections.synchronizedList(new ArrayList<String>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns whether the receipt could go out: not before initialize.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (this.context == null) {
            return false;
        }
        feedbackMessages.add(taskid + "/" + messageid + "/" + actionid);
        return true;
    }

    /**
     * The receipts sent so far, each "taskid/messageid/actionid".
     */
    public List<String> getFeedbackMessages() {
        return feedbackMessages;
    }
}
