/*
 * An activity that adds nothing to the platform Activity class.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;

public class IgnoreActivity extends Activity {
}
