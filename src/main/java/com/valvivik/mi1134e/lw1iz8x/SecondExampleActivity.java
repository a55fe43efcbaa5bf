/*
 * A minimal activity with no state or user interaction: it sets its layout and writes error-level
 * log lines as it is created and destroyed.
 */
package com.valvivik.mi1134e.lw1iz8x;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows activity_example2 and logs onCreate and onDestroy under the tag SecondExampleActivity.
 */
public class SecondExampleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example2);

        Log.e("SecondExampleActivity", "onCreate");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("SecondExampleActivity", "onDestroy");
    }
}
