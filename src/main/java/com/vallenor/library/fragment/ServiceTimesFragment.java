/*
 * Builds the church's service times screen in code: a scroll view holding either a single
 * no-services message or a radio group with one button per service. The button whose title equals
 * the stored preferred title for this church starts checked. Tapping any button stores that
 * service as the preferred one at once, with no confirm step.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Service;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.List;

/**
 * The church's service times; the checked one is the user's preferred service.
 */
public class ServiceTimesFragment extends AbstractFragment<ServicesArea, LibAbstractActivity> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView scroll = new ScrollView(inflater.getContext());
        final int padding = (int) ThemeHelper.dipToPixels(16);
        // A null area is handled like an empty list, so the no-services message is shown.
        final List<Service> services = area != null ? area.getServices() : null;
        if (services == null || services.isEmpty()) {
            final TextView empty = new TextView(inflater.getContext());
            empty.setPadding(padding, padding, padding, padding);
            empty.setText(R.string.ui_shell_no_services);
            scroll.addView(empty);
            return scroll;
        }
        final RadioGroup group = new RadioGroup(inflater.getContext());
        group.setPadding(padding, padding, padding, padding);
        final TextView header = new TextView(inflater.getContext());
        header.setText(R.string.ui_shell_preferred_service);
        group.addView(header);
        // Matching is by title alone, so if two services share the preferred title, check is
        // called for each and the radio group keeps only the last one checked.
        final String preferred = ServicesArea.getPreferedServiceTitle(church.getId());
        for (final Service service : services) {
            final RadioButton button = new RadioButton(inflater.getContext());
            // Each button needs its own id because RadioGroup.check selects by view id and tracks
            // its single checked child through it.
            button.setId(View.generateViewId());
            // Each label has two lines: the title first, then the start and the day joined by " @
            // ".
            button.setText(service.getTitle() + "\n" + service.getStart() + " @ " + service.getDay());
            button.setPadding(padding / 2, padding / 2, 0, padding / 2);
            group.addView(button);
            if (StringUtils.equals(preferred, service.getTitle())) {
                group.check(button.getId());
            }
            button.setOnClickListener(v -> ServicesArea.setPreferedService(church.getId(), service));
        }
        scroll.addView(group);
        return scroll;
    }
}
