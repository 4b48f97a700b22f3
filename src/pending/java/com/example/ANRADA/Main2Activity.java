package com.example.ANRADA;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Build stand-in: bleActivity starts Main2Activity, whose real file (src/main/java) is still left out of
 * the build. javac finds this file only while the real one is excluded; delete it once the real
 * class compiles.
 */
public class Main2Activity extends AppCompatActivity {
}
