package com.example.ANRADA;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Build placeholder: the Info tab opens this console while the real file (src/main/java) is still
 * left out of the build. javac finds it only while the real one is excluded; delete it when the
 * real class compiles.
 */
public class Main3Activity extends AppCompatActivity {
}
