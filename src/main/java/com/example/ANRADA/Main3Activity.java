/*
 * Runs a console screen that sends commands to a device and shows each step as a chat message in a
 * list kept on the shared application object. A command goes out either once, from the input
 * field, or in a polling loop chosen by one of four toggle buttons. After a two-second pause a
 * toggle sets mode and starts a Timer that fires every second. Each tick is posted through
 * uiHandler so that onTimerTick runs on the main thread. onTimerTick waits until app.comFlag is 1,
 * advances logIndex, clears the flag and sends the next read command for the protocol, mode and
 * device model. The loop flags, mode, logIndex, issingle and showDialog are shared between button
 * handlers, ticks and delayed runnables, and each toggle leaves at most one loop flag set.
 */
package com.example.ANRADA;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Timer;
import java.util.TimerTask;

import util.ChatMessage;
import locale.LocaleWrapper;

public class Main3Activity extends AppCompatActivity {

    /**
     * Cast from getApplication in onCreate; it holds the command, counters, chat list and BLE
     * connection, so the values written here outlive this activity.
     */
    public GlobalVariable app;
    /**
     * Hidden in onCreate and shown or hidden again only by btn2showextra.
     */
    public ConstraintLayout extra;
    public ImageView btn_multimedia;
    public Button btn_Send;
    /**
     * Given app.chatAdapter again on every added message and on every timer tick.
     */
    public AdapterView listView;
    /**
     * Meaningful only while showDialog is true; a new LoadingDialog replaces it each time one is
     * shown.
     */
    public LoadingDialog dialog;
    public ImageButton loginLoopButton;
    public ImageButton mainLoopButton;
    public ImageButton waveLoopButton;
    public ImageButton inputLoopButton;
    public int errornum = 0;
    /**
     * Null while no polling runs; startTimer fills it and timerTask, and stopTimer cancels and
     * clears both.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;
    public boolean showDialog = false;  //定义对话框标志

    public int mode = 0;   //轮询模式   0:不轮询    1:登录界面命令    2:主界面命令    3:曲线界面命令    4:循环发送输入命令
    public boolean mLoginLoop  = false; //登录界面循环标志
    public boolean mMainLoop   = false; //主命令循环标志
    public boolean mWaveLoop   = false;
    /**
     * Like the two flags above, each is set only by its own toggle and cleared whenever another
     * loop's toggle is pressed.
     */
    public boolean mInputLoop  = false;
    public int logIndex    = 0;   //当前轮询命令序号
    /**
     * While true, showStatus refuses to switch loops, and onTimerTick only watches for the end of
     * that one exchange instead of sending more commands.
     */
    public boolean issingle = false;  //单次发送命令标志

