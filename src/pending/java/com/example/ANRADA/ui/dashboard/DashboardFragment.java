package com.example.ANRADA.ui.dashboard;

import androidx.fragment.app.Fragment;

/**
 * Build placeholder: Main2Activity creates this tab while the real file (src/main/java) is still
 * left out of the build. javac finds it only while the real one is excluded; delete it when the
 * real class compiles.
 */
public class DashboardFragment extends Fragment {
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }
}
