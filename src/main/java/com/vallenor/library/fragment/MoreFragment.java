/*
 * Builds a plain ListView of the church areas flagged for the more list, leaving out MoreArea
 * itself. Rows reuse the drawer row layout and show the area's tinted icon and short title, with
 * the badge view hidden. A tap passes the chosen area to the host activity's selectArea. With no
 * church, the list stays empty.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.model.Icon;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the areas that did not fit in the main navigation; a tap opens the area.
 */
public class MoreFragment extends AbstractFragment<MoreArea, ChurchActivity> {

    /**
     * The arguments should carry the church and area ids that AbstractFragment reads when it
     * attaches.
     */
    public static MoreFragment newInstance(Bundle arguments) {
        final MoreFragment fragment = new MoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = new ListView(inflater.getContext());
        if (church == null) {
            return list;
        }
        final List<AbstractArea> areas = new ArrayList<>();
        for (AbstractArea a : church.getAreas()) {
            // MoreArea is skipped even when flagged, so this screen never lists itself.
            if (a.isShowInMoreList() && !(a instanceof MoreArea)) {
                areas.add(a);
            }
        }
        list.setAdapter(new ArrayAdapter<AbstractArea>(inflater.getContext(), R.layout.listitem_church_drawer, areas) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Recycled rows are refilled in full, so each view is set on every call.
                final View row = convertView != null ? convertView : inflater.inflate(R.layout.listitem_church_drawer, parent, false);
                ((ImageView) row.findViewById(R.id.logo)).setColorFilter(church.getTabBarIconColorFilter());
                // An area without an icon clears the image, so a recycled row doesn't keep an
                // earlier icon.
                final AbstractArea a = getItem(position);
                ((ImageView) row.findViewById(R.id.logo)).setImageDrawable(a.getIcon() != null ? a.getIcon().getDrawable(Icon.SIZE.MORE_ITEM, church.getThemeColor()) : null);
                row.findViewById(R.id.badget).setVisibility(View.GONE);
                ((TextView) row.findViewById(R.id.title)).setText(a.getShortTitle());
                return row;
            }
        });
        // Indexes the same filtered list the adapter shows, so click positions match the rows.
        list.setOnItemClickListener((parent, view, position, id) -> activity.selectArea(areas.get(position), null));
        return list;
    }
}
