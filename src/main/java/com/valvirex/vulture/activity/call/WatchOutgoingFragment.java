/*
 * Outgoing screen that spins a background image at a steady speed and sends action 2 to the
 * hosting activity when the exit image is tapped.
 */
package com.valvirex.vulture.activity.call;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.valvirex.vulture.R;

public class WatchOutgoingFragment  extends android.app.Fragment {

    private CallActionListener callListener;
    private ImageView exitButton;
    private Animation rotateAnimation;
    private ImageView bgTurn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CallActionListener. The animation is loaded here so onCreateView
        // can start it straight away.
        callListener = (CallActionListener) activity;
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin=new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant instead of easing at the ends of
        // each turn.
        rotateAnimation.setInterpolator(lin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.callto_watch_outgoing_fragment, container, false);

        exitButton = (ImageView) fragmentView.findViewById(R.id.exit_watch);
        bgTurn = (ImageView) fragmentView.findViewById(R.id.bg_turn);
        bgTurn.startAnimation(rotateAnimation);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callListener.performAction(2, null);
            }
        });

        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // bgTurn is set in onCreateView, so this relies on the view having been created.
        bgTurn.clearAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
