package com.valvivik.mi1134e.lw1iz8x;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows activity_example. In onDestroy it writes two log lines under ExampleActivity: "ddd", then
 * "onDestroy".
 */
public class ExampleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        Log.e("ExampleActivity", "onCreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ExampleActivity", "ddd");
        Log.e("ExampleActivity", "onDestroy");
    }
}
