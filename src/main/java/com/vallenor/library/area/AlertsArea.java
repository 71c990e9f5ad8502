/*
 * Loads church alerts from the feed and merges the locally stored read and archived ids into them
 * after each load. Archived ids are held in memory in archivedIds. That set is refilled on every
 * load and changed by setArchived, which also writes the change to storage. The inbox and archive
 * lists and the unread count are all derived from that set and each alert's read flag. After each
 * load the unread count is pushed to the shared unread-alerts view model.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.alerts.AlertDetailFragment;
import com.vallenor.library.fragment.alerts.AlertsFragment;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Church;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Inbox of church alerts. Read and archived state is kept in the ReadAlert table through
 * AlertsNotificationUtils and applied to the entries after every load.
 */
public class AlertsArea extends AbstractFeedArea<Alert, AlertsFragment> implements AbstractFeedArea.TwoPanelDisplay<AlertDetailFragment> {

    private final static String TAG = AlertsArea.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static final String AREA_TYPE = "alert";

    /**
     * Synchronized because the load thread refills it while other callers read it.
     */
    private final Set<String> archivedIds = Collections.synchronizedSet(new HashSet<String>());

    public AlertsArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    @Override
    protected Alert parseEntry(Church church, Element e) {
        // Only creates an empty Alert for the church; this method does not read the element.
        return new Alert(church);
    }

    /**
     * Runs on a worker thread: the ReadAlert table is read after the feed.
     */
    @Override
    protected int loadEntriesFromFeed(int page) throws IOException, ParseException, ParserConfigurationException, JSONException, SAXException {
        final int counter = super.loadEntriesFromFeed(page);
        final AlertsNotificationUtils utils = application.getAlertsNotificationUtils();
        final List<String> readIds = utils.getReadAlerts(church.getId());
        final List<String> archived = utils.getArchivedAlerts(church.getId());
        // Cleared before refilling, so ids no longer archived in storage drop out.
        archivedIds.clear();
        archivedIds.addAll(archived);
        for (Alert alert : getEntries()) {
            // An archived alert also counts as read. For example, an id that is only in the
            // archived list gets read = true.
            alert.setRead(readIds.contains(alert.getId()) || archived.contains(alert.getId()));
        }
        application.getUnreadAlertsViewModel().setUnreadAlerts(getUnreadCount());
        return counter;
    }

    public int getUnreadCount() {
        int count = 0;
        // Iterates over a snapshot copy of the entries rather than the live list.
        for (Alert alert : new ArrayList<>(getEntries())) {
            // Counts alerts that are neither read nor archived.
            if (!alert.isRead() && !archivedIds.contains(alert.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The inbox (archived false) or the archive (archived true).
     */
    public List<Alert> getAlerts(boolean archived) {
        final List<Alert> alerts = new ArrayList<>();
        for (Alert alert : getEntries()) {
            // Keeps alerts whose archived state equals the flag asked for.
            if (archivedIds.contains(alert.getId()) == archived) {
                alerts.add(alert);
            }
        }
        return alerts;
    }

    public boolean isArchived(Alert alert) {
        return archivedIds.contains(alert.getId());
    }

    /**
     * Updates the in-memory set first so lists change at once, then saves the change to storage.
     */
    public void setArchived(Alert alert, boolean archived) {
        if (archived) {
            archivedIds.add(alert.getId());
        } else {
            archivedIds.remove(alert.getId());
        }
        application.getAlertsNotificationUtils().setAlertArchived(alert, archived);
    }

    public void setRead(Alert alert, boolean read) {
        alert.setRead(read);
        application.getAlertsNotificationUtils().setAlertRead(alert, read);
    }

    public void setAllRead() {
        // Marks only the inbox alerts read in storage. The Alert objects keep their flags until
        // the next load applies the stored state.
        application.getAlertsNotificationUtils().setAlertsRead(getAlerts(false), church.getId());
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public AlertsFragment getFragment() {
        return AlertsFragment.newInstance(getArguments());
    }

    @Override
    public AlertDetailFragment getDetailFragment() {
        return AlertDetailFragment.newInstance(getArguments());
    }

    @Override
    public FragmentProviderArea<AlertDetailFragment> getDetailFragmentProvider(final Bundle extras) {
        return new FragmentProviderArea<AlertDetailFragment>() {
            @Override
            public AlertDetailFragment getFragment() {
                return AlertDetailFragment.newInstance(extras);
            }
        };
    }
}
