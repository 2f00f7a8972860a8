/*
 * Shows six precomputed values, passed in through the fragment's arguments bundle, in a layout of
 * text views. They form three rows, each pairing an already-lived value (p) with a left value (l).
 * Nothing is computed here: each string is read under a fixed key and only gets a string resource
 * added as a suffix or prefix. The host activity becomes the interaction listener when it
 * implements the nested interface, and onButtonPressed forwards to it only while the fragment is
 * attached.
 */
package com.vallevio.ank.lifecycle.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallevio.ank.lifecycle.R;

public class HeartFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    public HeartFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        final View view = inflater.inflate(R.layout.fragment_heart, container, false);

        TextView pvkr = view.findViewById(R.id.tvpHeart);
        TextView lvkr = view.findViewById(R.id.tvlHeart);
        TextView pphotons= view.findViewById(R.id.tvpPhotons);
        TextView lphotons= view.findViewById(R.id.tvlPhotons);
        TextView penergy= view.findViewById(R.id.tvpEnergy);
        TextView lenergy= view.findViewById(R.id.tvlEnergy);

        // Arguments must be set before the view is created. A key that is missing gives null,
        // which the concatenations below print as the text null.
        String newpkalp= getArguments().getString("KEY_PKALP");
        String newlkalp= getArguments().getString("KEY_LKALP");
        String newpphotons= getArguments().getString("KEY_PPHOTONS");
        String newlphotons= getArguments().getString("KEY_LPHOTONS");
        final String newpenergy= getArguments().getString("KEY_PENERGY");
        final String newlenergy= getArguments().getString("KEY_LENERGY");

        // The two heart counts take the times string as a suffix. The energy values below take the
        // j string as a prefix, and the photon counts are shown as given.
        pvkr.setText(newpkalp + getString(R.string.times));
        lvkr.setText(newlkalp + getString(R.string.times));
        pphotons.setText(newpphotons);
        lphotons.setText(newlphotons);
        penergy.setText(getString(R.string.j) + newpenergy);
        lenergy.setText(getString(R.string.j) + newlenergy);


        return view;
    }

    /**
     * Forwards only when a listener is attached; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only when the host implements the interface. Any other host leaves
        // it null, so onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
