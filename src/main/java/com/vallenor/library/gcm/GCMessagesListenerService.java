/*
 * Receives Firebase Cloud Messaging pushes and turns the data payload into an alert notification.
 * When a badge value is present, it also sends a badge-count broadcast for the home church.
 * Messages sent from a topic are dropped before any of the payload is read. New registration
 * tokens are passed on to GCMSession.
 */
package com.vallenor.library.gcm;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.RecentEntry;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handles notifications sent from Firebase
 */
public class GCMessagesListenerService extends FirebaseMessagingService {
    private static final String TAG = GCMessagesListenerService.class.getSimpleName();
    private static final boolean DEBUG = true;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();

        Map<String,String> data = message.getData();

        LibApplication application = (LibApplication) getApplicationContext();

        // Topic messages return here, so they produce neither a notification nor a badge update.
        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
            return;
        }

        String orgId = data.get("orgId");
        String subject = data.get("subject");

        String alertMessage = data.get("alert");
        String imageUrl = data.get("imageUrl");
        // The webLink value is passed through RecentEntry.decodeAppLinkUrl before it is used as
        // the notification's link.
        String appLinkUrl = RecentEntry.decodeAppLinkUrl(data.get("webLink")); // webLink is really the app link
        String badgeCount = data.get("badge");

        // A missing alert becomes an empty string, so a notification is requested for every
        // non-topic message.
        if(alertMessage == null) {
            alertMessage = "";
        }

        if(alertMessage != null) {
            application.getAlertsNotificationUtils().newAlertNotification(orgId, subject, alertMessage, imageUrl, appLinkUrl);
        }

        if(badgeCount != null) {
            // A non-numeric badge makes Integer.parseInt throw a NumberFormatException after the
            // notification is already posted. The count goes to the home church id, not to the
            // payload's orgId.
            int count = Integer.parseInt(badgeCount);
            application.newBadgeCountBroadcastMessage(application.getHomeChurchId(), count);
        }
    }

    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Each new token is reported through GCMSession right after the superclass handles it.
        GCMSession.onRegisterComplete(this, token);
    }
}
