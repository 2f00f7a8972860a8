/*
 * Inflates the settings layout and wires its three buttons. Two of them hand a new fragment to
 * show, which replaces whatever fragment currently fills the host activity's R.id.yestest
 * container and adds no back-stack entry. The third leaves this screen for a separate activity.
 */
package com.vallevio.ank.lifecycle.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallevio.ank.lifecycle.CountActivity;
import com.vallevio.ank.lifecycle.R;
import com.vallevio.ank.lifecycle.SettingFragments.DenRojdenieFragment;
import com.vallevio.ank.lifecycle.SettingFragments.LifeSpanFragment;

/**
 * The settings tab: opens the birth date and lifespan screens in R.id.yestest, and the live
 * counter.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself; attaching it here as well would add it twice.
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        view.findViewById(R.id.borndateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new DenRojdenieFragment());
            }
        });
        view.findViewById(R.id.lifespanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new LifeSpanFragment());
            }
        });
        view.findViewById(R.id.countBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CountActivity is started as its own activity rather than swapped into
                // R.id.yestest, so it opens above the host activity.
                startActivity(new Intent(getActivity(), CountActivity.class));
            }
        });

        return view;
    }

    /**
     * Needs the fragment to be attached, because it calls getActivity() directly. commit() only
     * queues the replace on the main thread, so the swap happens after the click handler returns.
     */
    private void show(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.yestest, fragment).commit();
    }
}
