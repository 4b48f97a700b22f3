package com.example.ANRADA;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import java.net.URLEncoder;
import java.util.Timer;
import org.json.JSONObject;
import storage.DiskImageCache;
import storage.ImageLoader;
import storage.MemoryImageCache;

/**
 * Activity that holds the device list, scan and connect timers, and the image loader and caches;
 * loadServerInfo fetches the settings, serial check and profile for the selected serial before
 * scanning starts.
 */
public class bleActivity extends AppCompatActivity
{
    public static final int REQUEST_CODE = 1;
    public Timer scanTimer;
    public Timer connectTimer;
    public ListView deviceListView;
    public View headerView;
    public View footerView;
    public ProtocolDeal protocolDeal;
    public int selectedPosition;
    public DeviceListAdapter deviceAdapter;
    public String deviceAddress;
    public ImageLoader imageLoader;
    public MemoryImageCache memoryImageCache;
    public DiskImageCache diskImageCache;
    public String deviceName;
    public int retryCount = 0;
    public boolean connected = false;
    public boolean scanning = false;
    public int connectState = 0;
    /**
     * Starts empty rather than null, so code that loops over it needs no null check before the
     * first scan.
     */
    public String[] deviceNames = new String[0];
    /**
     * Default scan delay in milliseconds.
     */
    public long scanDelay = 500L;

