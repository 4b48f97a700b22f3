package com.example.ANRADA;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The terms of use screen, opened from the privacy dialog's link.
 */
public class TermsActivity extends AppCompatActivity {
}
