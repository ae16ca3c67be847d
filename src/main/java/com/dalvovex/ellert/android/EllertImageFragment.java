/*
 * Creates an ImageView scaled to fit and has Picasso fetch the image URL from the fragment's
 * arguments into it in the background, returning the view at once.
 */
package com.dalvovex.ellert.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the full-size image whose URL is passed as the "image" argument.
 */
public class EllertImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(this.getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The arguments must be set, and a non-String value under "image" throws here.
        Picasso.with(this.getActivity()).load((String) this.getArguments().getSerializable("image")).into(imageView);

        return imageView;
    }
}
