package com.example.ANRADA;

import a.i0_2;
import bluetooth.BleConnection;
import bluetooth.BleDataListener;
import storage.DiskImageCache;
import storage.ImageLoader;
import storage.MemoryImageCache;
import chat.ChatMessage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class bleActivity extends AppCompatActivity {
    public GlobalVariable app;
    public ImageView scanImage = null;

    public boolean scanEnabled = true;

    public long lastAlarmTime = 0L;


    public int footerState = 0;

    public boolean hasPendingError = false;

    public String bleAddress;

    public TextView statusText;
    public TextView statusText2;

    public String deviceSerial;

    public ImageLoader bleScanner;

    public String versionCodeKey = "sp_version_code";

    public int selectedIndex;

    public String[] deviceNames = new String[0];

    public String[] rssiLevels = {
            "-50dBm", "-51dBm", "-52dBm", "-53dBm", "-54dBm",
            "-55dBm", "-56dBm", "-57dBm", "-58dBm", "-59dBm",
            "-60dBm", "-61dBm"
    };

    public DiskImageCache adapterListener;
    public MemoryImageCache equipmentType;


    public String currentRadarImage = "radar";

    public boolean isConnecting = false;

    public boolean discovering = false;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        app = (GlobalVariable) getApplication();
        initLiveData();

        if (app.timerEnabled)
            startGlobalTimer();


        GlobalVariable.connectTimeoutEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@i0_2 String s) {
                // Only a connection still in state 1 is torn down on a timeout event. In any other
                // state the event is ignored.
                if (getGlobalVariable(bleActivity.this).bleConnection.state == 1) {

                    Log.e("ConnectTimeOut", "\u8fde\u63a5\u5931\u8d25:");

                    app.bleConnection.disconnect();

                    hideProgressDialog();
                }
            }


        });

        GlobalVariable.remoteUpdateEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                checkRemoteUpdate();
            }
        });

        // A fresh BleConnection replaces any previous one on the application object. The data
        // listener below is therefore attached to this instance, before init and start.
        app.bleConnection = new BleConnection();

        app.bleConnection.setDataListener("Image", new BleDataListener() {
            @Override
            public void onDataReceived(byte[] data) {


                // Incoming chunks are appended to a shared string buffer. A frame may arrive over
                // several callbacks, so each protocol branch checks the whole buffer, not just
                // this chunk.
                app.receiveBuffer += app.bytesToString(data);


                // Forwarding mode skips all frame checks. Each raw chunk is sent to the remote
                // client as JSON, and the method returns before any MODBUS or HART handling.
                if (getGlobalVariable(bleActivity.this).protocol.equals("STD_MODBUS") && getGlobalVariable(bleActivity.this).forwardingEnabled) {
                    Log.e("onReceiver", "\u84dd\u7259\u63a5\u53d7\u6570\u636e\u5e76\u4e0a\u53d1\u6570\u636e:" + app.bytesToString(data));

                    if (app.remoteClient != null) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("text", app.bytesToString(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // deviceName must be at least six characters long, because
                            // substring(6) keeps everything after the sixth character.
                            json.put("serial_num", getGlobalVariable(bleActivity.this).deviceName.substring(6));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("device_type", app.deviceType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("touser", "public_room");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("sender_type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        Log.e("onReceiver", "JSON\u6570\u636e\uff1b" + json);


                        // The JSON is sent before the local message is logged and the buffer is
                        // cleared. When remoteClient is null the buffer is not cleared here, so
                        // chunks keep piling up.
                        app.remoteClient.send(json.toString());

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(app.bytesToString(data));
                        chatMessage1.setDirection(1);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.messageList.add(chatMessage1);
                        app.receiveBuffer = "";
                    }
                    return;
                }


                // A response is handled only once isFrameComplete accepts the whole buffer. Until
                // then the data stays buffered for the next callback.
                if (getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()) && getGlobalVariable(bleActivity.this).protocol.equals("MODBUS")) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    if (app.checkModbusResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.messageList.add(chatMessage1);

                        // Setting responseReceived and removing timeoutTask stop the pending
                        // timeout for this request. This must happen before the next command is
                        // sent.
                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        app.dataReceived = true;
                        // workMode 0 is the setup sequence. Each valid response moves step forward
                        // by one and sends the read for the new step.
                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {
                            app.bleConnection.step++;
                            // Step 110 is the marker left by the workMode 3 branch. After the
                            // increment it restarts polling with a single read at 0x0006, and step
                            // is set back to 1.
                            if (app.bleConnection.step == 110) {
                                app.command = app.buildReadCommand(0x0006, 0x01);
                                app.bleConnection.step = 1;
                            } else {
                                switch (app.bleConnection.step) {
                                    case 1:

                                        app.command = app.buildReadCommand(0x0004, 0x01);
                                        break;

                                    case 2:
                                        app.command = app.buildReadCommand(0x0100, 0x17);
                                        break;

                                    // substring(0, 8) requires deviceType to have at least eight
                                    // characters. This also applies to the later prefix checks.
                                    case 3:
                                        if (app.deviceType.equals("AIW_4110"))
                                            app.command = app.buildReadCommand(0x0200, 0x25);
                                        else if (app.deviceType.equals("AIW_4111") || app.deviceType.substring(0, 8).equals("ANL_9107"))
                                            app.command = app.buildReadCommand(0x0200, 0x2D);
                                        else if (app.deviceType.equals("AIW_4111_SOLID"))
                                            app.command = app.buildReadCommand(0x0200, 0x2F);
                                        else if (app.deviceType.substring(0, 8).equals("ANL_9127"))
                                            app.command = app.buildReadCommand(0x0200, 0x1E);
                                        else
                                            app.command = app.buildReadCommand(0x0200, 0x28);
                                        break;

                                    case 4:
                                        app.command = app.buildReadCommand(0x0300, 0x07);
                                        break;

                                    case 5:
                                        if (app.deviceType.equals("AIW_4110"))
                                            app.command = app.buildReadCommand(0x0400, 0x0D);
                                        else if (app.deviceType.equals("AIW_4111") || app.deviceType.equals("AIW_4111_SOLID") || app.deviceType.substring(0, 8).equals("ANL_9107"))
                                            app.command = app.buildReadCommand(0x0400, 0x0D);
                                        else if (app.deviceType.substring(0, 8).equals("ANL_9127"))
                                            app.command = app.buildReadCommand(0x0400, 0x30);
                                        else
                                            app.command = app.buildReadCommand(0x0400, 0x16);
                                        break;

                                    // AIW_4110 has no step 6 read. Its setup ends here: step
                                    // returns to 0, workMode becomes 1 and the setup timeout is
                                    // cancelled.
                                    case 6:
                                        if (app.deviceType.equals("AIW_4110")) {
                                            app.bleConnection.step = 0;
                                            app.workMode = 1;
                                            app.comFlag = 1;
                                            getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                            resetStep(bleActivity.this);
                                        } else
                                            app.command = app.buildReadCommand(0x0500, 0x1C);
                                        break;

                                    case 7:
                                        if(app.deviceType.substring(0, 8).equals("AIW_4111")) {

                                            // The firmware string is read as digits at positions
                                            // 0, 2 and 4 and weighted 100, 10 and 1. For example,
                                            // "1.0.5" gives 100 + 0 + 5 = 105.
                                            int majmins1 = Integer.parseInt(app.firmwareVersion.substring(0, 1)) * 100;
                                            int majmins2 = Integer.parseInt(app.firmwareVersion.substring(2, 3)) * 10;
                                            int mins1 = Integer.parseInt(app.firmwareVersion.substring(4, 5));
                                            int result = majmins1+majmins2+mins1;


                                            Log.e("\u7248\u672c\u503c\uff1a", String.valueOf(result));
                                            // A firmware string containing "M" or "R" after its
                                            // first character, or a numeric value of at least 105,
                                            // gets the extra read at 0x0600. Otherwise the code
                                            // falls back to the single 0x0006 read.
                                            if (app.firmwareVersion.indexOf("M") > 0 || app.firmwareVersion.indexOf("R") > 0 || result >= 105) {
                                                app.command = app.buildReadCommand(0x0600, 0x10);
                                            } else {
                                                app.command = app.buildReadCommand(0x0006, 0x01);
                                            }
                                        } else {
                                            app.bleConnection.step = 0;
                                            app.workMode = 1;
                                            app.comFlag = 1;
                                            getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                            resetStep(bleActivity.this);

                                            // The return skips the send at the bottom, because
                                            // setup is already finished.
                                            return;
                                        }
                                        break;

                                    case 8:
                                        app.bleConnection.step = 0;
                                        app.workMode = 1;
                                        app.comFlag = 1;
                                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                        resetStep(bleActivity.this);

                                        return;

                                    default:
                                        break;
                                }
                            }

                            Log.e("发送：", app.command);
                            // Setup reads pass 0x07D0 (2000) to sendCommand. The workMode 3 reads
                            // below pass 0x0BB8 (3000).
                            app.sendCommand(app.command, 0x07D0);
                        }


                        else if (((app.workMode == 1) | (app.workMode == 2))) {
                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e", "nCOmfalg");
                            Log.e("nCom_Flg", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            // workMode 3 waits 300 ms after each reply, then sends the next block
                            // read. step is incremented here, before the delayed runnable reads
                            // it.
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:

                                            if (!app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x12EE, 0x02);
                                            else
                                                app.command = app.buildReadCommand(0x0600,  0x02);

                                            break;

                                        case 2:

                                            if (!app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x1000, 0x7D);
                                            else {
                                                // For these device types each step reads three
                                                // blocks in turn: two of 0x7C registers and a final
                                                // one of 0x10. The step-- on the first two keeps the
                                                // same step, so the next reply comes back here with
                                                // the next blockIndex.
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1000, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x10F8, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x11F0, 0x10);
                                                        break;
                                                }
                                                app.blockIndex++;
                                            }

                                            break;

                                        case 3:

                                            if (!app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x10FA, 0x7D);
                                            else {
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1210, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x1308, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x1400, 0x10);
                                                        break;
                                                }
                                                app.blockIndex++;
                                            }

                                            break;

                                        case 4:

                                            if (!app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x11F4, 0x7D);
                                            else {
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1420, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x1518, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x1610, 0x10);
                                                        break;
                                                }
                                                app.blockIndex++;
                                            }
                                            break;

                                        case 5:
                                            // Once all blocks are read, step is parked at 110 and
                                            // workMode becomes 2, so the next setup-mode reply
                                            // starts again from the 0x0006 read.
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;


                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

                else if ((getGlobalVariable(bleActivity.this).protocol.equals("HART"))&&(getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()))) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    if (app.checkHartResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.messageList.add(chatMessage1);

                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {
                            // HART setup maps each step to one item number for buildHartCommand.
                            // Item 112 appears five times in a row, so it is requested five times.
                            app.bleConnection.step++;
                            // choose the next HART item to read for this setup step
                            switch (app.bleConnection.step) {
                                case 1: setPendingStep(bleActivity.this, 272); break;
                                case 2: setPendingStep(bleActivity.this, 273); break;
                                case 3: setPendingStep(bleActivity.this, 274); break;
                                case 4: setPendingStep(bleActivity.this, 275); break;
                                case 5: setPendingStep(bleActivity.this, 1285); break;
                                case 6: setPendingStep(bleActivity.this, 2048); break;
                                case 7: setPendingStep(bleActivity.this, 22); break;
                                case 8: setPendingStep(bleActivity.this, 17); break;
                                case 9: setPendingStep(bleActivity.this, 2); break;
                                case 10: setPendingStep(bleActivity.this, 1280); break;
                                case 11: setPendingStep(bleActivity.this, 6); break;
                                case 12: setPendingStep(bleActivity.this, 4609); break;
                                case 13: setPendingStep(bleActivity.this, 4610); break;
                                case 14: setPendingStep(bleActivity.this, 4611); break;
                                case 15: setPendingStep(bleActivity.this, 4612); break;
                                case 16: setPendingStep(bleActivity.this, 4613); break;
                                case 17: setPendingStep(bleActivity.this, 4614); break;
                                case 18: setPendingStep(bleActivity.this, 4615); break;
                                case 19: setPendingStep(bleActivity.this, 4616); break;
                                case 20: setPendingStep(bleActivity.this, 4617); break;
                                case 21: setPendingStep(bleActivity.this, 4618); break;
                                case 22: setPendingStep(bleActivity.this, 4619); break;
                                case 23: setPendingStep(bleActivity.this, 4099); break;
                                case 24: setPendingStep(bleActivity.this, 20); break;
                                case 25: setPendingStep(bleActivity.this, 21); break;
                                case 26: setPendingStep(bleActivity.this, 112); break;
                                case 27: setPendingStep(bleActivity.this, 112); break;
                                case 28: setPendingStep(bleActivity.this, 112); break;
                                case 29: setPendingStep(bleActivity.this, 112); break;
                                case 30: setPendingStep(bleActivity.this, 112); break;
                                case 31: setPendingStep(bleActivity.this, 5); break;
                                case 32: setPendingStep(bleActivity.this, 48); break;
                                case 33: setPendingStep(bleActivity.this, 1618); break;
                                case 34: setPendingStep(bleActivity.this, 32); break;
                                case 35: setPendingStep(bleActivity.this, 33); break;
                                case 36: setPendingStep(bleActivity.this, 34); break;
                                case 37: setPendingStep(bleActivity.this, 1361); break;
                                case 38: setPendingStep(bleActivity.this, 1362); break;
                                case 39: setPendingStep(bleActivity.this, 1); break;
                                case 40: setPendingStep(bleActivity.this, 2448); break;
                                case 41: setPendingStep(bleActivity.this, 4097); break;
                                case 42: setPendingStep(bleActivity.this, 2323); break;
                                case 43: setPendingStep(bleActivity.this, 26214); break;
                                case 44: setPendingStep(bleActivity.this, 5383); break;
                                case 45: setPendingStep(bleActivity.this, 5384); break;
                                // Step 46 is past the last item, so setup ends. It then follows
                                // the same path as the MODBUS end: step 0, workMode 1, and the
                                // setup timeout removed.
                                case 46:
                                    app.bleConnection.step = 0;
                                    app.workMode = 1;
                                    app.comFlag = 1;
                                    getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                    resetStep(bleActivity.this);

                                    return;

                                default:
                                    break;
                            }

                            // The item chosen above is stored with setPendingStep and read back
                            // here. The call uses 71 with an empty payload.
                            app.command = app.buildHartCommand(getPendingStep(bleActivity.this), 71, "", 0);
                            app.sendCommand(app.command, 0x07D0);
                        }

                        else if (((app.workMode == 1) | (app.workMode == 2))) {
                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e\u6210\u529f", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:
                                            app.command = app.buildHartCommand(2449, 71, "", 0);
                                            break;

                                        case 2:
                                            app.command = app.buildHartCommand(2450, 71, "", 0);
                                            break;

                                        case 3:
                                            app.command = app.buildHartCommand(2451, 71, "", 0);
                                            break;

                                        case 4:
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

                else if ((getGlobalVariable(bleActivity.this).protocol.equals("STD_MODBUS"))&&(getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()))) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    if (app.checkStdModbusResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.messageList.add(chatMessage1);

                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {

                            // rows of {start address, register count} read one per setup step
                            int[][] command = new int[100][2];
                            int mn = 0;

                            command[mn][0] = 0x0019;
                            command[mn][1] = 0x0001;
                            mn = 1;

                            // For these types, row 1 is 0x5060 and the fixed rows shift down by
                            // one.
                            if (app.deviceType.contains("ANL_8010") || app.deviceType.contains("ANL_9127") || app.deviceType.contains("AIW_4120")) {
                                command[mn][0] = 0x5060;
                                command[mn][1] = 0x000D;
                                mn = 2;
                            }

                            command[mn][0] = 0x5000;
                            command[mn][1] = 0x0051;
                            mn += 1;

                            command[mn][0] = 0x1000;
                            command[mn][1] = 0x002C;
                            mn += 1;

                            command[mn][0] = 0x4000;
                            command[mn][1] = 0x0061;
                            mn += 1;

                            command[mn][0] = 0x3000;
                            command[mn][1] = 0x0006;
                            mn += 1;

                            command[mn][0] = 0x2000;
                            command[mn][1] = 0x0067;
                            mn += 1;

                            command[mn][0] = 0x5200;
                            command[mn][1] = 0x0038;
                            mn += 1;

                            if (app.deviceType.contains("8010")) {
                                command[mn][0] = 0x2080;
                                command[mn][1] = 0x0015;
                                mn += 1;
                                command[mn][0] = 0x4080;
                                command[mn][1] = 0x0017;
                                mn += 1;
                            }

                            if (app.deviceType.equals("ANL_9127") || app.deviceType.equals("ANL_9127_485")) {
                                // The version string is weighted like the firmware string above.
                                // For example, "1.2.5" gives 100 + 20 + 5 = 125. From 118 up the
                                // 0x5260 read is added, and below 125 plcEnabled is cleared.
                                // Strings shorter than five characters clear both flags.
                                if (app.softwareVersion.length() >= 5) {
                                    int m1 = Integer.parseInt(app.softwareVersion.substring(0, 1)) * 100;
                                    int m2 = Integer.parseInt(app.softwareVersion.substring(2, 3)) * 10;
                                    int mins = Integer.parseInt(app.softwareVersion.substring(4, 5));
                                    if ((m1 + m2 + mins) >= 118) {
                                        command[mn][0] = 0x5260;
                                        command[mn][1] = 0x001A;
                                        mn += 1;
                                    } else
                                        app.extendedParamsSupported = false;

                                    if ((m1 + m2 + mins) < 125) {
                                        app.plcEnabled = false;
                                    }
                                } else {
                                    app.extendedParamsSupported = false;
                                    app.plcEnabled = false;
                                }
                            }


                            // firmware older than these version numbers does not support this read
                            if ((app.deviceType.contains("9127HT") && app.versionNumber < 230)
                                    || (app.deviceType.contains("9127") && !app.deviceType.contains("HT") && app.versionNumber < 223)
                                    || (app.deviceType.contains("4120") && app.deviceType.contains("LTE") && app.versionNumber < 115)
                                    || (app.deviceType.contains("4120") && !app.deviceType.contains("LTE") && app.versionNumber < 313)

                                    || (app.deviceType.contains("8010") && (app.versionNumber < 311))
                                    || (app.deviceType.contains("ANL_8260_HART") && (app.versionNumber < 462))
                                    || (app.deviceType.contains("ANL_8260_485") && (app.versionNumber < 502))
                                    || app.deviceType.contains("4110")
                                    || (app.deviceType.contains("4111") && app.versionNumber < 118)
                                    || (app.deviceType.contains("9107") && !app.deviceType.contains("HT") && app.versionNumber < 116)
                                    || (app.deviceType.contains("9107HT") && app.versionNumber < 110)
                            ) {

                                app.plcEnabled = false;
                            }
                            // plcEnabled may already have been cleared by the version checks
                            // above. Once cleared, it is never set again in this code.
                            if (app.plcEnabled) {
                                command[mn][0] = 0x51A3;
                                command[mn][1] = 0x0001;
                                mn += 1;
                            }


                            if (app.deviceType.contains("IOLINK")) {
                                command[mn][0] = 0x4200;
                                command[mn][1] = 0x0042;
                                mn += 1;
                            } else if (app.deviceType.contains("3648")) {
                                command[mn][0] = 0x5260;
                                command[mn][1] = 0x001A;
                                mn += 1;
                            }


                            // When step reaches the row count, every read in the table has been
                            // answered. Setup then ends instead of indexing an unfilled row.
                            if (app.bleConnection.step >= mn) {
                                app.bleConnection.step = 0;
                                app.workMode = 1;
                                app.comFlag = 1;


                                getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);

                                resetStep(bleActivity.this);

                                return;
                            }

                            if (app.lastAddress == 25)
                                resetLinkState(bleActivity.this);

                            // The row at the current step is sent first, and step is incremented
                            // afterwards. So step 0 reads row 0, and the end check above compares
                            // against mn.
                            app.command = app.buildReadCommand(command[app.bleConnection.step][0], command[app.bleConnection.step][1]);
                            app.bleConnection.step++;

                            Log.e("发送：", app.command);
                            app.sendCommand(app.command, 0x07D0);
                        }

                        else if (((app.workMode == 1) | (app.workMode == 2))) {

                            // In workMode 1, a reply to the 0x1000 read while step is 0 is
                            // followed by one extra read of 0x3000. Setting step to 1 makes this
                            // happen only once; after that, replies just set comFlag.
                            if ((app.workMode == 1) && (app.lastAddress == 0x1000) && (app.bleConnection.step == 0)) {
                                app.bleConnection.step = 1;

                                app.command = app.buildReadCommand(0x3000, 0x0006);
                                app.sendCommand(app.command, 0x07D0);
                                return;
                            }

                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e", "nCOmfalg");
                            Log.e("nCom_Flg", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:

                                            // These types read 0x5200 as their first workMode 3
                                            // block. All others read 0x4000.
                                            if (!app.deviceType.contains("AIW_4112") && !app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.equals("AIW_4111B") && !app.deviceType.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x4000, 0x61);
                                            else
                                                app.command = app.buildReadCommand(0x5200,  0x38);

                                            break;

                                        case 2:

                                            if (!app.deviceType.contains("AIW_4112") && !app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.equals("AIW_4111B") && !app.deviceType.substring(0, 8).equals("ANL_9107")) {
                                                if (app.deviceType.contains("ANL_9127") || app.deviceType.contains("AIW_4120")) {
                                                    // Each region is read in two parts: 0x7C registers,
                                                    // then the remainder. lastAddress tells which part
                                                    // came last, and step-- repeats this step until the
                                                    // second part has been requested.
                                                    if (app.lastAddress == 0x8000)
                                                        app.command = app.buildReadCommand(0x807C, 0x19);
                                                    else {
                                                        app.command = app.buildReadCommand(0x8000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else if (app.deviceType.contains("8010"))
                                                    if (app.lastAddress == 0x4000) {
                                                        app.command = app.buildReadCommand(0x4080, 0x17);
                                                        app.bleConnection.step--;
                                                        break;
                                                    } else
                                                        app.command = app.buildReadCommand(0x8000, 0x7C);
                                                else
                                                    app.command = app.buildReadCommand(0x8000, 0x7C);
                                            } else {
                                                // For these types each region has three parts: 0x7C,
                                                // 0x7C, then 0x10 registers. For example: 0x8000,
                                                // then 0x807C, then 0x80F8.
                                                if (app.lastAddress == 0x8000) {
                                                    app.command = app.buildReadCommand(0x807C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0x807C)
                                                    app.command = app.buildReadCommand(0x80F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0x8000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;

                                        case 3:

                                            if (!app.deviceType.contains("AIW_4112") && !app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.equals("AIW_4111B") && !app.deviceType.substring(0, 8).equals("ANL_9107")) {
                                                if (app.deviceType.contains("ANL_9127") || app.deviceType.contains("AIW_4120")) {
                                                    if (app.lastAddress == 0x9000)
                                                        app.command = app.buildReadCommand(0x907C, 0x0F);
                                                    else {
                                                        app.command = app.buildReadCommand(0x9000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else
                                                    app.command = app.buildReadCommand(0x9000, 0x7C);
                                            } else {
                                                if (app.lastAddress == 0x9000) {
                                                    app.command = app.buildReadCommand(0x907C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0x907C)
                                                    app.command = app.buildReadCommand(0x90F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0x9000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;

                                        case 4:

                                            if (!app.deviceType.contains("AIW_4112") && !app.deviceType.equals("AIW_4111") && !app.deviceType.equals("AIW_4111_SOLID") && !app.deviceType.equals("AIW_4111B") && !app.deviceType.contains("ANL_9107")) {
                                                if (app.deviceType.contains("ANL_9127") || app.deviceType.contains("AIW_4120")) {
                                                    if (app.lastAddress == 0xA000)
                                                        app.command = app.buildReadCommand(0xA07C, 0x0F);
                                                    else {
                                                        app.command = app.buildReadCommand(0xA000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else
                                                    app.command = app.buildReadCommand(0xA000, 0x7C);
                                            } else {
                                                if (app.lastAddress == 0xA000) {
                                                    app.command = app.buildReadCommand(0xA07C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0xA07C)
                                                    app.command = app.buildReadCommand(0xA0F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0xA000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;


                                        case 5:

                                            // For 9127 and 4120 over STD_MODBUS, the 0xB000 region
                                            // is read in two parts, like the regions above.
                                            if ((app.deviceType.contains("ANL_9127") || app.deviceType.contains("AIW_4120")) && app.protocol.equals("STD_MODBUS")) {
                                                Log.e("\u4ec59127\u8fdb\u5165", app.deviceType);
                                                if (app.lastAddress == 0xA07C) {
                                                    app.command = app.buildReadCommand(0xB000, 0x7C);
                                                    app.bleConnection.step--;
                                                } else {
                                                    app.command = app.buildReadCommand(0xB07C, 0x1B);
                                                }
                                                break;
                                            }

                                            // For 8010, right after the 0xA000 read, one extra
                                            // block is requested. Whether it is 0xF000 or 0x5300
                                            // depends on readHighBlock.
                                            if (app.deviceType.contains("8010") && (app.lastAddress == 0xA000)) {

                                                if (app.readHighBlock)
                                                    app.command = app.buildReadCommand(0xF000, 0x7C);
                                                else
                                                    app.command = app.buildReadCommand(0x5300, 0x05);

                                                app.bleConnection.step--;
                                                break;
                                            }

                                            // at most every two minutes, walk through the block from 0xB000 in chunks of 120 registers
                                            if (app.deviceType.contains("8010") && (app.periodicReadEnabled)) {

                                                long currentTime = System.currentTimeMillis();
                                                // The 0xB000 block is read in chunks of 0x78 = 120
                                                // registers, at most once every two minutes. For
                                                // example: 0xB000, 0xB078, and so on. While
                                                // lastAddress is at or below 0xB348 (0xB3C0 − 120),
                                                // the step is kept for the next chunk. The chunk
                                                // after that ends the walk and restarts the
                                                // two-minute timer.
                                                if (currentTime - lastAlarmTime >= 2 * 60 * 1000) {
                                                    int address = app.lastAddress;
                                                    // A lastAddress outside 0xB000 to 0xB3C0 restarts
                                                    // the walk at 0xB000.
                                                    app.command = app.buildReadCommand(address >= 0xB000 && address <= 0xB3C0 ? address + 120 : 0xB000, 0x78);
                                                    if (app.lastAddress <= 0xB348) {
                                                        app.bleConnection.step--;
                                                        break;
                                                    }
                                                    lastAlarmTime = System.currentTimeMillis();
                                                    break;
                                                }
                                            }

                                            if ((app.deviceType.contains("9080") || app.deviceType.contains("3648")) && (app.periodicReadEnabled)) {
                                                long currentTime = System.currentTimeMillis();
                                                if (currentTime - lastAlarmTime >= 2 * 60 * 1000) {
                                                    // Same two-minute walk for 9080 and 3648. Once
                                                    // lastAddress passes 0xB3C0, only 0x08 registers are
                                                    // read, and the timer restarts.
                                                    int address = 0xB000;
                                                    if (app.lastAddress >= 0xB000) {
                                                        address = app.lastAddress + 120;
                                                    }
                                                    app.command = app.buildReadCommand(address, 0x78);
                                                    if (app.lastAddress <= 0xB3C0) {
                                                        app.command = app.buildReadCommand(address, 0x78);
                                                        app.bleConnection.step--;
                                                        break;
                                                    }
                                                    app.command = app.buildReadCommand(address, 0x08);
                                                    lastAlarmTime = System.currentTimeMillis();
                                                    break;
                                                }
                                            }

                                            // When no periodic read is due, the cycle ends: step
                                            // is parked at 110 and workMode becomes 2.
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        case 6:
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

            }
        });

        Log.e("Ble", "BLEINIT");

        // If Bluetooth init fails, a toast is shown and the activity is asked to finish. Otherwise
        // the connection is started only after the data listener is attached.
        if (!app.bleConnection.init(this)) {
            Toast.makeText(this, R.string.Bluetooth_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            app.bleConnection.start();
        }

        checkPrivacyAndVersion();

        setContentView(R.layout.activity_ble);


        initRadarViews();


        app.pageReady = false;
        // pageReady is cleared before resetState so that the page is marked not ready while the
        // state is reset.
        app.resetState();

        adapterListener = new DiskImageCache(0);
        equipmentType = new MemoryImageCache();
        // getExternalFilesDir is dereferenced directly here, so it must return a directory for
        // both "Image" and "File".
        deviceSerial = getExternalFilesDir("Image").toString();
        String mLogDirectory = getExternalFilesDir("File").toString();
        adapterListener.setHistoryPath(mLogDirectory);
        app.fileDirectory = mLogDirectory;

        // The loader is built from the disk and memory caches only after the history path has been
        // set on the disk cache.
        bleScanner = new ImageLoader(adapterListener, equipmentType);

        loadAppSettings();

    }



}
