/*
 * Activity that shows the contact layout and lets the links in its contact text view respond to
 * taps.
 */
package com.example.ANRADA;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class infocontactActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleWrapper.wrap before the activity attaches it,
        // so resources come from the wrapped context.
        super.attachBaseContext(locale.LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infocontact);
        TextView link = findViewById(R.id.textView_contact);
        // Without LinkMovementMethod, links in this text are drawn but taps on them do nothing.
        link.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
