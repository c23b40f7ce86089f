package ir.meltavel.etodplus;

import android.os.Bundle;

import app.base.BaseActivity;

import app.callbacks2.EnterCodeClickListener;

/**
 * First step of signing in: the user types a national code (codmelli). "Login with password"
 * goes back to Login (EnterCodeClickListener 0); "Continue" sends School/VerifyCodeMelli
 * (EnterCodeClickListener 1), whose reply goes on to EnterMobile.
 */
public class EnterCodeMelli extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entercodemelli);

        findViewById(R.id.haspassword).setOnClickListener(new EnterCodeClickListener(this, 0));
        findViewById(R.id.sendcode).setOnClickListener(new EnterCodeClickListener(this, 1));
    }

}
