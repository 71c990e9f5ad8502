/*
 * Builds the tutorial drawer's pages as plain views: one page per tutorial card, then a last page
 * with shortcut links. The church and its card list are read once in the constructor, so the page
 * count does not change while the pager is shown. Every click, whether on a card or on a link,
 * goes through onTargetClick. That method runs the target's own listener if it has one, and
 * otherwise hands the target to the activity; either way the drawer then closes. The links come
 * from the application when it supplies them, else from the church's inbox, give and settings
 * areas, and the close-menu target is added at the end.
 */
package com.vallenor.library.tutorialcards;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.TutorialCard;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages of the tutorial drawer: one per tutorial card of the church, then a last card with the
 * inbox, give and settings shortcuts and the close-menu action.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private final ChurchActivity activity;
    private final TutorialDrawerHelper drawerHelper;
    /**
     * The church when the drawer was built, so the page count stays stable.
     */
    private final Church church;
    /**
     * Never null: an empty list when there is no church or it has no cards.
     */
    private final List<TutorialCard> cards;

    public TutorialPagerAdapter(ChurchActivity activity, FragmentManager fragmentManager, TutorialDrawerHelper drawerHelper) {
        this.activity = activity;
        this.drawerHelper = drawerHelper;
        this.church = activity.getChurch();
        this.cards = church != null && church.getTutorialCards() != null ? church.getTutorialCards() : Collections.<TutorialCard>emptyList();
    }

    @Override
    public int getCount() {
        // Three cards give four pages: positions 0 to 2 are cards and 3 is the links page. Without
        // a church there are no pages, so the links branch, which reads church, is never reached.
        return church != null ? cards.size() + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is the page view itself, as returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added to the container below, as PagerAdapter expects.
        final View page = LayoutInflater.from(activity).inflate(R.layout.tutorial_card, container, false);
        final ImageView image = page.findViewById(R.id.image);
        final TextView title = page.findViewById(R.id.title);
        final TextView text = page.findViewById(R.id.text);
        if (position < cards.size()) {
            final TutorialCard card = cards.get(position);
            title.setText(card.getTitle());
            text.setText(card.getText());
            if (StringUtils.isNotBlank(card.getImageURL())) {
                Glide.with(activity).load(card.getImageURL()).into(image);
            } else {
                // Without an image URL the image view is hidden.
                image.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(card.getUrl())) {
                // A card is clickable only when it has a URL; its target is built each time the
                // page is created.
                final BasicClickTarget target = BasicClickTarget.buildClickTargetFromURL(activity, church, card.getUrl());
                page.setOnClickListener(v -> onTargetClick(target, v));
            }
        } else {
            image.setVisibility(View.GONE);
            title.setText(church.getName());
            text.setVisibility(View.GONE);
            final LinearLayout links = page.findViewById(R.id.links);
            // The links are rebuilt each time the last page is created.
            for (BasicClickTarget target : getLinks()) {
                links.addView(createLink(target));
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * The application's drawer items, or the inbox, give and settings areas; the close action
     * comes last.
     */
    private List<BasicClickTarget> getLinks() {
        // An application-supplied list is copied below before the close action is added, so the
        // application's own list is not changed.
        List<BasicClickTarget> links = LibApplication.getInstance().getDrawerBottomListItems(activity);
        if (links == null) {
            links = new ArrayList<>();
            // A church without one of these areas gets no link for it, since addAreaLink skips
            // null.
            addAreaLink(links, church.getAreaByType("alert"), "inbox", TutorialDrawerHelper.INBOX_ICON_ID);
            addAreaLink(links, church.getAreaById(church.getGiveAreaId()), "give", TutorialDrawerHelper.GIVE_ICON_ID);
            addAreaLink(links, church.getAreaByType("settings"), "settings", TutorialDrawerHelper.SETTINGS_ICON_ID);
        } else {
            links = new ArrayList<>(links);
        }
        // The close action always comes after the other links.
        if (drawerHelper.getCloseMenuClickTarget() != null) {
            links.add(drawerHelper.getCloseMenuClickTarget());
        }
        return links;
    }

    private void addAreaLink(List<BasicClickTarget> links, AbstractArea area, String labelName, int iconCode) {
        if (area != null) {
            // The church's tutorial label for the name is used, with the area's short title passed
            // along.
            final String label = church.getTutorialLabel(labelName, area.getShortTitle());
            links.add(new BasicClickTarget.AreaClickTarget(activity, area, label, new Icon(Icon.TYPE.FONTAWESOME_FONT, iconCode)));
        }
    }

    private View createLink(final BasicClickTarget target) {
        final TextView link = new TextView(activity);
        link.setText(target.getTitle());
        link.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, used for both the padding and the gap between the icon and
        // the text.
        final int padding = (int) ThemeHelper.dipToPixels(12);
        link.setPadding(padding, padding, padding, padding);
        link.setCompoundDrawablePadding(padding);
        if (target.getIcon() != null) {
            // The icon sits at the start side and is drawn at drawer-item size in the church's
            // theme colour.
            link.setCompoundDrawablesRelativeWithIntrinsicBounds(target.getIcon().getDrawable(Icon.SIZE.DRAWER_ITEM, church.getThemeColor()), null, null, null);
        }
        link.setOnClickListener(v -> onTargetClick(target, v));
        return link;
    }

    /**
     * A target's own listener takes precedence over the activity's handleClick.
     */
    private void onTargetClick(BasicClickTarget target, View v) {
        if (target.getOnClickListener() != null) {
            target.getOnClickListener().onClick(v);
        } else {
            activity.handleClick(target);
        }
        drawerHelper.closeDrawer();
    }
}
