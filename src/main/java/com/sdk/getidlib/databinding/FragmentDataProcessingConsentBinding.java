/*
 * Binds the views of the fragment_data_processing_consent layout: the screen and short description
 * texts, the consent image with its check mark, the consent text and the agree button.
 * consentBackground is not a separate view but the root itself, so styling it, for example setting
 * a background, changes the whole screen.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentDataProcessingConsentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout consentBackground;
    public final ImageView ivPoweredby;
    public final TextView tvScreen;
    public final TextView tvShortDescription;
    public final ImageView ivConsent;
    public final ImageView ivConsentCheckMark;
    public final AppCompatTextView tvConsent;
    public final TextView btnAgree;

    private FragmentDataProcessingConsentBinding(View root) {
        rootView = (LinearLayout) root;
        // The same object as rootView; both fields point to the root LinearLayout.
        consentBackground = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        tvScreen = Views.find(root, R.id.tv_screen);
        tvShortDescription = Views.find(root, R.id.tv_short_description);
        ivConsent = Views.find(root, R.id.iv_consent);
        ivConsentCheckMark = Views.find(root, R.id.iv_consent_check_mark);
        tvConsent = Views.find(root, R.id.tv_consent);
        btnAgree = Views.find(root, R.id.btn_agree);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDataProcessingConsentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate always goes through bind, so both paths build the binding the same way.
        return bind(Views.inflate(inflater, R.layout.fragment_data_processing_consent, parent, attachToParent));
    }

    public static FragmentDataProcessingConsentBinding bind(View rootView) {
        return new FragmentDataProcessingConsentBinding(rootView);
    }
}
