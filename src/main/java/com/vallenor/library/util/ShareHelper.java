package com.vallenor.library.util;

import android.content.Intent;
import android.net.Uri;

import com.vallenor.library.LibAbstractActivity;

/**
 * Opens the share sheet for a text and link. E-mail and SMS are offered on top of the plain text
 * share, each with its own text; the link is added to any text that does not contain it yet.
 */
public class ShareHelper {

    private final LibAbstractActivity activity;
    private final int chooserTitleRes;
    private final String subject;
    private final String emailText;
    private final String smsText;
    private final String text;
    private final String link;

    public ShareHelper(LibAbstractActivity activity, int chooserTitleRes, String subject, String emailText, String smsText, String text, String link) {
        this.activity = activity;
        this.chooserTitleRes = chooserTitleRes;
        this.subject = subject;
        this.emailText = emailText;
        this.smsText = smsText;
        this.text = text;
        this.link = link;
    }

    private String withLink(String value) {
        // A blank link leaves the text unchanged, and so does text that already contains the link.
        if (StringUtils.isBlank(link) || (value != null && value.contains(link))) {
            return value;
        }
        // For example, "Join us" becomes "Join us\n" followed by the link. Null or blank text
        // becomes just the link.
        return StringUtils.isBlank(value) ? link : value + "\n" + link;
    }

    public void share() {
        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, withLink(text));

        // ACTION_SENDTO with an empty mailto: limits this entry to e-mail apps.
        final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, withLink(emailText));

        final Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // SMS apps read the body from "sms_body". SMS gets no subject.
        sms.putExtra("sms_body", withLink(smsText));

        final Intent chooser = Intent.createChooser(send, activity.getString(chooserTitleRes));
        // The initial intents are listed ahead of the apps that handle the plain text share.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{email, sms});
        activity.startActivity(chooser);
    }
}
