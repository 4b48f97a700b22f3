package com.example.ANRADA.ui.info;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main3Activity;
import com.example.ANRADA.R;
import com.example.ANRADA.im.JWebSocketClientService;
import com.example.ANRADA.infocontactActivity;
import com.example.ANRADA.ui.support.SupportFragment;

import java.io.File;

/**
 * The Info tab: the branding that USER_INFO gave (introduction and contact text in the app's
 * language, the four pictures once they are local files), and the contact page, the service page
 * and the console.
 */
public class InfoFragment extends Fragment {

    /** A page that handles the back key itself (BackHandledFragment holds one). */
    public interface BackHandledCallback {
    }

    public GlobalVariable globalVariable;
    public View root;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application to be GlobalVariable. infoAvailable follows
        // introductionEn alone; the Chinese and contact texts and the pictures are not checked.
        globalVariable = (GlobalVariable) requireActivity().getApplication();
        // The tab opens only when the server's branding is there
        globalVariable.infoAvailable = globalVariable.introductionEn != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_info, container, false);
        root.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.pageEvents.setValue("INFO");
            }
        });
        root.findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), infocontactActivity.class));
            }
        });
        root.findViewById(R.id.btn_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), SupportFragment.class));
            }
        });
        root.findViewById(R.id.btn_console).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), Main3Activity.class));
            }
        });
        showBranding();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            globalVariable.currentPage = "INFO";
            // The websocket of the connected device's room (the service's notification points here)
            requireActivity().startService(new Intent(requireActivity(), JWebSocketClientService.class));
            // Rerun on each re-show so pictures saved to local files since the view was built now
            // appear.
            showBranding();
        }
    }

    /**
     * Uses root, so it must not run before onCreateView.
     */
    public void showBranding() {
        // Only the first locale counts; any zh variant gets the Ch texts, every other language the
        // En ones. A null text shows empty.
        boolean chinese = getResources().getConfiguration().getLocales().get(0).getLanguage().equals("zh");
        ((TextView) root.findViewById(R.id.info_introduction)).setText(chinese ? globalVariable.introductionCh : globalVariable.introductionEn);
        ((TextView) root.findViewById(R.id.info_contact)).setText(chinese ? globalVariable.contactCh : globalVariable.contactEn);
        showPicture(R.id.info_picture1, globalVariable.picturePath1);
        showPicture(R.id.info_picture2, globalVariable.picturePath2);
        showPicture(R.id.info_picture3, globalVariable.picturePath3);
        showPicture(R.id.info_picture4, globalVariable.picturePath4);
    }

    /** A picture shows once it is a local file; a server address still to be fetched shows nothing. */
    public void showPicture(int id, String path) {
        ImageView picture = root.findViewById(id);
        if (path != null && new File(path).isFile()) {
            // decodeFile gives null for an undecodable file, leaving the view visible but blank.
            picture.setImageBitmap(BitmapFactory.decodeFile(path));
            picture.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so a missing picture takes no space in the layout.
            picture.setVisibility(View.GONE);
        }
    }
}
