/*
 * Splash screen that asks for the user's agreement first: refusing closes it, agreeing sets up
 * networking and starts a four-second countdown shown on a skip label. Either the countdown ending
 * or a tap on the label opens MainActivity and finishes this screen.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellevia.yaoqi.gddptyy.R;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 4000 ms in total with 1000 ms ticks; the label shows whole seconds left, so 3999 ms reads as
     * 3 after integer division.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            skipText.setText("跳过" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            goToMain();
        }

    };
    private TextView skipText;

    private void onAgreed(boolean agree) {
        if (!agree) {
            finish();
        } else {
            MyApplication.getInstance().initNetwork();
            startCountdown();
        }
    }

    private void startCountdown() {
        // The skip label becomes clickable only after consent, so nothing reaches MainActivity
        // before agreement.
        skipText.setOnClickListener(this);
        countDownTimer.start();
    }

    private void goToMain() {
        if (countDownTimer != null) {
            // Cancelling first stops onFinish from starting MainActivity a second time after a tap
            // on skip.
            countDownTimer.cancel();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.a4);
        skipText = findViewById(R.id.ex);
        AppUtils.requestAgreement(this, agree -> {
            onAgreed(agree);
        });

    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so that onFinish cannot open MainActivity after this screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ex) {
            goToMain();
        }
    }
}
