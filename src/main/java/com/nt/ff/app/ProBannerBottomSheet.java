/*
 * Shows the pro banner layout as a fully expanded bottom sheet that closes itself once the sheet
 * is hidden or dragged down near its collapsed position. Its download button opens
 * OpenLinkActivity. setupDialog does the wiring in order: it sets the content, keeps the dialog,
 * hooks the sheet behavior, and only then calls initViews, which needs the stored dialog.
 */
package com.nt.ff.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ProBannerBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private CoordinatorLayout.Behavior behavior;
    private Dialog dialog;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // state 5: sheet hidden
            if(newState == 5){
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            // React to dragging events
            if(slideOffset <= 0.1){
                // slideOffset runs from 0 at the peek height to 1 when fully expanded, so a drag
                // to within a tenth above the peek closes the sheet: 0.08 dismisses, 0.5 does not.
                dismiss();
            }
            Log.e("slideOffset", ""+slideOffset);
        }
    };
    private Button downloadButton;

    private void initViews() {
        // Uses the dialog stored by setupDialog, so it must run after that assignment or the
        // lookup fails on null.
        downloadButton = (Button) dialog.findViewById(R.id.btnDownload);
        downloadButton.setTag(30);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to int, so any view using this listener needs an Integer tag; 30 is
        // the one initViews gives the download button.
        switch ((int) v.getTag()){
            case 30:
                startActivity(new Intent(getContext(), OpenLinkActivity.class));
                break;
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.fragment_pro_full_banner, null);
        dialog.setContentView(contentView);
        this.dialog = dialog;

        // The content view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // so its layout params hold the BottomSheetBehavior; this works only after setContentView
        // has attached the view.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        behavior = params.getBehavior();
        // With a 3 px peek height and state 3 (expanded) the sheet opens fully, and collapsing
        // toward the peek triggers the onSlide dismissal.
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(3);

            ((BottomSheetBehavior) behavior).setState(3);
        }
        initViews();
    }
}
