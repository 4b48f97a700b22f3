package com.example.ANRADA;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import storage.DiskImageCache;
import storage.MemoryImageCache;

public class bleActivity extends AppCompatActivity{
    private static final String TAG = "BLE";
    public DiskImageCache adapterListener;
    public GlobalVariable globalVariable;

    public MemoryImageCache equipmentType;
    public LoadingDialog loadingDialog;
    public Timer refreshTimer;
    public ListView deviceList2;
    public SimpleAdapter deviceAdapter;
    public String deviceSerial;
    public ImageView scanImage = null;
    public TextView addressText;//页面提示
    public String bleAddress;
    public int footerState = 0;
    public boolean hasPendingError = false;
    public boolean dialogShowing = false;
    public View bluetoothLayout;
    public TimerTask refreshTask2;
    public int attemptCount = 0;
    public long lastAlarmTime = 0L;

    public View emptyView;
    public boolean scanEnabled = true;
    public ProgressDialog progressDialog;

    public long lastBackPressTime = 0L;

    public int connectStatus = 0;

    public void setupScanView() {
        // This flag marks that the screen is already built. Later calls only rebind the adapter,
        // so the layout, click listener and scroll listener are set up once.
        if (hasPendingError) {
            // 界面已初始化，只需重新绑定适配器
            deviceList2.setAdapter(deviceAdapter);
            return;
        }
        hasPendingError = true;

        setContentView(R.layout.activity_ble1);
        //初始螺旋图片
        ImageView imageView2 = findViewById(R.id.imageView2);
        // This is reset every time the view is built so it always matches the default radar image
        // below unless a custom bitmap replaces it.
        currentRadarImage ="radar";
        if (globalVariable.useCustomImage) {
            if (globalVariable.customImage != null) {
                imageView2.setImageBitmap(globalVariable.customImage);

            }
            else {
                Drawable new_img = getResources().getDrawable(R.drawable.radar);
                imageView2.setImageDrawable(new_img);
            }
        } else {
            Drawable new_img = getResources().getDrawable(R.drawable.radar);
            imageView2.setImageDrawable(new_img);
        }
        scanImage = findViewById(R.id.imageView3);
        addressText = findViewById(R.id.textView2);
        scanImage.setImageResource(R.drawable.scanning);
        // Each demo entry fills the four lists at the same index: display name, connection name,
        // sensor type and software version. They must stay the same length because the loop below
        // reads all four by index.
        if (globalVariable.demoMode) {
            List<String> list=new ArrayList<>();//设备名称
            List<String> list1=new ArrayList<>();//设备列表的连接名
            List<String> list2=new ArrayList<>();//传感器型号
            List<String> list3=new ArrayList<>();//软件版本
            if (globalVariable.nrSeriesDemo){
                list.add("NR7000_Demo");
                list1.add("ANL_8260_485");
                list2.add("ANL_8260_485");
                list3.add("4.1.0");
                list.add("NR3000_Demo");
                list1.add("ANL_9080_485");
                list2.add("ANL_9080_485");
                list3.add("1.0.5");
            } else {
                // A null, empty or literal "null" filter means no filter. Any other filter that
                // lacks "8260" skips the whole 8260 group.
                if (globalVariable.modelFilter != null && !globalVariable.modelFilter.equals("") && !globalVariable.modelFilter.equals("null") && !globalVariable.modelFilter.contains("8260")) {

                } else {
                    list.add("ANL_8260_Demo");
                    list1.add("ANL_8260_485");
                    list2.add("ANL_8260_485");
                    list3.add("4.1.0");
                    // The AG variant is only added with no filter or a filter naming
                    // ANL_8260_HART. A filter of just "8260" gives the other two 8260 entries
                    // without it.
                    if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("ANL_8260_HART")) {
                        list.add("ANL_8260AG_Demo");
                        list1.add("ANL_8260AG_HART");
                        list2.add("ANL_8260_HART");
                        list3.add("4.1.0");
                    }
                    list.add("ANL_8260H_Demo");
                    list1.add("ANL_8260H_485");
                    list2.add("ANL_8260_485");
                    list3.add("4.1.0");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("9127")) {
                    list.add("ANL_9127_Demo");
                    list1.add("ANL_9127_485");
                    list2.add("ANL_9127_485");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("9080")) {
                    list.add("ANL_9080_Demo");
                    list1.add("ANL_9080_485");
                    list2.add("ANL_9080_485");
                    list3.add("1.0.5");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("3648")) {
                    list.add("AIW_3648_Demo");
                    list1.add("AIW_3648");
                    list2.add("AIW_3648");
                    list3.add("1.0.0");
                }
                // Containment is checked per filter string, so a filter of "AIW_4120_LTE_485"
                // already matches the "AIW_4120_LTE" test.
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("AIW_4120_LTE") || globalVariable.modelFilter.contains("AIW_4120_LTE_485") || globalVariable.modelFilter.contains("AIW_4120_485") || globalVariable.modelFilter.contains("AIW_4120_HART")) {
                    // The account check only changes the display name. The connection name, sensor
                    // and version stay those of the 4120MP.
                    if (globalVariable.accountId.contains("777777")) {
                        list.add("LR10_Demo");
                    } else {
                        list.add("AIW_4120MP_Demo");
                    }
                    list1.add("AIW_4120MP_485");
                    list2.add("AIW_4120_485");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("8010")) {
                    list.add("ANL_8010_Demo");
                    list1.add("ANL_8010");
                    list2.add("ANL_8010");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("4111")) {
                    list.add("AIW_4111_Demo");
                    list1.add("AIW_4111_SOLID");
                    list2.add("AIW_4111_SOLID");
                    list3.add("1.1.1");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("4110")) {
                    list.add("AIW_4110_Demo");
                    list1.add("AIW_4110");
                    list2.add("AIW_4110");
                    list3.add("1.0.0");
                }
                // contains("ANL_9107") is also true for a filter of "ANL_9107HT", so that filter
                // shows both 9107 entries.
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("ANL_9107")) {
                    list.add("ANL_9107_Demo");
                    list1.add("ANL_9107_485");
                    list2.add("ANL_9107");
                    list3.add("2.0.0");
                }
                if (globalVariable.modelFilter == null || globalVariable.modelFilter.equals("") || globalVariable.modelFilter.equals("null") || globalVariable.modelFilter.contains("ANL_9107HT")) {
                    list.add("ANL_9107Q4_Demo");
                    list1.add("ANL_9107Q4_HART");
                    list2.add("ANL_9107HT");
                    list3.add("2.0.0");
                }
            }
            addressText.setText(R.string.scanresult);
            deviceList = new ArrayList<>();
            // The unfiltered demo list has at most 12 entries. That fits rssiLevels (12 values)
            // and deviceNumbers (13 values) indexed by j.
            for (int j = 0; j < list.size(); j++) {
                Map<String, Object> item = new HashMap<>();
                item.put("name", list.get(j));
                item.put("num", deviceNumbers[j]);
                item.put("status", getResources().getText(R.string.Status));
                item.put("status2", getResources().getText(R.string.Available));
                item.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                item.put("signalstrength2", rssiLevels[j]);
                item.put("devName", list1.get(j));
                item.put("sensor", list2.get(j));
                item.put("soft", list3.get(j));
                deviceList.add(item);
            }
        }
        else if (globalVariable.historyMode) {//是否是历史设备展示
            String hisDevice=globalVariable.historyDevices;//历史已连接设备原始名
            String spliter = ",";
            // An empty history string still splits into one empty element, giving a single
            // "RADAR_" entry before the model check.
            String[] thisData = hisDevice.split(spliter);//切片
            List<String> list=new ArrayList<>();//带前缀的设备名
            for (int j = 0;j<thisData.length;j++){
                // The "RADAR_" prefix is 6 characters long. The connect and upload code strips it
                // again with substring(6).
                list.add("RADAR_"+thisData[j]);
            }
            addressText.setText(R.string.deviceHistory);
            deviceList = new ArrayList<>();
            for (int j = 0;j<list.size();j++){
                Map<String, Object> item = new HashMap<>();
                item.put("name", list.get(j));
                item.put("num", "#"+j);
                item.put("status", getResources().getText(R.string.Status));
                item.put("status2", getResources().getText(R.string.Available));
                item.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                // History entries all show the first signal value, "-50dBm", since no live reading
                // is available.
                item.put("signalstrength2", rssiLevels[0]);
                String devName=list.get(j);
                // Only names accepted by isSupportedModel are listed, so "#j" numbers can skip
                // values when entries are dropped.
                if(isSupportedModel(devName)) {
                    deviceList.add(item);
                }
            }
        }
        deviceAdapter = new SimpleAdapter(
                this,deviceList,
                R.layout.listviewradaritem,
                new String[] {"name", "num", "status","status2","signalstrength","signalstrength2"},
                new int[] {R.id.textView_name,R.id.textView_num,R.id.textView_status, R.id.textView_status2,R.id.textView_singal,R.id.textView_singal2});
        deviceList2 = findViewById(R.id.radarlistview);
        bluetoothLayout = LayoutInflater.from(this).inflate(R.layout.footerview, null);
        deviceList2.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        deviceList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cached readings are cleared before any connect attempt so values from the
                // previous device are not shown.
                getGlobalVariable(bleActivity.this).cachedStatus="";
                GlobalVariable globalVariable = bleActivity.this.globalVariable;
                globalVariable.cachedLevel="";
                globalVariable.cachedDistance="";
                globalVariable.cachedEmptyHeight="";
                globalVariable.cachedFullHeight="";
                globalVariable.cachedUnit="";
                globalVariable.cachedRange="";
                globalVariable.cachedTemperature="";
                globalVariable.cachedSignal="";
                // Position 999 is treated as a special case that only sets a fixed device name and
                // connects nothing.
                if (position!=999){
                    Log.e("onItemClick", "连接蓝牙设备:"+position);
                    // This guards against clicks on rows beyond the data, such as the footer view
                    // added on scroll.
                    if (deviceList.size()<=position){
                        return;
                    }
                    globalVariable.connectionLost=false;
                    globalVariable.connecting=true;
                    if (globalVariable.demoMode){//如果是登录了演示模式
                        showLoadingDialog();
                        globalVariable.protocol="STD_MODBUS";
                        globalVariable.softwareVersion="1.0.0";
                        globalVariable.serialNumber="1234567";
                        globalVariable.productionDate="2021-11-20";
                        deviceList.get(position).get("name").toString();
                        globalVariable.deviceModel = deviceList.get(position).get("devName").toString();
                        globalVariable.sensorType = deviceList.get(position).get("sensor").toString();
                        globalVariable.softwareVersion = deviceList.get(position).get("soft").toString();
                        globalVariable.softwareVersionCode =100;
                        // Each version part is taken as a single digit: "4.1.0" gives 4*100+1*10+0
                        // = 410. Shorter strings keep the default of 100.
                        if (globalVariable.softwareVersion.length()>=5){
                            globalVariable.softwareVersionCode = Integer.parseInt(globalVariable.softwareVersion.substring(0, 1))*100+Integer.parseInt(globalVariable.softwareVersion.substring(2, 3))*10+Integer.parseInt(globalVariable.softwareVersion.substring(4, 5));
                        }
                        globalVariable.hartMode = 0;
                        // Only the Q4 HART demo entry switches HART mode on. Every other demo
                        // entry uses mode 0.
                        if (globalVariable.deviceModel.contains("ANL_9107Q4_HART")){
                            globalVariable.hartMode = 1;
                        }
                        globalVariable.initDeviceParams();
                        globalVariable.deviceName = deviceList.get(position).get("name").toString();
                        // The last 5 characters ("_Demo") are cut off and underscores become
                        // dashes, so "ANL_8260_Demo" becomes "ANL-8260".
                        globalVariable.displayModel = globalVariable.deviceName.substring(0, globalVariable.deviceName.length()-5).replace("_", "-");
                        globalVariable.currentPage = "HOME";
                        Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                        startActivity(intent);
                        return;
                    }else if(globalVariable.historyMode ){//展示历史列表
                        globalVariable.deviceName = deviceList.get(position).get("name").toString();

                        bleActivity.this.showLoadingDialog();
                        // Connecting by serial runs off the UI thread. On failure the scan timer
                        // is restarted and connectStatus is set to 3.
                        new Thread(){
                            @Override
                            public void run() {
                                boolean isSuccess = false;
                                try{
                                    // This strips the 6-character "RADAR_" prefix to get the
                                    // serial passed to connectBySerial.
                                    isSuccess = getGlobalVariable(bleActivity.this).connectBySerial(bleActivity.this.globalVariable.deviceName.substring(6));
                                }catch (Throwable e){
                                    e.printStackTrace();
                                }finally {
                                    Log.e("", "隐藏:");
                                }
                                if(isSuccess ){
                                    bleActivity.this.globalVariable.currentPage="HOME";
                                    Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }else{
                                    Log.e("报错提示", "不成功");
                                    startScanTimerStatic(bleActivity.this);
                                    connectStatus = 3;
                                }
                            }
                        }.start();
                    } else {
                        // When a network check is requested, the click is refused until the
                        // network is available. After one successful check the flag is cleared, so
                        // later clicks skip it.
                        if (globalVariable.checkNetwork) {
                            if (!globalVariable.isNetworkAvailable()) {
                                globalVariable.checkNetwork = true;
                                Toast.makeText(getApplication(), R.string.OpenNetwork, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            globalVariable.checkNetwork = false;
                        }
                        showLoadingDialog();
                        selectedIndex = position;
                        attemptCount = 0;
                        if (globalVariable.useScanList) {
                            // The alarm timestamp is reset only when a different device is chosen,
                            // so reselecting the same device keeps it.
                            if(!Objects.equals(globalVariable.deviceName, globalVariable.bleManager.scanDevices.get(position).getName())){
                                lastAlarmTime = 0;
                            }
                            // In scan-list mode the name comes from the BLE manager's scan results
                            // at the clicked index, not from the adapter rows.
                            globalVariable.deviceName = globalVariable.bleManager.scanDevices.get(selectedIndex).getName();
                        } else {
                            if(!Objects.equals(globalVariable.deviceName, deviceList.get(position).get("name").toString())){
                                lastAlarmTime = 0;
                            }
                            globalVariable.deviceName = deviceList.get(selectedIndex).get("name").toString();
                        }

                        startRefreshTimer();
                    }
                }else{
                    globalVariable.deviceName="Radar_Expericence1";
                }
            }
        });
        //滚动到底部时添加页脚
        deviceList2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    absListView.getLastVisiblePosition();
                    absListView.getCount();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is added when the last row's bottom edge meets the list's bottom
                // edge. footerState keeps it from being added more than once.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItemView = getDeviceList(bleActivity.this).getChildAt(deviceList2.getChildCount()-1);
                    if (lastItemView != null && lastItemView.getBottom() == deviceList2.getHeight()){
                        if(footerState==0){
                            footerState = 1;
                            deviceList2.addFooterView(bluetoothLayout);
                        }
                    }
                }
            }
        });
        deviceList2.setAdapter(deviceAdapter);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // A second back press within 2000 ms closes every activity in the task. Otherwise a hint
        // is shown and the time is recorded.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finishAffinity();
        } else {
            Toast.makeText(this, getString(R.string.QuitProgram), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    public List<Map<String, Object>> deviceList = new ArrayList<>();
    public int selectedIndex; // 点击设备的索引

    public Timer scanTimer;
    public long lastScanTime;

    /**
     * deviceNumbers and rssiLevels are read by row index in the demo list and must be at least as
     * long as it.
     */
    public String[] deviceNumbers={"#1","#2","#3","#4","#5","#6","#7","#8","#9","#10","#11","#12","#13"};
    public String[] rssiLevels={"-50dBm","-51dBm","-52dBm","-53dBm","-54dBm","-55dBm","-56dBm","-57dBm","-58dBm","-59dBm","-60dBm","-61dBm"};

    /**
     * When history upload is on, the network request runs on a background thread. The finally
     * block always saves the device, uploads all history and opens the main screen, even if the
     * request fails or no user name is set.
     */
    public final void uploadHistoryAndExit() {
        if (globalVariable.uploadHistory){
            new Thread(() -> {
                try {
                    if (getGlobalVariable(bleActivity.this).userName != null && !globalVariable.userName.equals("")){
                        // Each parameter is URL-encoded as UTF-8. The serial is the device name
                        // without its 6-character prefix.
                        String strParams = "cmd=" + URLEncoder.encode("EQ_ADD", "UTF-8") +
                                "&username=" + URLEncoder.encode(globalVariable.userName, "UTF-8") +
                                "&sn_pcba=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8");
                        Log.i("网络请求EQ_ADD", strParams);
                        String resultStr = globalVariable.postRequest(strParams);
                        JSONObject jsonObj = new JSONObject(resultStr);
                        Log.e("EQ_ADD: ", String.valueOf(jsonObj));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    GlobalVariable globalVariable1 = getGlobalVariable(bleActivity.this);
                    globalVariable1.saveHistoryDevice(globalVariable.deviceName.substring(6));
                    Log.e("UploadHistoryInfo","上传 all");
                    globalVariable.uploadHistoryInfo("all");
                    globalVariable.currentPage = "HOME";
                    globalVariable.historyPending = false;
                    Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                    startActivity(intent);
                }
            }).start();
        }else{
            // Without history upload, the activity goes straight to the main screen on the current
            // thread.
            globalVariable.currentPage = "HOME";
            Intent intent = new Intent(bleActivity.this, Main2Activity.class);
            startActivity(intent);
        }
    }
    public String currentRadarImage ="radar" ;
}
