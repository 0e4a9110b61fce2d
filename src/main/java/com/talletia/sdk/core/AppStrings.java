/*
 * Re-exports string resource IDs from the generated R class as named constants.
 */
package com.talletia.sdk.core;

import com.talletia.eltalor.R;

/**
 * String resource identifiers.
 * 
 */
public final class AppStrings {
    public static final int app_name = R.string.app_name;
    
    public static final int unable_launch_app = R.string.unable_launch_app;
}
