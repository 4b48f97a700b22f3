package com.example.ANRADA.im;

import androidx.annotation.RequiresApi;

import org.java_websocket.handshake.ServerHandshake;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import androidx.core.app.NotificationCompat;

import socket.SocketSession;

import locale.LocaleWrapper;

public class JWebSocketClientService extends Service {
    public SocketSession socketClient;

    public static final String CLIENT_CODE = "nyd001";

    public LocalBinder binder = new LocalBinder();

    public Handler handler = new Handler();

    /**用于Activity和service通讯*/
    public class LocalBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    public static final CharSequence DEFAULT_NAME = "Jordan";

    public static final long HEARTBEAT_INTERVAL_MS = 10*1000;

    public static final String TAG_ID = "007";

    public static final int NOTIFICATION_ID = 1001;
    public PowerManager.WakeLock wakeLock;

    public GlobalVariable appState;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appState = (GlobalVariable) getApplication();
    }

    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Starting in the foreground and stopping at once leaves no lasting notification; the
            // service then stops itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(TAG_ID, DEFAULT_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, TAG_ID)
                    .setSmallIcon(R.drawable.icon).build());
            stopForeground(true);
            stopSelf();
            Log.e("JWebSocketClientService", "onStartCommand111111111");
            return super.onStartCommand(intent, flags, startId);
        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            // The lock is created and acquired once and is released in onDestroy, so the CPU
            // stays awake while the service runs.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock)  {
                wakeLock.acquire();
            }
        }
    }

    public final void wakeScreenAndNotify(String msg) {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            //处于锁屏
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                // Acquire and release right away: ACQUIRE_CAUSES_WAKEUP turns the screen on, and
                // ON_AFTER_RELEASE is not set, so nothing holds it on afterwards.
                PowerManager.WakeLock wakelock = pm.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wakelock.acquire();
                wakelock.release();
            }

            // 发送一个设备推送消息
            showNotification(msg);
        } else {
            //未处于锁屏状态
            showNotification(msg);
        }
    }

    public final void closeSocket() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The field is cleared even when close throws, so later checks see no client.
            socketClient = null;
        }
    }

    public final void connectSocketAsync() {
        new Thread() {
            public void run() {
                try {
                    // connectBlocking runs on a new thread because it may block. The log line after start()
                    // runs before the connection finishes.
                    socketClient.connectBlocking();
                    Log.e("JWebSocketClientService", "connectBlocking");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        Log.e("JWebSocketClientService", "connectBlocking OK");
    }

    /**
     * 开启重连
     */
    public final void reconnectSocket() {
        // The heartbeat is stopped first so it cannot create a new client while reconnectBlocking is reconnecting
        // the current one.
        handler.removeCallbacks(heartbeatTask);
        new Thread() {
            public void run() {
                try {
                    Log.e("JWebSocketClientService", "开启重连");
                    socketClient.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public final void initSocketClient() {
        // The path segment drops the first six characters of appState.deviceName, which throws
        // StringIndexOutOfBoundsException if deviceName is shorter than six characters. The first two
        // attempts use port 8805; once websocketAttempts reaches 2 every later attempt uses port 443, and it
        // stops counting.
        String wsAddr = "wss://"+appState.websocketHost+":8805/ws/chat/"+appState.deviceName.substring(6)+"/";
        if (appState.websocketAttempts >= 2) {
            wsAddr = "wss://"+appState.websocketHost+":443/ws/chat/"+appState.deviceName.substring(6)+"/";
            Log.i("Swocket: ", wsAddr);
        } else {
            appState.websocketAttempts++;
        }

        URI uri = URI.create(wsAddr);
        Log.e("JWebSocketClientService", "initSocketClient");

        // An open client is kept as is, but websocketAttempts has already been advanced above, so a skipped call
        // still moves toward the port 443 switch.
        if (socketClient != null && socketClient.isOpen()){
            return;
        }

        socketClient = new SocketSession(uri) {
            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e("JWebSocketClient", "onClose()");
                Log.e("code", "" + code+reason);

                appState.websocketClosed = true;

                // websocketKeepAlive false means the connection was closed on purpose, so the heartbeat is
                // cancelled and nothing reconnects.
                if (!appState.websocketKeepAlive) {
                    Log.e("JWebSocketClient", "手动断开连接()");
                    handler.removeCallbacks(heartbeatTask);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.xch.servicecallback.content");
                    intent.putExtra("message", "websocketclose");
                    intent.setPackage(JWebSocketClientService.this.getPackageName());
                    sendBroadcast(intent);
                    // Reconnecting is scheduled only if websocketConnected is false, that is, no open callback has
                    // set it in this process. After one successful open, a remote close only
                    // broadcasts "websocketclose" and leaves any heartbeat already queued.
                    if (!appState.websocketConnected && appState.websocketKeepAlive) {
                        handler.removeCallbacks(heartbeatTask);
                        handler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL_MS);
                    }
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // Removing before posting keeps a single heartbeat chain; without it each open
                // would add another repeating runnable.
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL_MS);

                appState.websocketConnected = true;
                Log.e("JWebSocketClientService", "websocket连接成功");
                Intent intent = new Intent();
                intent.setAction("com.xch.servicecallback.content");
                intent.putExtra("message", "websocketopen");
                intent.setPackage(JWebSocketClientService.this.getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public void onMessage(String message) {
                Log.e("onMessage", "收到的消息：" + message);
                Intent intent = new Intent();
                intent.setAction("com.xch.servicecallback.content");
                intent.putExtra("message", message);
                intent.setPackage(JWebSocketClientService.this.getPackageName());
                sendBroadcast(intent);
                wakeScreenAndNotify(message);
            }
        };

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            SocketFactory factory = sslContext.getSocketFactory();
            // The TLS socket is handed over before connect() starts the connection, so it has to be set
            // first.
            socketClient.setSocket(factory.createSocket());
            socketClient.connect();
            appState.remoteClient = socketClient;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    public void sendMessage(String msg) {
        if (null != socketClient) {
            Log.e("JWebSocketClientService", "发送的消息：" + msg);
            socketClient.send(msg);
        }
    }

    /**
     * 检查连接状态，
     */
    public Runnable heartbeatTask = new Runnable() {
        public void run() {
            // When websocketKeepAlive is false the task returns without posting itself again, which ends the
            // repeating heartbeat.
            if (!appState.websocketKeepAlive) {
                return;
            }
            Log.e("JWebSocketClientService", "心跳包检测websocket连接状态");
            if (socketClient != null) {
                // When isClosed() reports true the old client is dropped and replaced. An open client is
                // never closed here.
                if (socketClient.isClosed())  {
                    socketClient = null;
                    initSocketClient();
                }
            } else {
                socketClient = null;
                initSocketClient(); // 如果是空的则进行以此连接尝试
            }
            // The task reposts itself every 10 s (HEARTBEAT_INTERVAL_MS = 10*1000) for as long as
            // websocketKeepAlive stays true.
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    @RequiresApi(api = 26)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("JWebSocketClientService", "onStartCommand");

        // Any open client is closed and cleared before a new one is built; otherwise
        // initSocketClient would return early and keep the old connection. The finally block
        // reconnects even if the close throws.
        try {
            if (socketClient != null) {
                if (socketClient.isOpen()) {
                    socketClient.close();
                }
                socketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initSocketClient();
            acquireWakeLock();
        }

        // START_STICKY makes the system restart the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    /**
     * 显示服务器消息的通知
     */
    public final void showNotification(String msg) {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, Main2Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0
                , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG_ID, DEFAULT_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, TAG_ID);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle("服务器");
        builder.setContentText(msg);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);

        // The fixed id 1 means each new message replaces the previous notification rather than
        // stacking.
        notificationManager.notify(
                1, builder.setDefaults(NotificationCompat.DEFAULT_ALL).setContentIntent(pendingIntent).build());
    }

    @Override
    public void onDestroy() {
        closeSocket();
        // After the close: closing a link that is still connecting calls onClose at once, and that
        // can post the heartbeat again.
        handler.removeCallbacks(heartbeatTask);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context applies LocaleWrapper's locale to resources and strings used by this
        // service.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
}
