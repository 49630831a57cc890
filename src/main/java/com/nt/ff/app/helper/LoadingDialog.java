/*
 * A non-cancelable dialog that shows the loading layout; the back key and outside taps do not
 * close it, so the code that shows it must also dismiss it.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.os.Bundle;

import com.nt.ff.app.R;

public class LoadingDialog extends android.support.v7.app.AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
