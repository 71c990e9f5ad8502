/*
 * Wraps a church's giving history and builds a one-time give link from it. loadEntriesFromFeed
 * reads donation records from the JSON that THubUtils returns, turns each into a GivingHistoryItem
 * and resolves its fund name through a per-location fund map cached in fundsByLocation.
 * getQuickGiveUrl then reuses the location, fund and amount of the first entry to prefill the give
 * page. It returns null until a load has set the loaded flag. clearEntries empties both the
 * entries and the fund cache, so a fresh load fetches fund maps again.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.thub.GivingHistoryFragment;
import com.vallenor.library.thub.GivingHistoryItem;
import com.vallenor.library.util.StringUtils;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class GivingHistoryArea extends AbstractBasicFeedArea<GivingHistoryItem> {
    private static final String TAG = GivingHistoryArea.class.getSimpleName();
    public static final String AREA_GIVING_HISTORY_TYPE = "giving-history";

    private static final boolean DEBUG = false;

    /**
     * Group 1 captures the numeric location id that getQuickGiveUrl uses when no donation supplies
     * one.
     */
    private static final String CYVARO_GIVE_URL_PATTERN = "https://tithe\\.ly/give\\?c=(\\d+)";
    private static final Pattern COMPILED_CYVARO_GIVE_URL_PATTERN = Pattern.compile(CYVARO_GIVE_URL_PATTERN, Pattern.CASE_INSENSITIVE);

    /**
     * Cache of fund maps keyed by location id, filled lazily by getFund and emptied by
     * clearEntries.
     */
    private Map<String, Map<String, String>> fundsByLocation = new HashMap<>();

    /**
     * Returns null before the first load, or when neither the first entry nor the church's giving
     * URL gives a location.
     */
    public String getQuickGiveUrl() {
        if (loaded) {
            // Only the first entry is used, and only if it carries a location, since the location
            // forms the path of the give link.
            GivingHistoryItem lastDonation = getEntriesCount() > 0 && getEntry(0).getLocation() != null ? getEntry(0) : null;
            // With no history, or no location on the last donation, a tithe.ly give URL on the
            // church supplies the location, and a default amount of 100 is used instead.
            if (lastDonation == null && getChurch().getGivingTabURL() != null) {
                Matcher urlMatcher = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(getChurch().getGivingTabURL());
                if (urlMatcher.find()) {
                    String location = urlMatcher.group(1);
                    lastDonation = new GivingHistoryItem(this.church);
                    lastDonation.setLocation(location);
                    lastDonation.setAmount(100);
                }
            }
            if (lastDonation != null) {
                StringBuilder sb = new StringBuilder(String.format("https://tithe.ly/give_new/www/#/cyvaro/give-one-time/%s", lastDonation.getLocation()));
                sb.append('?');
                if (lastDonation.getFund() != null) {
                    // The fund query parameter is added only when the donation resolved to a fund
                    // name, and it is URL-encoded because it comes from the fund map.
                    sb.append("giving_to").append('=').append(URLEncoder.encode(lastDonation.getFund())).append('&');
                }
                // A plain number for the give page, whatever the device locale: 1234.5 stays
                // "1234.5".
                NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                formatter.setGroupingUsed(false);
                // At most two decimals are kept, so 10.126 is written as "10.13".
                formatter.setMaximumFractionDigits(2);
                formatter.setMinimumIntegerDigits(2);
                sb.append("amount").append('=').append(formatter.format(lastDonation.getAmount()));
                return sb.toString();
            }
        }
        return null;
    }

    @Override
    public boolean isShowInMoreList() {
        return false;
    }

    @Override
    public boolean isShowInMoreMenu() {
        return false;
    }

    /**
     * Maps a fund id to its name for one location, fetching the location's map once and reusing it
     * afterwards. A blank location or fund id gives null, as does an unknown id. A null map is not
     * cached, so the fetch is retried on the next call.
     */
    private String getFund(String location, String fund) {
        if (StringUtils.isNotBlank(location) && StringUtils.isNotBlank(fund)) {
            Map<String, String> fundMap = fundsByLocation.get(location);
            if (fundMap == null) {
                fundMap = LibApplication.getInstance().getTHubUtils().retrieveGivingFunds(location);
                if (fundMap != null) {
                    fundsByLocation.put(location, fundMap);
                }
            }
            if (fundMap != null) {
                return fundMap.get(fund);
            }
        }
        return null;
    }

    public GivingHistoryArea(Church church) {
        // The feed URL passed here is not read by loadEntriesFromFeed, which gets its JSON through
        // THubUtils.
        super(church, AREA_GIVING_HISTORY_TYPE, AREA_GIVING_HISTORY_TYPE, "https://tithelyresources.azurewebsites.net/api/v1/giving/history");
        setTitle("Giving History");
    }

    @Override
    public boolean activate(ChurchActivity churchActivity, Bundle extras) {
        // Opens the history in a bottom sheet instead of a full screen.
        churchActivity.openBottomSheet(getFragment(), "USER_PROFILE", false);
        return false;
    }

    @Override
    public void clearEntries() {
        fundsByLocation.clear();
        super.clearEntries();
    }

    /**
     * Entries come only from the JSON in loadEntriesFromFeed, so this XML hook produces none.
     */
    @Override
    protected GivingHistoryItem parseEntry(Church church, Element parent) {
        return null;
    }

    @Override
    protected int loadEntriesFromFeed(int offset) throws JSONException {
        // Marked loaded before fetching, so getQuickGiveUrl can run even when the fetch returns
        // nothing.
        loaded = true;
        // Offset 0 starts over, and any other offset appends to the current entries.
        if (offset == 0) {
            clearEntries();
        }
        JSONObject obj = application.getTHubUtils().retrieveGivingHistoryJSON();
        if (obj != null) {
            JSONArray donations = obj.optJSONArray("data");
            if (donations != null) {
                for (int i = 0; i < donations.length(); i++) {
                    // getString, getLong and getDouble throw JSONException when a required field
                    // is missing, which aborts the rest of the load. brand and last_4 use
                    // optString and fall back instead.
                    JSONObject donation = donations.getJSONObject(i);

                    // "created" is in seconds, "amount" is in hundredths
                    String id = donation.getString("id");
                    Date date = new Date(donation.getLong("created")*1000);
                    String status = donation.getString("status");
                    // An amount of 2550 becomes 25.5.
                    Double amount = donation.getDouble("amount")/100;
                    String currency = donation.getString("currency");

                    JSONObject paymentMethod = donation.getJSONObject("payment_method");

                    String payment_type = paymentMethod.getString("payment_type");
                    String brand = paymentMethod.optString("brand");
                    String card4 = paymentMethod.optString("last_4");

                    JSONObject locationJSON = donation.optJSONObject("location");
                    String location = null;
                    if (locationJSON != null) {
                        // Without a location, the item gets neither a location nor a fund, and
                        // getQuickGiveUrl then ignores it.
                        location = locationJSON.getString("drupal_nid");
                    }

                    JSONObject fundJSON = donation.optJSONObject("payment_category");
                    String fundId = fundJSON != null ? fundJSON.getString("drupal_id") : null;


                    final GivingHistoryItem historyItem = new GivingHistoryItem(church);
                    historyItem.setId(id);
                    historyItem.setDate(date);
                    historyItem.setStatus(status);
                    historyItem.setAmount(amount);
                    historyItem.setCurrency(currency);
                    historyItem.setPaymentType(payment_type);
                    historyItem.setBrand(brand);
                    historyItem.setCard4(card4);
                    if (location != null) {
                        historyItem.setLocation(location);
                        historyItem.setFund(getFund(location, fundId));
                    }
                    addEntry(historyItem);
                }
            }
        }
        lastUpdate = new Date();
        // Returns the total number of entries held, not only those added by this call.
        return getEntriesCount();
    }

    public GivingHistoryFragment getFragment() {
        return GivingHistoryFragment.newInstance(getArguments());
    }
}
