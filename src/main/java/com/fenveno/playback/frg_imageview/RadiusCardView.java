package com.fenveno.playback.frg_imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * The rounded card that holds the share-type choices in the image viewer.
 */
public class RadiusCardView extends CardView {

    /**
     * Each constructor only passes through to CardView; the two- and three-argument forms let
     * layouts inflate it.
     */
    public RadiusCardView(Context context) {
        super(context);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
