// Stand-in for the sign-in service's +1 button (sign-in services are not rebuilt here): a plain
// button whose click hands its listener an intent that views the URL it was initialised with.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int requestCode) {
        this.url = url;
    }

    public void setOnPlusOneClickListener(final OnPlusOneClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlusOneClick(url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
