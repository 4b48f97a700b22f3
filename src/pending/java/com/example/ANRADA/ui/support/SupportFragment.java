package com.example.ANRADA.ui.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Build placeholder: the Info tab opens this service page while the real file (src/main/java) is
 * still left out of the build. javac finds it only while the real one is excluded; delete it when
 * the real class compiles.
 */
public class SupportFragment extends AppCompatActivity {
}
