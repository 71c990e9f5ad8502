/*
 * Drives the app through scripted steps with the inherited run method and checks the screen text
 * it returns. For several jobs it then checks what reached the local server on port 8765, using
 * the http helper. Each test instance gets a unique base-36 id, which tags the text and email
 * addresses it posts so its own records stand apart from earlier runs. Sign-in returns a token
 * that appData sends as a Bearer header. Server copies are polled through appData up to 50 times,
 * 100 ms apart, since a save may land only after run returns.
 */
package com.vallenor.library.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Jobs 16-24: prayer wall, notes, live chat, web pages, external actions, giving and the user profile. */
public class PeopleJobsTest extends JobTest {

    /**
     * The base-36 form of System.nanoTime, so a value of 1000 would become "rs". It is fixed per
     * test instance.
     */
    private final String id = Long.toString(System.nanoTime(), 36);

    /** A call to the stand-in: a form (a=b&c=d) or JSON body makes it a POST. */
    private static String http(String path, String token, String body) throws IOException {
        // The path is appended to the fixed base, so callers pass it without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/" + path).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Setting doOutput and writing a body makes HttpURLConnection send a POST. With no body
        // the request stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with '{' is sent as JSON and anything else as a form. Values go out
            // exactly as given, with no URL encoding.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so a failed call fails the
        // calling test. The \A delimiter makes next() return the whole body as one token, and an
        // empty body yields "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static String appData(String email, String password) throws Exception {
        // Signs in with a form post and reads the token field from the JSON reply. A reply without
        // that field throws JSONException.
        String token = new JSONObject(http("thub/signin", null, "email=" + email + "&password=" + password)).getString("token");
        return http("thub/appdata", token, null);
    }

