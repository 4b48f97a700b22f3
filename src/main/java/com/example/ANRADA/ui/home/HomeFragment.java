package com.example.ANRADA.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.R;

/**
 * The Home tab: the page that the tab host opens on and that back from every other tab returns
 * to. Its back asks the tab host to leave the device.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        root.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts this tab's own name; the Info tab's back posts "INFO" the same way.
                GlobalVariable.pageEvents.setValue("HOME");
            }
        });
        return root;
    }

    /**
     * Runs only when show or hide toggles this fragment, not when it is first added, so
     * currentPage is set on later re-shows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 返回主页: the tab host's back asks to leave only while this page is shown
        if (!hidden)
            ((GlobalVariable) requireActivity().getApplication()).currentPage = "HOME";
    }
}