    public final void loadServerInfo() {
        final Thread temp_thread = new Thread() {
            @Override
            public void run() {
                boolean hasNetError = false;
                // SN 失效时直接结束，不标记网络就绪
                boolean serialExpired = false;
                try {
                    // The 333333 and 270028 serials take a fixed path: settings, serial check and
                    // profile always run, and the profile request uses a fixed username instead of
                    // userName.
                    if(getGlobalVariable(bleActivity.this).useSn270028 || getGlobalVariable(bleActivity.this).useSn333333)
                    {
                        // When both flags are set, 333333 wins.
                        if(getGlobalVariable(bleActivity.this).useSn333333)
                        {
                            getGlobalVariable(bleActivity.this).serialNumber = "333333";
                        }
                        else
                        {
                            getGlobalVariable(bleActivity.this).serialNumber = "270028";
                        }
                        String httpArg = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        httpArg += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        // The settings reply is parsed even when it is not valid JSON; a parse
                        // failure is handled as a network error in the finally block.
                        String jsonResult_Special = getGlobalVariable(bleActivity.this).requestAppSettings(httpArg);
                        Log.i("网络请求信息", jsonResult_Special);
                        JSONObject jsonObject_Special = new JSONObject(jsonResult_Special);

                        if(jsonObject_Special.has("tech"))
                        {
                            String Result = jsonObject_Special.getString("tech");
                            // Only the value 1 enables the feature; any other number disables it,
                            // and a non-numeric value throws, which is handled as a network error.
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = false;
                            }
                        }

                        if(jsonObject_Special.has("special"))
                        {
                            String Result = jsonObject_Special.getString("special");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = false;
                            }
                        }


                        String httpArg2 = "cmd=" + URLEncoder.encode("SN", "UTF-8");
                        httpArg2 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        String jsonResult = getGlobalVariable(bleActivity.this).requestServer(httpArg2);
                        Log.i("网络请求信息sn", jsonResult);
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        // A reply with no "code" key is treated as valid: snExpired is left
                        // unchanged and the profile request still runs.
                        if(jsonObject.has("code"))
                        {
                            // contains is used rather than equals, so any code whose text includes
                            // "200" counts as success.
                            if(jsonObject.getString("code").contains("200"))
                            {
                                // SN正常请求
                                getGlobalVariable(bleActivity.this).snExpired = false;
                                getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                            }
                            else
                            {
                                // SN 已失效
                                getGlobalVariable(bleActivity.this).snExpired = true;
                                getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                serialExpired = true;
                                // The return still runs the finally block, so scanning starts even
                                // for an expired serial; the USER_INFO request and image handling
                                // are skipped.
                                return;
                            }
                        }
                        String httpArg1 = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                        httpArg1 += "&username=" + URLEncoder.encode("10000000000", "UTF-8");
                        httpArg1 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        Log.i("网络请求USER_INFO", httpArg1);
                        String jsonResult1 = getGlobalVariable(bleActivity.this).requestServer(httpArg1);
                        JSONObject jsonObject1 = new JSONObject(jsonResult1);
                        if(jsonObject1.has("code"))
                        {
                            String Result = jsonObject1.getString("code");
                            if (Result.contains("200")) {
                                //获得公司LOGO图像路径
                                getGlobalVariable(bleActivity.this).logoPath = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("logo_addr");
                                //获得图像0路径
                                getGlobalVariable(bleActivity.this).picturePath1 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr1");
                                //获得图像1路径
                                getGlobalVariable(bleActivity.this).picturePath2 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr2");
                                //获得图像2路径
                                getGlobalVariable(bleActivity.this).picturePath3 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr3");
                                //获得图像3路径
                                getGlobalVariable(bleActivity.this).picturePath4 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr4");
                                //获得简介CH
                                getGlobalVariable(bleActivity.this).introductionCh = jsonObject1.getString("introduction_ch");
                                //获得简介EN
                                getGlobalVariable(bleActivity.this).introductionEn = jsonObject1.getString("introduction_en");
                                //获得联系CH
                                getGlobalVariable(bleActivity.this).contactCh = jsonObject1.getString("contact_ch");
                                //获得联系EN
                                getGlobalVariable(bleActivity.this).contactEn = jsonObject1.getString("contact_en");

                                //备份返回的设备型号
                                getGlobalVariable(bleActivity.this).equipmentType = jsonObject1.getString("eq_type");
                                // serialNumber is replaced by the server's authorization_code, so
                                // any request made after this one uses the code the server
                                // returned, not the fixed serial.
                                getGlobalVariable(bleActivity.this).serialNumber = jsonObject1.getString("authorization_code");
                                String url_UpdateTime = jsonObject1.getString("update_time");
                                String authorization_code = jsonObject1.getString("authorization_code");

                                // Images are only reused when both saved values exist and contain
                                // the new ones; contains is a substring test, so a saved value
                                // that merely includes the new text also counts as a match.
                                if(getGlobalVariable(bleActivity.this).savedAuthorizationCode!=null&&(getGlobalVariable(bleActivity.this).savedUpdateTime!=null)&&(getGlobalVariable(bleActivity.this).savedAuthorizationCode.contains(authorization_code)&&(getGlobalVariable(bleActivity.this).savedUpdateTime.contains(url_UpdateTime))))
                                {
                                    Log.i("正常请求，无图片则下载",url_UpdateTime);

                                    String imageUrl = jsonObject1.getString("picture_addr1");
                                    // The disk cache folder is the device serial plus the
                                    // directory part of picture_addr1; for example "/up/a/p1.jpg"
                                    // gives the suffix "/up/a". All five images are stored in that
                                    // one folder.
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                    //获得公司LOGO图像
                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                    // The file name passed on is the part from the last "/"
                                    // onward, slash included; for example ".../up/a/logo.png"
                                    // gives "/logo.png".
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                    //获得图像0路径
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                    //获得图像1路径
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                    //获得图像2路径
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                    //获得图像3路径
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                }
                                else
                                {
                                    Log.i("图片需要更新 直接替换",url_UpdateTime);

                                    // The new code and update time are saved before the downloads;
                                    // if a download then throws, the next run will treat the
                                    // images as current and take the reuse branch.
                                    getGlobalVariable(bleActivity.this).saveString("authorization_code", authorization_code);
                                    getGlobalVariable(bleActivity.this).saveString("update_time", url_UpdateTime);

                                    String imageUrl = jsonObject1.getString("picture_addr1");
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                    //获得公司LOGO图像

                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                    //获得图像0路径
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                    //获得图像1路径
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                    //获得图像2路径
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                    //获得图像3路径
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                }
                            }
                        }
                    } else {
                        // Every other serial uses the serialNumber already stored, with no fixed
                        // value set first.
                        String httpArg = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        httpArg += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        String jsonResult_Special = getGlobalVariable(bleActivity.this).requestAppSettings(httpArg);
                        Log.i("网络请求信息", jsonResult_Special);
                        JSONObject jsonObject_Special = new JSONObject(jsonResult_Special);

                        if(jsonObject_Special.has("tech"))
                        {
                            String Result = jsonObject_Special.getString("tech");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = false;
                            }
                        }


                        if(jsonObject_Special.has("special"))
                        {
                            String Result = jsonObject_Special.getString("special");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = false;
                            }
                        }
                        // The serial check only runs for these three serials; for all others
                        // snExpired is left as it was.
                        if(getGlobalVariable(bleActivity.this).useSn555555 || getGlobalVariable(bleActivity.this).useSn749229 || getGlobalVariable(bleActivity.this).useSn270037) {
                            String httpArg2 = "cmd=" + URLEncoder.encode("SN", "UTF-8");
                            httpArg2 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                            String jsonResult = getGlobalVariable(bleActivity.this).requestServer(httpArg2);
                            Log.i("网络请求信息sn", jsonResult);
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            if(jsonObject.has("code"))
                            {
                                if(jsonObject.getString("code").contains("200"))
                                {
                                    // SN正常请求
                                    getGlobalVariable(bleActivity.this).snExpired = false;
                                    getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                }
                                else
                                {
                                    // SN 已失效
                                    getGlobalVariable(bleActivity.this).snExpired = true;
                                    getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                    serialExpired = true;
                                    // Same early exit as the fixed-serial branch: the expired flag
                                    // is saved, the profile request is skipped, and the finally
                                    // block still starts scanning.
                                    return;
                                }
                            }
                        }
                        if (jsonObject_Special.has("msg")) {

                            String Result_ = jsonObject_Special.getString("msg");
                            // The local default images are used only when "msg" is 0 and none of
                            // the four special serials is active; those serials always fetch
                            // images from the server.
                            if(Integer.parseInt(Result_)==0 && !getGlobalVariable(bleActivity.this).useSn888888 && !getGlobalVariable(bleActivity.this).useSn555555 && !getGlobalVariable(bleActivity.this).useSn749229 && !getGlobalVariable(bleActivity.this).useSn270037)
                            {
                                // 使用本地默认图片
                                getGlobalVariable(bleActivity.this).useNetworkImages = false;
                                // These relative paths replace the image paths; logoPath is left
                                // unchanged on this branch.
                                getGlobalVariable(bleActivity.this).picturePath1 = "./images/anl_radar2.jpg";
                                getGlobalVariable(bleActivity.this).picturePath2 = "./images/anl_radar3.jpg";
                                getGlobalVariable(bleActivity.this).picturePath3 = "./images/anl_radar4.jpg";
                                getGlobalVariable(bleActivity.this).picturePath4 = "./images/anl_radar5.jpg";
                            }
                            else {
                                // 此时需要下载
                                getGlobalVariable(bleActivity.this).useNetworkImages = true;
                                // With no user name set there is nothing to request the profile
                                // with, so scanning is enabled at once without any profile
                                // request.
                                if(getGlobalVariable(bleActivity.this).userName!=null) {
                                    String httpArg1 = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                                    httpArg1 += "&username=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).userName, "UTF-8");
                                    // Only the four special serials add an SN parameter, and they
                                    // also replace serialNumber with a fixed value; other users
                                    // send the user name alone.
                                    if(getGlobalVariable(bleActivity.this).useSn888888 || getGlobalVariable(bleActivity.this).useSn555555 || getGlobalVariable(bleActivity.this).useSn749229 || getGlobalVariable(bleActivity.this).useSn270037)
                                    {
                                        // Priority when several flags are set: 555555, then
                                        // 749229, then 270037, then 888888.
                                        if (getGlobalVariable(bleActivity.this).useSn555555) {
                                            getGlobalVariable(bleActivity.this).serialNumber = "555555";
                                        } else if(getGlobalVariable(bleActivity.this).useSn749229)
                                        {
                                            getGlobalVariable(bleActivity.this).serialNumber = "749229";
                                        }else
                                        {
                                            if(getGlobalVariable(bleActivity.this).useSn270037)
                                            {
                                                getGlobalVariable(bleActivity.this).serialNumber = "270037";
                                            }
                                            else {
                                                getGlobalVariable(bleActivity.this).serialNumber = "888888";
                                            }
                                        }
                                        httpArg1 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                                    }

                                    Log.i("网络请求USER_INFO", httpArg1);
                                    String jsonResult1 = getGlobalVariable(bleActivity.this).requestServer(httpArg1);
                                    JSONObject jsonObject1 = new JSONObject(jsonResult1);
                                    if(jsonObject1.has("code"))
                                    {
                                        String Result = jsonObject1.getString("code");
                                        if (Result.contains("200")) {
                                            //获得公司LOGO图像路径
                                            getGlobalVariable(bleActivity.this).logoPath = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("logo_addr");
                                            //获得图像0路径
                                            getGlobalVariable(bleActivity.this).picturePath1 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr1");
                                            //获得图像1路径
                                            getGlobalVariable(bleActivity.this).picturePath2 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr2");
                                            //获得图像2路径
                                            getGlobalVariable(bleActivity.this).picturePath3 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr3");
                                            //获得图像3路径
                                            getGlobalVariable(bleActivity.this).picturePath4 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr4");
                                            //获得简介CH
                                            getGlobalVariable(bleActivity.this).introductionCh = jsonObject1.getString("introduction_ch");
                                            //获得简介EN
                                            getGlobalVariable(bleActivity.this).introductionEn = jsonObject1.getString("introduction_en");
                                            //获得联系CH
                                            getGlobalVariable(bleActivity.this).contactCh = jsonObject1.getString("contact_ch");
                                            //获得联系EN
                                            getGlobalVariable(bleActivity.this).contactEn = jsonObject1.getString("contact_en");

                                            //备份返回的设备型号
                                            getGlobalVariable(bleActivity.this).equipmentType = jsonObject1.getString("eq_type");
                                            // As in the fixed-serial branch, the returned
                                            // authorization_code replaces serialNumber for all
                                            // later requests.
                                            getGlobalVariable(bleActivity.this).serialNumber = jsonObject1.getString("authorization_code");
                                            String url_UpdateTime = jsonObject1.getString("update_time");
                                            String authorization_code = jsonObject1.getString("authorization_code");

                                            Log.i("Update_Time",url_UpdateTime);
                                            Log.i("authorization_code",authorization_code);

                                            // Same reuse check as above: both saved values must
                                            // exist and contain the values just returned, or every
                                            // image is downloaded again.
                                            if(getGlobalVariable(bleActivity.this).savedAuthorizationCode!=null&&(getGlobalVariable(bleActivity.this).savedUpdateTime!=null)&&(getGlobalVariable(bleActivity.this).savedAuthorizationCode.contains(authorization_code)&&(getGlobalVariable(bleActivity.this).savedUpdateTime.contains(url_UpdateTime))))
                                            {
                                                Log.i("正常请求，无图片则下载",url_UpdateTime);

                                                String imageUrl = jsonObject1.getString("picture_addr1");
                                                getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                                //获得公司LOGO图像
                                                getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                                getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                                //获得图像0路径
                                                getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                                //获得图像1路径
                                                getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                                //获得图像2路径
                                                getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                                //获得图像3路径
                                                getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                            }
                                            else
                                            {
                                                Log.i("图片需要更新 直接替换",url_UpdateTime);

                                                getGlobalVariable(bleActivity.this).saveString("authorization_code", authorization_code);
                                                getGlobalVariable(bleActivity.this).saveString("update_time", url_UpdateTime);

                                                String imageUrl = jsonObject1.getString("picture_addr1");
                                                // Cache folder is the device serial plus the
                                                // directory of picture_addr1; a path with no "/"
                                                // throws and ends as a network error.
                                                getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                                //获得公司LOGO图像

                                                getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                                getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                                //获得图像0路径
                                                getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                                //获得图像1路径
                                                getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                                //获得图像2路径
                                                getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                                //获得图像3路径
                                                getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Scanning is turned on here and then again in the finally
                                    // block.
                                    setScanning2(bleActivity.this, true);
                                }
                            }
                        }
                        else
                        {
                            // A settings reply without "msg" is logged only; no profile is
                            // fetched, and if nothing threw, networkReady is still set to true in
                            // the finally block.
                            Log.i("服务器无响应",jsonResult_Special);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    hasNetError = true;
                }

                finally
                {
                    // Any throwable in the try block lands here: a failed request, malformed JSON,
                    // a non-numeric "tech", "special" or "msg" value, or a URL with no "/" in it.
                    if (hasNetError) {
                        Log.i("提示:","网络错误直接进入界面");
                        getGlobalVariable(bleActivity.this).networkReady = false;
                        // With no network, missingCachedData records whether earlier cached data
                        // exists, so later code can tell a usable offline start from an empty one.
                        if(getGlobalVariable(bleActivity.this).hasCachedData())
                        {
                            getGlobalVariable(bleActivity.this).missingCachedData = false;
                        }
                        else
                        {
                            getGlobalVariable(bleActivity.this).missingCachedData = true;
                        }
                    } else if (!serialExpired) {
                        getGlobalVariable(bleActivity.this).networkReady = true;
                    }
                    // Scanning is always enabled here, on success, on error and after an expired
                    // serial alike, so the screen is never left waiting on the server; only
                    // networkReady tells the outcomes apart.
                    setScanning(bleActivity.this, true);
                }

            }
        };
        // The requests run on a worker thread, since network calls must not run on the main
        // thread; the results are written into the shared global object, not passed back.
        temp_thread.start();
    }
}
