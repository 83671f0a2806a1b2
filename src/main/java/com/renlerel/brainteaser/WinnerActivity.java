/*
 * Displays the string passed in the "answer" extra and waits for the Next button.
 */
package com.renlerel.brainteaser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the solved answer. Next returns RESULT_OK; back leaves RESULT_CANCELED.
 */
public class WinnerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);

        ((TextView) findViewById(R.id.answer)).setText(getIntent().getStringExtra("answer"));

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this the result stays RESULT_CANCELED, which the game test shows closing
                // the game instead of moving to the next level.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
