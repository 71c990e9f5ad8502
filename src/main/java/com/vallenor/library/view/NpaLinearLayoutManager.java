package com.vallenor.library.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations, which avoids the inconsistency
 * crashes RecyclerView reports when an adapter's data is replaced wholesale.
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * This turns predictive animations off for every adapter using this manager, even for small
     * changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
