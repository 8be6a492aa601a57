/*
 * Opens ConsumablesActivity from the services screen, but only while NetworkUtils reports
 * internet. Without internet the click is ignored with no feedback.
 */
package com.alsadex.fragments;

import android.content.Intent;
import android.view.View;

import com.alsadex.activities.ConsumablesActivity;
import com.alsadex.mist.NetworkUtils;

class ConsumablesClickListener implements View.OnClickListener {
    final ServicesFragment fragment;

    ConsumablesClickListener(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // fragment.context is set in ServicesFragment.onCreateView.
        if (NetworkUtils.isInternetAvailable(fragment.context)) {
            fragment.startActivity(new Intent(fragment.getContext(), ConsumablesActivity.class));
        }
    }
}
