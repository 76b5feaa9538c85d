/*
 * Each activity extending this refreshes the cached display metrics when created; only
 * MainActivity skips logging missing metrics.
 */
package com.lorvoro.mozhi101.shared;

import android.app.Activity;
import android.os.Bundle;

import com.lorvoro.mozhi101.MainActivity;

public class BaseActivity extends Activity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DisplayUtils.reportDisplayMetrics(getApplicationContext(), !(this instanceof MainActivity));
    }
}