    private static int count(String text, String part) {
        // Counts non-overlapping occurrences. The -1 limit keeps trailing empty pieces, so "a,b,"
        // split on "," gives 3 pieces and a count of 2. Quoting makes regex characters in part
        // match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void prayerWallPostPrayAndComment() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Prayer Wall", "tap:Post a prayer request", "type:name=Tess",
                "type:request=Pray for " + id, "dialog:Send", "tap:Pray for " + id, "tap:I prayed",
                "type:commentText=Amen " + id, "tap:Send");
        assertTrue(screen, screen.contains("Thank you. Your request was posted."));
        // Each screen in the run output starts with "== ", so this keeps only the final screen.
        String last = screen.substring(screen.lastIndexOf("== "));
        assertTrue(last, last.contains("\"Pray for " + id + "\"") && last.contains("\"1 prayed · 1 comments\"")
                && last.contains("\"Amen " + id + "\\n"));
        // The server's call log must show both the request and the comment as sent bodies.
        String calls = http("debug/calls", null, null);
        assertTrue(calls, calls.contains("\"body\":\"Pray for " + id + "\"") && calls.contains("\"body\":\"Amen " + id + "\""));
    }

    @Test
    public void sermonNotesSavedEmailedAndSynced() throws Throwable {
        // A new account is created so the notes sync to a user the test can sign in as afterwards.
        String screen = run("tap:Create account", "type:first_name=Zoe", "type:last_name=Lee", "type:email=" + id + "@notes.example",
                "type:password=pw", "tapid:submit_button", "back", "tap:More", "tap:Sermon Notes", "tap:Hope that lasts",
                "type:notes=Note " + id, "tap:Save", "tapid:email_button", "dialog:Send");
        assertTrue(screen, screen.contains("toast: Notes saved"));
        // The emailed body joins the passage, the note text and the note page link with blank
        // lines between them.
        assertTrue(screen, screen.contains("android.intent.extra.EMAIL=[" + id + "@notes.example]")
                && screen.contains("Romans 5:1-5\n\nNote " + id + "\n\nhttp://localhost:8765/church/40800/notes/n1.html"));
        String data = "";
        // Polls up to 50 times, about 5 seconds, until the server copy holds the note. If it never
        // does, the assertion below fails and shows the last data.
        for (int i = 0; i < 50 && !data.contains("Note " + id); i++) {
            Thread.sleep(100);
            data = appData(id + "@notes.example", "pw");
        }
        // Notes are keyed by their page URL.
        JSONObject notes = new JSONObject(data).getJSONObject("notes");
        assertEquals(data, "Note " + id, notes.optString("http://localhost:8765/church/40800/notes/n1.html"));
    }

    @Test
    public void liveStreamChatUnderChosenName() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Live", "type:name=Sam" + id, "tap:Join chat");
        // The chosen name reaches the chat page as its name query parameter.
        assertTrue(screen, screen.contains("web page http://localhost:8765/church/40800/chat.html?name=Sam" + id + "  (WebView #chat)"));
    }

    @Test
    public void webPageInsideTheApp() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Plan a Visit", "back", "swipe:up", "tap:About Us", "tapid:websiteButton");
        String page = "web page http://localhost:8765/church/40800/page.html";
        // Slices the screen marked 03, up to the 04 marker. It must be the church screen showing
        // the visit page with the Plan a Visit title.
        String visit = screen.substring(screen.indexOf("== 03"), screen.indexOf("== 04"));
        assertTrue(visit, visit.contains("screen: ChurchActivity") && visit.contains("\"Plan a Visit\"") && visit.contains(page));
        String last = screen.substring(screen.lastIndexOf("== "));
        // The website button must open the page in the in-app browser, with no intent handed to
        // another app.
        assertTrue(last, last.contains("screen: WebBrowserActivity") && last.contains(page) && !last.contains("intent for another app"));
    }

    @Test
    public void externalActionsFromPageItemsLinksAndAlerts() throws Throwable {
        // Covers four actions: a dial action from a page item after the permission is granted, a
        // link from the More list, and a pushed alert whose link names an app that is not
        // installed. That alert's dialog then offers the store download.
        String screen = run("tap:Not now", "tap:Start", "swipe:left=cardsScroll", "swipe:left=cardsScroll", "tap:Call us", "allow",
                "tap:More", "tap:Facebook",
                "push:orgId=40800,subject=Plan,alert=Read today,webLink=https://www.bible.com/reading-plans/1",
                "dialog:Open YouVersion Bible", "dialog:Download");
        assertTrue(screen, screen.contains("action=android.intent.action.CALL data=tel:+15550100"));
        assertTrue(screen, screen.contains("action=android.intent.action.VIEW data=https://www.facebook.com/gracechapel"));
        assertTrue(screen, screen.contains("\"YouVersion Bible is not installed\""));
        assertTrue(screen, screen.contains("action=android.intent.action.VIEW data=market://details?id=com.sirma.mobile.bible.android"));
    }

    @Test
    public void giveOpensTheGivingPageOutside() throws Throwable {
        String screen = run("tap:Not now", "tapid:give_button", "tap:More", "tap:Give");
        // The give button and the More entry each open the giving page outside the app, so the
        // intent appears exactly twice.
        assertEquals(screen, 2, count(screen, "action=android.intent.action.VIEW data=https://tithe.ly/give?c=123456"));
    }

    @Test
    public void givingHistoryAndQuickReGive() throws Throwable {
        // Signs in as the demo account, whose giving history the server already holds.
        String screen = run("tap:Sign in", "type:email=demo@example.org", "type:password=demo", "tapid:submit_button",
                "tap:Giving history", "tap:Give again");
        assertTrue(screen, screen.contains("\"Visa **** 4242\"") && screen.contains("\"$25.00\"") && screen.contains("\"Missions\""));
        // Give again reopens the one-time form with the earlier fund and amount as query
        // parameters.
        assertTrue(screen, screen.contains("data=https://tithe.ly/give_new/www/#/cyvaro/give-one-time/501?giving_to=General+Fund&amount=25"));
    }

    @Test
    public void userProfileLoginPromptSignUpDetailsAndPassword() throws Throwable {
        String email = id + "@profile.example";
        // asked at each of the first three starts
        String screen = run("tap:Not now", "back", "dialog:Exit", "start", "tap:Not now", "back", "dialog:Exit", "start",
                "tap:Create account", "type:first_name=Ann", "type:last_name=Roe", "type:email=" + email,
                "type:password=old", "tapid:submit_button", "tap:My details", "type:phone=555 " + id, "tapid:submit_button",
                "tap:Change password", "type:password=new", "tapid:submit_button");
        // Exactly 3: the first launch plus the two start steps that follow an Exit.
        assertEquals(screen, 3, count(screen, "\"Sign in to keep your notes, names and settings with your account.\""));
        assertTrue(screen, screen.contains("\"Ann Roe\"") && screen.contains("toast: Your details were saved.")
                && screen.contains("toast: Your password was changed."));
        // Signing in with the new password shows the change reached the server, and the reply
        // carries the saved phone.
        assertTrue(http("thub/signin", null, "email=" + email + "&password=new").contains("\"phone\":\"555 " + id + "\""));
    }

    @Test
    public void appDataRestoredAtSignInAndSavedOnChange() throws Throwable {
        String email = id + "@data.example";
        // Creates the account and its app data on the server first, so the app can only have
        // restored them at sign-in.
        String token = new JSONObject(http("thub/signup", null, "firstName=Ruth&lastName=Ames&email=" + email + "&password=pw")).getString("token");
        http("thub/appdata", token, "{\"homeChurchId\":\"40800\",\"prayerWallNames\":{\"40800\":\"Ruth " + id + "\"},\"chatNames\":{\"live\":\"Chat" + id + "\"}}");
        String screen = run("tap:Sign in", "type:email=" + email, "type:password=pw", "tapid:submit_button", "back",
                "tap:More", "tap:Live", "back", "tap:Prayer Wall", "tap:Post a prayer request");
        // The chat name field is prefilled from chatNames.live.
        assertTrue(screen, screen.contains("\"Chat" + id + "\"  (AppCompatEditText #name)"));
        // Prayer wall names are keyed by church id, so the last screen shows the name stored under
        // 40800.
        assertTrue(screen, screen.substring(screen.lastIndexOf("== ")).contains("\"Ruth " + id + "\"  (AppCompatEditText #name)"));
        // Posting under a new name must push that changed name to this account's app data on the
        // server.
        run("tap:More", "tap:Prayer Wall", "tap:Post a prayer request", "type:name=Rita" + id, "type:request=Thanks " + id, "dialog:Send");
        String data = "";
        // Same 5-second poll as above, this time waiting for the new name.
        for (int i = 0; i < 50 && !data.contains("Rita" + id); i++) {
            Thread.sleep(100);
            data = appData(email, "pw");
        }
        assertEquals(data, "Rita" + id, new JSONObject(data).getJSONObject("prayerWallNames").optString("40800"));
    }

    @Test
    public void missingAppDialogForAnAppOfTheChurchDocument() throws Throwable {
        // The alert's link uses an app URI scheme, so opening it leads to a dialog for that app.
        // The last screen shows the not-installed message and the store prompt.
        String screen = run("tap:Not now", "push:orgId=40800,subject=Song,alert=Listen,webLink=spotify:track:1", "dialog:Open Spotify");
        String last = screen.substring(screen.lastIndexOf("== "));
        assertTrue(last, last.contains("\"Spotify is not installed\"") && last.contains("\"Download Spotify from Play Store to continue.\""));
    }
}
