package com.example.ANRADA;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the app ends on when the serial number (licence) has expired.
 */
public class startActivity extends AppCompatActivity {
}
