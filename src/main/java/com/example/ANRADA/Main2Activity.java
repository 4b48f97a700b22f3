/*
 * Runs the main bottom-navigation screen. Six fragments are added once in onCreate, and switching
 * tabs hides all of them and then shows one; no fragment is ever replaced. Each tab tap goes
 * through one listener. That listener may refuse the tap in update mode, ask to drop the server
 * connection first (showQuitDialog), or ask for a password before the advanced tab opens
 * (showPasswordDialog, then requestLogin). After a confirmation the code selects the item again,
 * so the same listener runs a second time with canNavigate or advancedUnlocked changed. Shared
 * state lives in the GlobalVariable application object: currentPage drives back handling,
 * pageEvents reports which page was left, and a 3-second poll of disconnected closes the activity.
 */
package com.example.ANRADA;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.example.ANRADA.ui.advanced.AdvancedFragment;
import com.example.ANRADA.ui.dashboard.DashboardFragment;
import com.example.ANRADA.ui.home.HomeFragment;
import com.example.ANRADA.ui.info.InfoFragment;
import com.example.ANRADA.ui.notifications.NotificationsFragment;
import com.example.ANRADA.ui.setting.SettingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import locale.LocaleWrapper;

public class Main2Activity extends AppCompatActivity {
    /**
     * Application-wide object holding the connection, device and page state that every method here
     * reads or writes.
     */
    public GlobalVariable globalVariable;
    public BottomNavigationView bottomNavigation;
    public FragmentManager fragmentManager;
    public ArrayList<Fragment> fragments;
    public LoadingDialog loadingDialog;
    public String password;
    /**
     * Created while the activity is built on the main thread, so its runnables run on the UI
     * thread. It only drives the disconnect poll and is cleared in onDestroy.
     */
    public Handler mainHandler = new Handler();
    /**
     * When true and a websocket is connected, a tab tap opens the disconnect prompt instead of
     * switching. The prompt's confirm button sets it false so the re-selected tap switches
     * directly, and the listener's else branch sets it back to true.
     */
    public boolean canNavigate = true;
    /**
     * Menu item id saved by showQuitDialog and selected again after the user confirms.
     */
    public int pendingItemId;
    /**
     * Guards showLoadingDialog so that a second login attempt cannot stack another loading dialog;
     * only the runnables posted by requestLogin clear it.
     */
    public boolean loginInProgress = false; // 防止重复登录

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context before anything else makes the activity's resources load under
        // the locale chosen by LocaleWrapper.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        bottomNavigation = findViewById(R.id.nav_view);
        globalVariable = (GlobalVariable) getApplication();
        try {
            // Builds a three-digit code from the serial's characters at indexes 0, 2 and 4. For
            // example, serial "1-2-3..." gives 100*1 + 10*2 + 3 = 123. Any non-digit in those
            // positions falls back to 999.
            globalVariable.productCode = 100 * Integer.parseInt(globalVariable.serialNo.substring(0, 1)) + 10 * Integer.parseInt(globalVariable.serialNo.substring(2, 3))
                    + Integer.parseInt(globalVariable.serialNo.substring(4, 5));
        } catch (NumberFormatException e) {
            globalVariable.productCode = 999;
            e.printStackTrace();
        }
        // The info tab is removed only when hiding is requested and the user is not an admin.
        if (globalVariable.hideInfo && !globalVariable.isAdmin)
            bottomNavigation.getMenu().removeItem(R.id.navigation_info);
        // This only ever clears advancedVisible. It does so when advanced is forced off, when the
        // protocol is not "STD_MODBUS", or when the model matches none of the listed substrings
        // and modelFlag is false.
        if (globalVariable.forceAdvancedOff || !globalVariable.protocol.equals("STD_MODBUS") ||
                !(globalVariable.deviceModel.contains("9080") || globalVariable.deviceModel.contains("3648") || globalVariable.deviceModel.contains("9127") || globalVariable.deviceModel.contains("4120") || globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("4112") || globalVariable.deviceModel.contains("9107HT") || globalVariable.modelFlag))
            globalVariable.advancedVisible = false;
        // Even a visible advanced tab is dropped from the menu unless techEnabled is also set.
        if (!globalVariable.advancedVisible || !globalVariable.techEnabled)
            bottomNavigation.getMenu().removeItem(R.id.navigation_advanced);
        // 初始化Fragment
        fragments = new ArrayList<>();
        // The index order is fixed: 0 home, 1 setting, 2 dashboard, 3 notifications, 4 info, 5
        // advanced. Every hide/show chain below depends on these indexes.
        fragments.add(HomeFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        fragments.add(DashboardFragment.newInstance());
        fragments.add(NotificationsFragment.newInstance());
        fragments.add(InfoFragment.newInstance());
        fragments.add(AdvancedFragment.newInstance());

        fragmentManager = getSupportFragmentManager();
        // All six fragments are attached in one transaction so later switches only need hide/show.
        // The tags match the strings that arrive through pageEvents.
        fragmentManager.beginTransaction().add(R.id.nav_host_fragment, fragments.get(0), "HOME")
                .add(R.id.nav_host_fragment, fragments.get(1), "SETTING")
                .add(R.id.nav_host_fragment, fragments.get(2), "DIAG")
                .add(R.id.nav_host_fragment, fragments.get(3), "SERVER")
                .add(R.id.nav_host_fragment, fragments.get(4), "INFO")
                .add(R.id.nav_host_fragment, fragments.get(5), "ADVANCED")
                .commit();
        // 进入版本更新界面
        if (globalVariable.updateMode) {
            // Update mode opens directly on the info fragment. The two transactions are committed
            // in order, so hide-all runs before the single show.
            fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
            fragmentManager.beginTransaction().show(fragments.get(4)).commit();
        } else {
            fragmentManager.beginTransaction().show(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
        }
        // Returning true lets the bar mark the tapped item as selected; returning false leaves the
        // previous item marked.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                Log.e("NavigationItemSelected", String.valueOf(itemId));

                //进入更新模式
                if (globalVariable.updateMode) {
                    // While updating, every tab tap is refused with a toast.
                    Toast.makeText(Main2Activity.this, R.string.update_mode, Toast.LENGTH_SHORT).show();
                    return false;
                }

                // While connected, tapping info is accepted as is. Any other tab opens the
                // disconnect prompt and the listener returns false, so nothing switches until the
                // prompt selects the item again.
                if (canNavigate && globalVariable.websocketConnected) {
                    Log.e("NavigationItemSelected", "websocket");
                    if (itemId == R.id.navigation_info)
                        return true;
                    showQuitDialog(item);
                } else {
                    // Reached either with no connection or on the second pass after the prompt
                    // cleared canNavigate. Resetting it here means the next tap prompts again.
                    canNavigate = true;
                    if (itemId == R.id.navigation_home) {
                        fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                        fragmentManager.beginTransaction().show(fragments.get(0)).commit();
                        return true;
                    } else if (itemId == R.id.navigation_setting) {
                        // Non-home tabs switch the bar to the selector colour scheme;
                        // setNavHighlight(false) restores the home scheme.
                        setNavHighlight(true);
                        fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                        fragmentManager.beginTransaction().show(fragments.get(1)).commit();
                        return true;
                    } else if (itemId == R.id.navigation_dashboard) {
                        setNavHighlight(true);
                        fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                        fragmentManager.beginTransaction().show(fragments.get(2)).commit();
                        return true;
                    } else if (itemId == R.id.navigation_notifications) {
                        setNavHighlight(true);
                        fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                        fragmentManager.beginTransaction().show(fragments.get(3)).commit();
                        return true;
                    } else if (itemId == R.id.navigation_info) {
                        setNavHighlight(true);
                        //没有发现设备则提示
                        if (!globalVariable.infoAvailable) {
                            Toast.makeText(Main2Activity.this, R.string.OfflineInfoHit, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                        fragmentManager.beginTransaction().show(fragments.get(4)).commit();
                        return true;
                    } else if (itemId == R.id.navigation_advanced) {
                        // Until a login succeeds, tapping advanced opens the password dialog and
                        // returns false. requestLogin later sets advancedUnlocked and selects this
                        // item again, which then takes the show path.
                        if (globalVariable.advancedUnlocked) {
                            setNavHighlight(true);
                            fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
                            fragmentManager.beginTransaction().show(fragments.get(5)).commit();
                            return true;
                        } else
                            showPasswordDialog();
                    }
                }
                return false;
            }
        });

        // 启动监测连接断开的页面
        Runnable disconnect_cmd = new Runnable() {
            @Override
            public void run() {
                // Checks the disconnected flag every 3000 ms and re-posts itself until the flag is
                // set. It then marks the websocket as closed and finishes the activity.
                if (globalVariable.disconnected) {
                    Log.e("MainViewDisconnect：", "断开连接响应");
                    globalVariable.websocketConnected = false;
                    Toast.makeText(getApplication(), R.string.Disconnect, Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    mainHandler.postDelayed(this, 3000);
            }
        };
        mainHandler.postDelayed(disconnect_cmd, 3000);
        // 监测界面返回指令
        GlobalVariable.pageEvents.setValue("");
        // pageEvents is reset to "" right before observing. The value delivered on subscription
        // therefore matches no branch, rather than replaying an event meant for an earlier screen.
        GlobalVariable.pageEvents.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                Log.e("返回界面：", s);
                // A return to HOME asks whether to leave. SETTING, DIAG, SERVER and ADVANCED go
                // back to the home tab.
                if (s.equals("HOME")) {
                    showExitDialog();
                } else if (s.equals("SETTING") || s.equals("DIAG") || s.equals("SERVER") || s.equals("ADVANCED")) {
                    setNavHighlight(false);
                } else if (s.equals("SUPPORT")) {
                    // Selecting the item programmatically runs the navigation listener, so the
                    // info checks there still apply.
                    bottomNavigation.setSelectedItemId(R.id.navigation_info);
                } else if (s.equals("INFO")) {
                    // Returning from INFO while connected prompts to disconnect, targeting menu
                    // item 0. Without a connection, update mode closes the activity and normal
                    // mode goes back home.
                    if (globalVariable.updateMode) {
                        if (globalVariable.websocketConnected) {
                            showQuitDialog(bottomNavigation.getMenu().getItem(0));
                        } else {
                            finish();
                        }
                    } else {
                        if (globalVariable.websocketConnected) {
                            showQuitDialog(bottomNavigation.getMenu().getItem(0));
                        } else {
                            setNavHighlight(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending disconnect poll so it cannot call finish on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        // Clears update mode so the next launch of this screen starts with the normal home view.
        globalVariable.updateMode = false;
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", globalVariable.currentPage);
        // Back in update mode always closes the screen. Otherwise HOME asks to exit, the other tab
        // pages return to home, and any other page takes the default path.
        if (globalVariable.updateMode) {
            finish();
        } else {
            if (globalVariable.currentPage.contains("HOME"))
                showExitDialog();
            else if (globalVariable.currentPage.contains("SETTING") || globalVariable.currentPage.contains("DIAG") || globalVariable.currentPage.contains("SERVER") || globalVariable.currentPage.contains("INFO") || globalVariable.currentPage.contains("ADVANCED"))
                setNavHighlight(false);
            else {
                // None of the transactions here add back-stack entries, so the default path closes
                // the activity. showExitDialog relies on this by setting currentPage to "BLE".
                super.onBackPressed();
                canNavigate = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On return from the CURVE or SUPPORT pages, the bar and fragments go back to home. Only
        // CURVE also rewrites currentPage to HOME.
        if (globalVariable.currentPage.contains("CURVE") || globalVariable.currentPage.contains("SUPPORT")) {
            Log.d("onStart Main2Activity", globalVariable.currentPage);
            if (globalVariable.currentPage.contains("CURVE"))
                globalVariable.currentPage = "HOME";
            setNavHighlight(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed for both its down and up events, and only hides the soft keyboard;
        // focused views never receive it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void showLoadingDialog() {
        // 防止重复创建多个Dialog
        if (loginInProgress) {
            return; // 如果已经在显示加载界面，直接返回
        }

        // The flag is set before the dialog is created, so a repeat call in between returns early.
        loginInProgress = true; // 标记加载开始
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, 0);
        loadingDialog.show();
    }

    /**
     * Tracks the colour scheme currently applied, so that setNavHighlight restyles the bar only
     * when the scheme changes.
     */
    public boolean navHighlighted = false;

    @SuppressLint("ResourceType")
    public final void setNavHighlight(boolean flag) {
        // Restyling happens only on a change of state. Passing false still resets the fragments to
        // home every time, even when the colours already match.
        if (navHighlighted != flag) {
            navHighlighted = flag;
            if (!flag) {
                //设置底部导航栏标签颜色
                bottomNavigation.setItemTextAppearanceActive(R.style.bottom_tab_title_home_active);
                bottomNavigation.setItemTextColor(getColorStateList(R.drawable.bottom_navigation_color_white));
                bottomNavigation.setItemIconTintList(getColorStateList(R.drawable.bottom_navigation_color_white));
            } else {
                //设置底部导航栏标签颜色
                bottomNavigation.setItemTextAppearanceActive(R.style.bottom_tab_title_active);
                bottomNavigation.setItemTextColor(getColorStateList(R.drawable.bottom_navigation_color_selector));
                bottomNavigation.setItemIconTintList(getColorStateList(R.drawable.bottom_navigation_color_selector));
            }
        }
        if (!flag) { //统一设置Fragment显示
            fragmentManager.beginTransaction().hide(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2)).hide(fragments.get(3)).hide(fragments.get(4)).hide(fragments.get(5)).commit();
            fragmentManager.beginTransaction().show(fragments.get(0)).commit();
        }
    }

    public final void showQuitDialog(MenuItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_quit, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // The item id is stored now because the click listeners run later, after this call has
        // returned.
        pendingItemId = item.getItemId();
        TextView btn_quit = view.findViewById(R.id.btn_exit);
        TextView btn_enter = view.findViewById(R.id.btn_enter);
        TextView tips = view.findViewById(R.id.quit_tips);
        tips.setText(getString(R.string.Disconnect2server));

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener sees canNavigate false, skips the prompt and switches tabs. In
                // update mode the activity closes instead.
                canNavigate = false;
                if (globalVariable.updateMode) {
                    finish();
                } else
                    bottomNavigation.setSelectedItemId(pendingItemId);
            }
        });

        dialog.show();
        // The layout is applied after show(), when the window exists, at 90% of the screen width
        // with height wrapping the content.
        dialog.getWindow().setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_quit, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView btn_quit = view.findViewById(R.id.btn_exit);
        TextView btn_enter = view.findViewById(R.id.btn_enter);

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "BLE" makes onBackPressed match none of its page checks, so it takes the
                // default back path that closes this activity.
                globalVariable.currentPage = "BLE";
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void showPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_connect__layout, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // The dialog is not cancelable, so it closes only through its two buttons.
        dialog.setCancelable(false);
        TextView btn_exit = view.findViewById(R.id.btn_exit);
        TextView btn_enter = view.findViewById(R.id.btn_enter);
        final EditText textpassword = view.findViewById(R.id.textconnect_password);
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.inputPassword);
        textpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick", "password");
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) textpassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(textpassword.getApplicationWindowToken(), 0);
                }
                textpassword.clearFocus();
                dialog.dismiss();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) textpassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(textpassword.getApplicationWindowToken(), 0);
                }
                textpassword.clearFocus();
                // The password is stored in a field for requestLogin's worker thread to read; the
                // dialog is dismissed only after the request has started.
                password = textpassword.getText().toString();
                requestLogin();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(dialog.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void requestLogin() {
        showLoadingDialog();

        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The SN parameter comes from defaultPassword, with a fixed literal used when
                    // that value is empty.
                    String SN = globalVariable.defaultPassword;
                    if (SN.equals(""))
                        SN = "111111";
                    // Builds a URL-encoded form string. sn_pcba takes deviceName from index 6 on,
                    // and a shorter name throws, which ends up in the catch below.
                    String ultimate_cmd = "pwd=" + URLEncoder.encode(password, "UTF-8") + "&sn_pcba=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8") + "&SN=" + URLEncoder.encode(SN, "UTF-8");
                    // The network call runs on this worker thread. Every UI change after it is
                    // posted to delayedHandler instead.
                    String str = globalVariable.sendRequest(ultimate_cmd);
                    Log.i("网络请求信息LoginAdvanced", str);
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("code")) {
                        // A code value containing "200" counts as success. Any other code shows
                        // the wrong-password toast.
                        if (jsonObject.getString("code").contains("200")) {
                            Runnable delayRun = new Runnable() {
                                @Override
                                public void run() {
                                    globalVariable.advancedUnlocked = true;
                                    // Re-selecting advanced runs the listener again, which now
                                    // sees advancedUnlocked and shows fragment 5.
                                    bottomNavigation.setSelectedItemId(R.id.navigation_advanced);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loginInProgress = false; // 登录成功，移除标志
                                    }
                                }
                            };
                            // Results are posted with a 1000 ms delay, so the loading dialog stays
                            // on screen for at least one second after the response.
                            delayedHandler.postDelayed(delayRun, 1000);
                        } else {
                            Runnable delayRun = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), R.string.passworderroor, Toast.LENGTH_SHORT).show();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loginInProgress = false; // 登录失败，移除标志
                                    }
                                }
                            };
                            delayedHandler.postDelayed(delayRun, 1000);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure ends here, whether in encoding, the request, the substring or
                    // JSON parsing, and shows the send-failure toast.
                    Runnable delayRun = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), R.string.sendfail, Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loginInProgress = false; // 请求失败，移除标志
                            }
                        }
                    };
                    delayedHandler.postDelayed(delayRun, 1000);
                }
            }
        };
        mThread.start();
    }


    /**
     * Created on the main thread when the activity is built, so requestLogin's posted results can
     * touch views and dialogs.
     */
    public Handler delayedHandler = new Handler();

}
