/*
 * Static helpers for an Activity. They build a device UUID from ANDROID_ID and the identifier from
 * SystemUtil, check connectivity, read the Wi-Fi IPv4 and MAC addresses, pick a document folder,
 * convert BMP to PNG and parse query strings. The MAC lookup tries WifiInfo first, then the eth0
 * and wlan0 files under /sys/class/net read through loadFileAsString, and ends on a fixed literal.
 * getAppPackageName delegates to SPSingleton. No state is kept between calls.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Utils {

    /**
     * 获取机器UUID
     */
    public static String getUUID(Activity activity) {
        // A null activity yields an empty string before any system service or setting is touched.
        if (activity == null) {
            return "";
        }

        return getMachineID(activity);
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi, mobile, Bluetooth or,
     * where the field can be read, Ethernet; a missing ConnectivityManager or no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // 获取当前活动网络的信息
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<>();

            // 可接受的网络类型：Wi-Fi、移动网络、蓝牙
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            networkTypes.add(ConnectivityManager.TYPE_MOBILE);
            networkTypes.add(ConnectivityManager.TYPE_BLUETOOTH);
            try {
                // 通过反射获取以太网类型
                Field typeEthernet = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                networkTypes.add(typeEthernet.getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    public static String getHostIpAddress(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The int holds the first octet in its lowest byte, so the octets are masked out from low
        // to high; for example 0x0100A8C0 gives 192.168.0.1.
        int ipAddress = wifiInfo.getIpAddress();
        int ip1 = ipAddress & 0xff;
        int ip2 = (ipAddress >>> 8) & 0xff;
        int ip3 = (ipAddress >>> 16) & 0xff;
        int ip4 = (ipAddress >>> 24) & 0xff;
        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
    }

    /**
     * 返回应用文档目录的全路径
     */
    public static String getSDCardDocPath(Activity activity) {

        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used in that case.
        File externalFilesDirectory = activity.getExternalFilesDir(null);
        if (externalFilesDirectory != null) {
            return externalFilesDirectory.getPath();
        } else {
            return activity.getFilesDir().getAbsolutePath();
        }
    }

    private static String getMachineID(Activity activity) {
        String androidId;
        String szImei = getIMEI(activity);

        androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid;
        // The high 64 bits come from the ANDROID_ID hash, and the low 64 bits repeat the
        // identifier hash in both halves; an identifier hash of 1 gives 0x0000000100000001, so
        // equal inputs always give the same UUID string.
        deviceUuid = new UUID(androidId.hashCode(), ((long) szImei.hashCode() << 32) | szImei.hashCode());

        return deviceUuid.toString();
    }

    public static String getIMEI(Activity activity) {
        return SystemUtil.getIMEI(activity);
    }

    public static String getMacAddress(Activity activity) {
        WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        String macAddr = wifiInfo.getMacAddress();
        // An empty or null Wi-Fi MAC moves on to the sysfs files, and if that also gives nothing a
        // fixed literal is used, so a non-null value is always returned.
        if ((macAddr == null) || macAddr.equals("")) {
            macAddr = Utils.getMacAddressLinux();
            if ((macAddr == null) || macAddr.equals("")) {
                macAddr = "1122334455";
            }
        }

        if (macAddr != null) {
            // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
            macAddr = macAddr.replace(":", "");
        }

        return macAddr;
    }

    static private String getMacAddressLinux() {
        String sMacAddress = null;

        try {
            // The contents are uppercased and cut to 17 characters, the length of six
            // colon-separated hex pairs. wlan0 is read only when the eth0 result is empty, and an
            // IOException is printed, leaving null as the result.
            sMacAddress = Utils.loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            if ((sMacAddress == null) || sMacAddress.equals("")) {
                sMacAddress = Utils.loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sMacAddress;
    }

    static private String loadFileAsString(String sFileName) throws IOException {
        final int BUFLENGTH = 1000;
        // The 1000 only sets the buffer's starting capacity; the file is read in 1024-character
        // chunks and the buffer grows as needed.
        StringBuffer mStringBuffer = new StringBuffer(BUFLENGTH);
        BufferedReader reader = new BufferedReader(new FileReader(sFileName));
        char[] buf = new char[1024];
        int numRead = 0;

        // read returns -1 at end of stream, so the loop appends every chunk until the whole file
        // is consumed.
        while ((numRead = reader.read(buf)) != -1) {
            mStringBuffer.append(String.valueOf(buf, 0, numRead));
        }

        reader.close();

        return mStringBuffer.toString();
    }

    public static String getAppPackageName() {
        return SPSingleton.getPackageName();
    }

    /*
     * 传入已有bmp图片的路径，
     * 生成到新的路径，
     * 精度为png
     * */
    public static boolean changBmpToPng(String bmpPath, String pngPath) throws IOException {
        FileInputStream bmpIn = new FileInputStream(bmpPath);
        // decodeStream returns null for data it cannot decode, which ends the method with false,
        // while a missing input file throws from the FileInputStream constructor.
        Bitmap bitmap = BitmapFactory.decodeStream(bmpIn);
        bmpIn.close();
        if (bitmap == null) {
            return false;
        }

        File fPng;
        fPng = new File(pngPath);
        // An existing output file is overwritten, and false is returned when the input can't be
        // decoded or the output cannot be created or opened.
        if (!fPng.exists()) {
            try {
                fPng.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream pngOut;
        try {
            pngOut = new FileOutputStream(fPng);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // PNG is lossless, so the quality value of 90 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, pngOut);
        pngOut.close();
        return true;
    }

    static public Map<String, String> getQueryMap(String query) {
        LogUtil.LOG.d("query ==", query);

        Map<String, String> map = new HashMap<String, String>();
        try {
            // Pairs split on & and then on =, taking only the first two pieces; for example
            // "a=1&b&c=" gives a→1, b→"" and c→"", and any exception leaves whatever was parsed so
            // far.
            String[] params = query.split("&");
            LogUtil.LOG.d("params ==" + Arrays.toString(params));

            for (String param : params) {
                String[] nameValues = param.split("=");
                String name = nameValues[0];
                String value = "";

                if (nameValues.length > 1) {
                    value = nameValues[1];
                }

                // A repeated name keeps its last value, since put replaces the earlier entry.
                map.put(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
