/*
 * Displays the help layout; it reads no intent extras and has no other behavior.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.os.Bundle;

import com.talletia.eltalor.R;

public class HelpActivity extends Activity {

    private static final String EXTRA_IS_EVEN = "IS_EVEN";
    private static final String EXTRA_NAME = "NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.help_info);
    }

}