    @Override
    public void attachBaseContext(Context newBase) {
        // Hands the activity the context returned by LocaleWrapper.wrap, so its resources and
        // strings resolve through that wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    /**
     * 清除当前通信记录
     */
    public void Btn2ClearInfo(View view) {
        // These counters live on the application object, so clearing them also resets what
        // Btn2ExportInfo reports afterwards; the chat history itself is kept.
        this.app.sendTotal = 0;
        this.app.resendCommands = "";
        this.app.resendCount = 0;
        this.app.sendFailCount = 0;
        this.app.sendFailCommands = "";
        addChatMessage("已清除当前记录");
    }

    /**
     * 导出当前通信记录
     */
    public void Btn2ExportInfo(View view) {
        // The five counters go only into the chat list, as one multi-line message; right after a
        // clear it shows counts of 0 and empty command lists.
        String logString = "已发送的命令总数："+app.sendTotal+"\n";
        logString = logString + "重发命令次数："+app.resendCount+"\n";
        logString = logString + "重发命令："+app.resendCommands+"\n";
        logString = logString + "发送失败次数："+app.sendFailCount+"\n";
        logString = logString + "发送失败命令："+app.sendFailCommands;
        addChatMessage(logString);
    }

    /**
     * 切换输入栏命令循环发送
     */
    public void InputCMDLoop(View view) {
        // Only one loop may run, so switching this one clears the other three flags and resets
        // their icons before this loop's own flag decides between on and off.
        mLoginLoop  = false;
        mMainLoop   = false;
        mWaveLoop   = false;
        loginLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        mainLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        waveLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        // The flag is read before it is flipped at the end of the method, so true here means the
        // loop is being switched off.
        if (this.mInputLoop) {
            // showStatus stops the running timer and opens the loading dialog; after 2000 ms the
            // runnable closes the dialog, clears comFlag and sets mode 0, and no timer is
            // restarted.
            showStatus("关闭当前输入栏信息循环发送功能，请稍后");
            inputLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 0;
                }
            }, 2000);
        } else {
            // Switching on uses the same 2000 ms pause before mode 4 is set and startTimer runs,
            // so the first command goes out about 3 s after the press: 2000 ms here plus the
            // timer's 1000 ms first delay.
            showStatus("开启当前输入栏信息循环发送功能，请稍后");
            inputLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.looping));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 4;
                    startTimer();
                }
            }, 2000);
        }
        // Flipped at once, before the delayed runnable runs, so btn2send already sees a loop as
        // active during the two-second wait.
        this.mInputLoop = !this.mInputLoop;
    }

    /**
     * 切换登录界面命令循环读取
     */
    public void LoginCMDLoop(View view) {
        // Same steps as InputCMDLoop, but with mode 1, which in onTimerTick walks a fixed sequence
        // of block reads.
        mMainLoop   = false;
        mWaveLoop   = false;
        mInputLoop  = false;
        mainLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        waveLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        inputLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        if (this.mLoginLoop) {
            showStatus("关闭登录界面命令循环读取功能，请稍后");
            loginLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 0;
                }
            }, 2000);
        } else {
            showStatus("开启登录界面命令循环读取功能，请稍后");
            loginLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.looping));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 1;
                    startTimer();
                }
            }, 2000);
        }
        this.mLoginLoop = !this.mLoginLoop;
    }

    /**
     * 切换主界面命令循环读取
     */
    public void MainCMDLoop(View view) {
        // Same steps as the other toggles, but with mode 2, which reads one block again on every
        // finished exchange.
        mLoginLoop  = false;
        mWaveLoop   = false;
        mInputLoop  = false;
        loginLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        waveLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        inputLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        if (this.mMainLoop) {
            showStatus("关闭主界面命令循环读取功能，请稍后");
            mainLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 0;
                }
            }, 2000);
        } else {
            showStatus("开启主界面命令循环读取功能，请稍后");
            mainLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.looping));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 2;
                    startTimer();
                }
            }, 2000);
        }
        this.mMainLoop = !this.mMainLoop;
    }

    /**
     * 切换曲线界面命令循环读取
     */
    public void WaveCMDLoop(View view) {
        // Same steps as the other toggles, but with mode 3, where each command is built and sent
        // 300 ms after the tick that chose it.
        mLoginLoop  = false;
        mMainLoop   = false;
        mInputLoop  = false;
        loginLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        mainLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        inputLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
        if (this.mWaveLoop) {
            showStatus("关闭曲线界面命令循环读取功能，请稍后");
            waveLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.loop));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 0;
                }
            }, 2000);
        } else {
            showStatus("开启曲线界面命令循环读取功能，请稍后");
            waveLoopButton.setImageDrawable(getResources().getDrawable(R.drawable.looping));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showDialog) {
                        dialog.dismiss();
                        app.comFlag = 0;
                        showDialog = false;
                    }
                    mode = 3;
                    startTimer();
                }
            }, 2000);
        }
       this.mWaveLoop = !this.mWaveLoop;
    }

    public void btn2send(View v) {
        // A manual send is refused while any loop flag is set, since the loop would overwrite
        // app.command and comFlag on its next tick.
        if(this.mLoginLoop || this.mMainLoop || this.mWaveLoop || this.mInputLoop)
        {
            addChatMessage("正在进行循环操作，请先关闭循环");
            return;
        }
        EditText et_content =(EditText) findViewById(R.id.et_content);
        // The text is parsed by fixed positions up to index 8, so at least eight characters are
        // needed; shorter text would make substring(4, 8) throw.
        if(et_content.getText().toString().length()<8) {
            addChatMessage("数据长度太短");
            return;
        }
        this.app.command = et_content.getText().toString();
        // functionCode is characters 2 and 3 and the address text is characters 4 to 7; for
        // "01030100000A" these are "03" and "0100", the latter passed to GlobalVariable.hexToInt.
        this.app.functionCode = this.app.command.substring(2,4);
        this.app.startAddress = GlobalVariable.hexToInt(this.app.command.substring(4,8));
        Log.e(this.app.functionCode,String.valueOf(this.app.startAddress));
        // Cleared before the send so that the ticks can see this exchange end when comFlag turns
        // 1.
        app.comFlag = 0;
        this.app.sendCommand(this.app.command,3000);   //发送命令
        // Must be set before startTimer: otherwise startTimer would set comFlag to 1 and the first
        // tick would report the end of communication at once.
        this.issingle = true;
        startTimer();
    }

    /**
     * 显示或隐藏多媒体子界面
     */
    public void btn2showextra(View view) {
        // isShown is also false when an ancestor view is hidden, and in that case this call makes
        // the panel visible.
        if (extra.isShown()) {
            extra.setVisibility(View.GONE);
        } else {
            extra.setVisibility(View.VISIBLE);
        }
    }

    public void addChatMessage(String msgContent) {
        // Messages added here get send = 1, unlike the entry added in onCreate with send = 0, and
        // a millisecond timestamp string as nickName.
        ChatMessage msg = new ChatMessage(0);
        msg.content = msgContent;
        msg.send = 1;//消息的来源
        msg.fromGroupMsg = 1;
        msg.nickName = "" + System.currentTimeMillis();
        app.chatMessages.add(msg);
        // The adapter is set again and the selection moved to index size(), keeping the end of the
        // list in view after each addition.
        listView.setAdapter(app.chatAdapter);
        listView.setSelection(app.chatMessages.size());
    }

    public void showLoadingDialog() {
        // The flag stops a second dialog from being created while one is open; stopTimer and the
        // toggles' delayed runnables clear it when they dismiss the dialog.
        if (!showDialog) {
            showDialog = true;
            dialog = new LoadingDialog(Main3Activity.this, R.style.CustomDialog, 0);
            dialog.show();
        }
    }

    public void showStatus(String msg) {//显示状态消息并打开加载对话框
        // During a single-step send this only adds a notice: the timer keeps running and no dialog
        // opens.
        if (this.issingle) {
            addChatMessage("设备正进行单步发送命令通信中，请稍等");
            return;
        }
        // Stopping first means no tick sends a command while the mode changes; the caller's
        // delayed runnable calls startTimer again when a loop is switched on.
        stopTimer();
        addChatMessage(msg);
        showLoadingDialog();
    }
    /**
     * Built during field initialisation on the main thread, so its messages are handled there;
     * this moves each tick off the Timer's own thread so onTimerTick may touch views.
     */
    public Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // message.what is not checked; every message posted here runs exactly one tick.
            onTimerTick();
        }
    };
    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped to null and
     * startTimer builds new ones.
     */
    public final void stopTimer(){
        if (this.timer != null){
            this.timer.cancel();
            this.timer = null;
        }
        if(this.timerTask != null){
            this.timerTask.cancel();  //将原任务从队列中移除
            this.timerTask = null;
        }
        // Stopping also closes an open loading dialog, and comFlag is cleared only in that case.
        if (this.showDialog){
            dialog.dismiss();
            this.app.comFlag = 0;
            showDialog = false;
        }
    }
    public final void startTimer(){
        // a loop switched on just before the console closed starts nothing once it is destroyed
        if (isDestroyed()) {
            return;
        }
        // An already scheduled pair is cancelled and cleared first, because scheduling the same
        // TimerTask a second time throws.
        if(this.timer!=null && this.timerTask!=null){
            this.stopTimer();
        }
        if(this.timer==null) {
            Log.e("First Name:", "startTimer  new");
            timer = new Timer();//定时器
            System.out.println("timer111:" + timer);
        }
        if(this.timerTask==null){
            // The task only posts a message; all the work happens on the main thread in
            // onTimerTick.
            timerTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
            };
        }
        if (this.timer!=null && this.timerTask!=null){
            // logIndex restarts at 0, and outside single mode comFlag is set to 1, so the first
            // tick treats the link as idle. For example, with MODBUS in mode 1 the tick at 1000 ms
            // raises logIndex to 1 and sends buildReadCommand(2, 1).
            logIndex = 0;
            if (this.issingle == false) {
                this.app.comFlag = 1;
            }
            // The first tick comes after 1000 ms and then one every 1000 ms; a tick sends nothing
            // until comFlag is 1 again.
            timer.schedule(timerTask, 1000, 1000);
        }
    }
    /**
     * Runs on the main thread once per second. It refreshes the list, then does one of three
     * things: it watches a single send, waits for the current exchange, or sends the next command
     * for the mode and protocol.
     */
    public void onTimerTick(){
        //region 消息列表更新，适配器变化
        listView.setAdapter(app.chatAdapter);
        listView.setSelection(app.chatMessages.size());
        //endregion
        //region 单次发送命令
        if (this.issingle){
            // In single mode no further command is sent. The timer stops once comFlag reaches 1,
            // when the connection drops, or when a send failure is reported; a failure is
            // acknowledged by resetting SendFail to 0.
            if(this.app.comFlag == 1) {  //通讯结束标志
                this.issingle = false;
                stopTimer();
                addChatMessage("通信结束");
            }else {
                if (this.app.bleConnection.isConnectok == false) {  //设备断开连接
                    addChatMessage("设备断开连接");
                    this.issingle = false;
                    stopTimer();
                }
                if (this.app.bleConnection.SendFail == 1 && this.app.bleConnection.isConnectok == true) {   //发送命令失败
                    this.app.bleConnection.SendFail = 0;
                    this.app.comFlag = 1;
                    this.issingle = false;
                    stopTimer();
                }
            }
            return;
        }
        //endregion
        if(this.app.comFlag == 1){  //通讯结束标志
            // comFlag equal to 1 means the last exchange has ended, so the sequence moves one
            // step; otherwise the tick only checks for a dropped connection or a failed send.
            logIndex++;
        }else {
            Log.e("设置:", "app.bleConnection.SendFail:" + this.app.bleConnection.SendFail + "app.bleConnection.isConnectok" + this.app.bleConnection.isConnectok);
            // The timer keeps running, so this message is added once a second for as long as
            // isConnectok stays false.
            if (this.app.bleConnection.isConnectok == false) {  //设备断开连接
                addChatMessage("设备断开连接");
                return;
            }
            // A failed send restarts the sequence: logIndex 0 with comFlag 1 makes the next tick
            // move to step 1 and send the mode's first command again.
            if (this.app.bleConnection.SendFail == 1 && this.app.bleConnection.isConnectok == true) {   //发送命令失败
                this.app.bleConnection.SendFail = 0;
                logIndex = 0;
                this.app.comFlag = 1;
                addChatMessage("发送失败，重新开启命令循环");
            }
            return;
        }
        // Cleared before sending, so the following ticks wait until this exchange ends.
        this.app.comFlag = 0;
        // Any protocol other than "MODBUS" or "STD_MODBUS" skips both branches and reaches the end
        // of the method, which stops polling.
        if(this.app.protocol.equals("MODBUS")) {
            switch (mode) {
                case 1:
                    // Steps 1 to 6 each read a block given by start and count, with a 2000 ms
                    // timeout. After step 6 resets logIndex, the next finished exchange raises it
                    // to 1 again. Any logIndex with no case leaves app.command unchanged, so the
                    // previous command is sent again.
                    switch (logIndex) {
                        case 1:
                            this.app.command = this.app.buildReadCommand(2,1);
                            break;
                        case 2:
                            this.app.command = this.app.buildReadCommand(4, 1);
                            break;
                        case 3:
                            this.app.command = this.app.buildReadCommand(256, 23);
                            break;
                        case 4:
                            // For AIW_4110 step 4 reads 37 from 512, for the AIW_4111 variants and
                            // models starting with ANL_9107 it reads 45, and for others 40;
                            // reaching substring(0, 8) needs deviceModel to have at least eight
                            // characters.
                            if (this.app.deviceModel.equals("AIW_4110")) {
                                this.app.command = this.app.buildReadCommand(512, 37);
                            } else {
                                if (this.app.deviceModel.equals("AIW_4111") ||
                                        this.app.deviceModel.equals("AIW_4111_SOLID") ||
                                        this.app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                    this.app.command = this.app.buildReadCommand(512, 45);
                                } else {
                                    this.app.command = this.app.buildReadCommand(512, 40);
                                }
                            }
                            break;
                        case 5:
                            this.app.command = this.app.buildReadCommand(768, 7);
                            break;
                        case 6:
                            // For step 6 the AIW_4110 and the AIW_4111/ANL_9107 group both read 13
                            // from 1024, and other models read 22.
                            if (this.app.deviceModel.equals("AIW_4110")) {
                                this.app.command = this.app.buildReadCommand(1024, 13);
                            } else {
                                if (this.app.deviceModel.equals("AIW_4111") ||
                                        this.app.deviceModel.equals("AIW_4111_SOLID") ||
                                        this.app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                    this.app.command = this.app.buildReadCommand(1024, 13);
                                } else {
                                    this.app.command = this.app.buildReadCommand(1024, 22);
                                }
                            }
                            logIndex = 0;    //循环至最后完毕，置零
                            break;
                        case 110:
                            this.app.command = this.app.buildReadCommand(6, 1);
                            this.app.bleConnection.sendCount = 2;
                            break;
                    }
                    this.app.sendCommand(this.app.command,2000);
                    break;
                case 2:
                    // Mode 2 has no sequence: every finished exchange sends the same read of 23
                    // from 256, the same block as step 3 of mode 1.
                    this.app.command = this.app.buildReadCommand(256, 23);
                    this.app.sendCommand(this.app.command,2000);
                    break;
                case 3:
                    //延时300ms后发送曲线界面命令
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            switch (logIndex) {
                                case 1:
                                    if (app.deviceModel.equals("AIW_4110")) {
                                        app.command = app.buildReadCommand(564, 2);
                                    } else if (app.deviceModel.equals("AIW_4111") ||
                                            app.deviceModel.equals("AIW_4111_SOLID") ||
                                            app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                        app.command = app.buildReadCommand(532, 2);
                                    } else {
                                        app.command = app.buildReadCommand(566, 2);
                                    }
                                    break;
                                case 2:
                                    app.command = app.buildReadCommand(4096, 125);
                                    break;
                                case 3:
                                    app.command = app.buildReadCommand(4346, 125);
                                    break;
                                case 4:
                                    app.command = app.buildReadCommand(4846, 2);
                                    break;
                                case 5:
                                    app.command = app.buildReadCommand(4596, 125);
                                    logIndex = 0;    //循环至最后完毕，置零
                                    break;
                            }
                            app.sendCommand(app.command,3000);
                        }
                    }, 300);
                    break;
                case 4:
                    // The input loop applies the same length check as btn2send; too short text
                    // skips this tick, and commFinished is set again so the next tick reads the
                    // field once more.
                    EditText et_content =(EditText) findViewById(R.id.et_content);
                    if(et_content.getText().toString().length()<8) {
                        this.app.comFlag = 1;
                        return;
                    }
                    // Each pass of mode 4 reads the field again, so edits made while the loop runs
                    // are sent after the next finished exchange.
                    this.app.command = et_content.getText().toString();
                    this.app.functionCode = this.app.command.substring(2,4);
                    this.app.startAddress = GlobalVariable.hexToInt(this.app.command.substring(4,8));
                    Log.e(this.app.functionCode,String.valueOf(this.app.startAddress));
                    this.app.sendCommand(this.app.command,3000);   //发送命令
                    break;
                default:
                    // A tick with mode 0 or any unlisted mode stops polling instead of sending.
                    this.stopTimer();
                    addChatMessage("清除当前定时器");
                    break;
            }
            return;
        }
        // STD_MODBUS uses its own addresses: mode 1 runs steps 1 to 7, from a read at 25 up to one
        // at 20992, and mode 2 reads 44 from 4096 again and again.
        if(this.app.protocol.equals("STD_MODBUS")) {
            switch (mode) {
                case 1:
                    switch (logIndex) {
                        case 1:
                            this.app.command = this.app.buildReadCommand(25, 1);
                            break;
                        case 2:
                            this.app.command = this.app.buildReadCommand(4096, 44);
                            break;
                        case 3:
                            this.app.command = this.app.buildReadCommand(8192, 103);
                            break;
                        case 4:
                            this.app.command = this.app.buildReadCommand(12288, 6);
                            break;
                        case 5:
                            this.app.command = this.app.buildReadCommand(16384, 97);
                            break;
                        case 6:
                            this.app.command = this.app.buildReadCommand(20480, 81);
                            break;
                        case 7:
                            this.app.command = this.app.buildReadCommand(20992, 56);
                            logIndex = 0;    //循环至最后完毕，置零
                            break;

                    }
                    this.app.sendCommand(this.app.command,2000);
                    break;
                case 2:
                    this.app.command = this.app.buildReadCommand(4096, 44);
                    this.app.sendCommand(this.app.command,2000);
                    break;
                case 3:
                    //延时300ms后发送曲线界面命令
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Mode 3 here reads three large areas, at 32768, 36864 and 40960, in
                            // pieces. Each piece is chosen by comparing app.startAddress with the
                            // piece starts.
                            switch (logIndex) {
                                case 1:
                                    if (app.deviceModel.equals("AIW_4112") ||
                                            app.deviceModel.equals("AIW_4111") ||
                                            app.deviceModel.equals("AIW_4111_SOLID") ||
                                            app.deviceModel.equals("AIW_4111B") ||
                                            app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                        app.command = app.buildReadCommand(20992, 56);
                                    } else {
                                        app.command = app.buildReadCommand(16384, 97);
                                    }
                                    break;
                                case 2:
                                    if (app.deviceModel.equals("AIW_4112") ||
                                            app.deviceModel.equals("AIW_4111") ||
                                            app.deviceModel.equals("AIW_4111_SOLID") ||
                                            app.deviceModel.equals("AIW_4111B") ||
                                            app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                        // For this model group an area is 124 + 124 + 16 long,
                                        // with pieces at 32768, 32892 (32768 + 124) and 33016
                                        // (32892 + 124). When app.startAddress follows each read,
                                        // the first two pieces send the next tick back into case
                                        // 2, and the third moves on to case 3.
                                        if (app.startAddress == 32768) {
                                            app.command = app.buildReadCommand(32892, 124);
                                            // Only the shown decrement of logIndex marks
                                            // a partial read here; the final piece of a block
                                            // leaves it unchanged.
                                            logIndex--;
                                        } else if (app.startAddress == 32892) {
                                            app.command = app.buildReadCommand(33016, 16);
                                        } else {
                                            app.command = app.buildReadCommand(32768, 124);
                                            logIndex--;
                                        }
                                    } else if (app.deviceModel.substring(0, 8).equals("ANL_9127") ||
                                            app.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                        // ANL_9127 and AIW_4120 models read two pieces per area,
                                        // 124 from 32768 and then 40 from 32892; only the first
                                        // piece decrements logIndex. All other models read a
                                        // single 124 piece and move on.
                                        if (app.startAddress == 32768) {
                                            app.command = app.buildReadCommand(32892, 40);
                                        } else {
                                            app.command = app.buildReadCommand(32768, 124);
                                            logIndex--;
                                        }
                                    } else {
                                        app.command = app.buildReadCommand(32768, 124);
                                    }
                                    break;
                                case 3:
                                    if (app.deviceModel.equals("AIW_4112") ||
                                            app.deviceModel.equals("AIW_4111") ||
                                            app.deviceModel.equals("AIW_4111_SOLID") ||
                                            app.deviceModel.equals("AIW_4111B") ||
                                            app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                        // Case 3 repeats the same pattern 4096 higher: pieces at
                                        // 36864, 36988 and 37112 for the first group.
                                        if (app.startAddress == 36864) {
                                            app.command = app.buildReadCommand(36988, 124);
                                            logIndex--;
                                        } else if (app.startAddress == 36988) {
                                            app.command = app.buildReadCommand(37112, 16);
                                        } else {
                                            app.command = app.buildReadCommand(36864, 124);
                                            logIndex--;
                                        }
                                    } else if (app.deviceModel.substring(0, 8).equals("ANL_9127") ||
                                            app.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                        if (app.startAddress == 36864) {
                                            app.command = app.buildReadCommand(36988, 40);
                                        } else {
                                            app.command = app.buildReadCommand(36864, 124);
                                            logIndex--;
                                        }
                                    } else {
                                        app.command = app.buildReadCommand(36864, 124);
                                    }
                                    break;
                                case 4:
                                    if (app.deviceModel.equals("AIW_4112") ||
                                            app.deviceModel.equals("AIW_4111") ||
                                            app.deviceModel.equals("AIW_4111_SOLID") ||
                                            app.deviceModel.equals("AIW_4111B") ||
                                            app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                        // Case 4 repeats it from 40960, and the area's last piece
                                        // resets logIndex. For the first group a full cycle is ten
                                        // reads: case 1, then 32768, 32892, 33016, 36864, 36988,
                                        // 37112, 40960, 41084 and 41208.
                                        if (app.startAddress == 40960) {
                                            app.command = app.buildReadCommand(41084, 124);
                                            logIndex--;
                                        } else if (app.startAddress == 41084) {
                                            app.command = app.buildReadCommand(41208, 16);
                                            logIndex = 0;    //循环至最后完毕，置零
                                        } else {
                                            app.command = app.buildReadCommand(40960, 124);
                                            logIndex--;
                                        }
                                    } else if (app.deviceModel.substring(0, 8).equals("ANL_9127") ||
                                            app.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                        if (app.startAddress == 40960) {
                                            app.command = app.buildReadCommand(41084, 40);
                                            logIndex = 0;    //循环至最后完毕，置零
                                        } else {
                                            app.command = app.buildReadCommand(40960, 124);
                                            logIndex--;
                                        }
                                    } else {
                                        app.command = app.buildReadCommand(40960, 124);
                                        logIndex = 0;    //循环至最后完毕，置零
                                    }
                                    break;
                            }
                            app.sendCommand(app.command,3000);
                        }
                    }, 300);
                    break;
                case 4:
                    EditText et_content =(EditText) findViewById(R.id.et_content);
                    if(et_content.getText().toString().length()<8) {
                        this.app.comFlag = 1;
                        return;
                    }
                    this.app.command = et_content.getText().toString();
                    this.app.functionCode = this.app.command.substring(2,4);
                    this.app.startAddress = GlobalVariable.hexToInt(this.app.command.substring(4,8));
                    Log.e(this.app.functionCode,String.valueOf(this.app.startAddress));
                    this.app.sendCommand(this.app.command,3000);   //发送命令
                    break;
                default:
                    this.stopTimer();
                    addChatMessage("清除当前定时器");
                    break;
            }
            return;
        }
        // Reached when a loop tick finds neither supported protocol, so polling stops at the first
        // finished exchange.
        this.issingle = false;
        stopTimer();
        addChatMessage("HART暂未支持轮询");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // The application object must be a GlobalVariable, or this cast throws ClassCastException.
        this.app = (GlobalVariable)getApplication();
        loginLoopButton =   (ImageButton) findViewById(R.id.Login_Loop);
        mainLoopButton =   (ImageButton) findViewById(R.id.Main_Loop);
        waveLoopButton =   (ImageButton) findViewById(R.id.Wave_Loop);
        inputLoopButton =   (ImageButton) findViewById(R.id.Input_Loop);
        TextView tv_groupOrContactName = (TextView) findViewById(R.id.tv_groupOrContactName);
        tv_groupOrContactName.setText(this.app.deviceModel);
        // The entry-notice message is added with send = 0 before the adapter exists; it appears
        // once the adapter below is set.
        ChatMessage msg = new ChatMessage(0);
        msg.content = "进入控制台界面";
        msg.send = 0;//消息的来源
        msg.fromGroupMsg = 1;
        msg.nickName = "" + System.currentTimeMillis();
        this.app.chatMessages.add(msg);
        extra = (ConstraintLayout) findViewById(R.id.extra);
        btn_multimedia = (ImageView) findViewById(R.id.btn_multimedia);

        extra.setVisibility(View.GONE);
        // A new adapter over the shared chatMessages list is stored on app each time the activity
        // is created, so messages from earlier visits stay in the list.
        this.app.chatAdapter = new ChatMessageAdapter(getApplicationContext(), this.app.chatMessages);
        listView = (AdapterView) findViewById(R.id.chatmsg_listView);
        listView.setAdapter(this.app.chatAdapter);
        listView.setSelection(this.app.chatMessages.size());
        this.app.pageIndex = 1;
    }

    /** A loop that is still on stops polling the device when the console closes. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides cancelling the timer, stopTimer also dismisses a loading dialog that is still
        // open.
        stopTimer();
    }
}
