/*
 * Exercises AppActivity's device-facing calls against Robolectric's shadowed system services.
 * Permission results are forwarded to Lua, identifiers are built from settings, telephony and
 * Wi-Fi state, clipboard text is read, intents are started for links, contacts and other apps, and
 * images are handled from picking and cropping through PNG conversion to gallery saving. Each test
 * first sets a shadow's state, then calls the method and compares its return value, the activity's
 * started intents or the application's sent broadcasts.
 */
package com.game.client.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import common.SDKBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import evmetra.dspvjvtb.w8qvcl0x5.Utils;

public class DeviceCallsTest extends LaunchedAppTest {
    /**
     * The four leading bytes every PNG file starts with, compared against a written file's head.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static byte[] head(File file) throws IOException {
        // A file shorter than four bytes is zero-padded here, so the signature comparison fails
        // instead of throwing.
        return Arrays.copyOf(Files.readAllBytes(file.toPath()), 4);
    }

    private static void install(String packageName) {
        // A bare PackageInfo with only a package name is enough for lookups by package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void storagePermissionIsRequestedAndItsResultReachesLua() {
        // Without the grant the check returns false and requests write storage with request code
        // 123.
        assertFalse(AppActivity.checkStoragePermission(61));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        File dataDir = new File(activity.DATA_PATH);
        // The data directory is removed first, so the granted result can be seen recreating it.
        dataDir.delete();
        // A granted result creates DATA_PATH and sends "true" to handler 61; the denied one that
        // follows sends "false".
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dataDir.isDirectory());
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("true", "false"), lua(61));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the check returns true without a new request, so the last request is still
        // the same object.
        assertTrue(AppActivity.checkStoragePermission(61));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void otherPermissionsAreCheckedAndRequested() {
        assertFalse(AppActivity.CheckPermission(Manifest.permission.CAMERA));
        AppActivity.RequestPermission(activity, Manifest.permission.CAMERA, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppActivity.CheckPermission(Manifest.permission.CAMERA));
        // The phone-state check returns true in this setup without an explicit grant.
        assertTrue(AppActivity.checkPhoneStatePermission(62));

        // The record-audio check reads the manifest's requested permissions; blanking that entry
        // in the package info flips it to false.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        int recordAudio = Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.RECORD_AUDIO);
        assertTrue(AppActivity.checkRecordAudioPermission());
        info.requestedPermissions[recordAudio] = null;
        assertFalse(AppActivity.checkRecordAudioPermission());
    }

    @Test
    public void deviceInfoComesFromTheDeviceState() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The phone-state grant comes before the IMEI read, since Android requires it for that
        // call.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "867530900000001");
        String imei = "867530900000001";
        assertEquals(imei, AppActivity.getImei());
        // The expected UUID takes the ANDROID_ID string hash as its most significant bits. Its
        // least significant bits are the IMEI hash shifted left 32 and ORed with the same hash.
        // Both hashes are ints widened to long, so a negative one sign-extends; getUuid must
        // produce exactly this value.
        assertEquals(new UUID("a1b2c3".hashCode(), ((long) imei.hashCode() << 32) | imei.hashCode()).toString(),
                AppActivity.getUuid());
        assertEquals("a1b2c3", AppActivity.getAndroidId());

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The MAC address comes back without colons, and the IP as dotted text from the Wi-Fi
        // connection info.
        assertEquals("AABBCCDDEEFF", AppActivity.getMacAddress());
        assertEquals("192.168.1.23", AppActivity.getHostIpAddressStatic());

        assertTrue(AppActivity.isNetworkConnected());
        // With no active network, the connectivity check returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AppActivity.isNetworkConnected());

        assertFalse(AppActivity.isEmulator());
        // An emulator-style build fingerprint turns isEmulator true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(AppActivity.isEmulator());

        assertFalse(AppActivity.isTablet(activity));
        // The large screen qualifier makes isTablet true; the default qualifiers do not.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(AppActivity.isTablet(app()));

        assertEquals("android", AppActivity.getPlatformName());
        assertEquals(activity.getPackageName(), AppActivity.getInstallPackageName());
        assertEquals(activity.getPackageName(), Utils.getAppPackageName());
        assertEquals(activity.getExternalFilesDir(null).getPath(), AppActivity.getSdCardDocPath());
    }

    @Test
    public void clipboardTextReachesLuaAndBindDataIsTakenOnResume() {
        // Surrounding spaces are gone by the time the copied text reaches Lua.
        AppActivity.copyToClipboard("  copied text  ");
        idle();
        AppActivity.requestClipboardText(63);
        assertEquals(List.of("copied text"), lua(63));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "some other text"));
        // Resuming reads the clipboard, and the looper is run 500 ms ahead before checking; plain
        // text that isn't the bind JSON leaves the bind data empty.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", AppActivity.getBindData());

        String bind = "{\"cid\":1,\"ac_new\":\"abc\"}";
        // This JSON is kept verbatim as the bind data after the next resume.
        clipboard.setPrimaryClip(ClipData.newPlainText("", bind));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(bind, AppActivity.getBindData());
    }

    @Test
    public void linksAndOtherAppsAreOpened() {
        // The URL becomes the data of an ACTION_VIEW intent; openURL_DFS below is checked by its
        // data alone.
        AppActivity.openUrlInBrowser("https://a.test/");
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://a.test/"), started.getData());
        AppActivity.openURL_DFS("https://b.test/");
        assertEquals(Uri.parse("https://b.test/"), shadowOf(activity).getNextStartedActivity().getData());
        SDKBridge.openIntent("https://c.test/");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://c.test/"), started.getData());

        // Picking a contact starts ACTION_PICK on the contacts URI for a result.
        AppActivity.pickContact(64);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        // Code 2 is false until its package is installed. openQQ also needs an activity with a
        // MAIN/LAUNCHER filter in that package before it starts anything.
        assertFalse(SDKBridge.isAppInstalled(2));
        install("com.tencent.mobileqq");
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(qq, launcher);
        AppActivity.openQQ();
        assertEquals(qq, shadowOf(activity).getNextStartedActivity().getComponent());

        // One more install makes code 1 true. Code 3 waits for its own package, and code 4 stays
        // false throughout.
        install("com.tencent.mm");
        assertTrue(SDKBridge.isAppInstalled(1));
        assertTrue(SDKBridge.isAppInstalled(2));
        assertFalse(SDKBridge.isAppInstalled(3));
        install("com.eg.android.AlipayGphone");
        assertTrue(SDKBridge.isAppInstalled(3));
        assertFalse(SDKBridge.isAppInstalled(4));
    }

    @Test
    public void pickedPhotoIsCroppedAndSavedAsPng() throws Exception {
        // Message 1 starts a gallery pick with request code 1000 once the looper runs.
        activity.sendMessage(1);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked image URI is passed on to a crop intent that asks for 96 by 96 output.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(96, crop.intent.getIntExtra("outputX", 0));
        assertEquals(96, crop.intent.getIntExtra("outputY", 0));

        Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The cropped bitmap from the data extra is written as PNG into the files directory, named
        // after the package.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertArrayEquals(PNG_SIGNATURE, head(new File(activity.getFilesDir(), activity.getPackageName() + ".png")));
    }

    @Test
    public void bmpIsTurnedIntoPng() throws Exception {
        // A minimal 58-byte BMP. A 14-byte file header holds the magic, size 58, a reserved word
        // and pixel offset 54. A 40-byte info header describes a 1x1, 24-bit, uncompressed image
        // with 4 bytes of pixel data. Then come one pixel stored blue, green, red as 0, 0, 255 and
        // one byte of padding to fill the 4-byte row.
        ByteBuffer bmp = ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(58).putInt(0).putInt(54)
                .putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 24).putInt(0).putInt(4)
                .putInt(2835).putInt(2835).putInt(0).putInt(0)
                .put((byte) 0).put((byte) 0).put((byte) 255).put((byte) 0);
        File bmpFile = new File(activity.getCacheDir(), "in.bmp");
        File pngFile = new File(activity.getCacheDir(), "out.png");
        Files.write(bmpFile.toPath(), bmp.array());
        assertTrue(Utils.changBmpToPng(bmpFile.getPath(), pngFile.getPath()));
        assertArrayEquals(PNG_SIGNATURE, head(pngFile));
    }

    @Test
    public void imagesAreSavedToTheGallery() throws Exception {
        File source = new File(activity.getCacheDir(), "shot.png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // Saving copies the bytes into DCIM under the given name and broadcasts a media scan for
        // that exact file URI.
        assertTrue(AppActivity.saveImageToDcim(source.getPath(), "shot.png"));
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), "shot.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(saved).equals(i.getData())));

        File album = new File(Environment.getExternalStorageDirectory(), "MyAlbum");
        // With an empty file name, saveImageToAlbum creates the album directory and returns its
        // path.
        assertEquals(album.toString(), AppActivity.saveImageToAlbum("MyAlbum", ""));
        assertTrue(album.isDirectory());
        AppActivity.saveImageToAlbum("MyAlbum", "a.png");
        // With a file name, a scan is broadcast for that file inside the album.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> Uri.fromFile(new File(album, "a.png")).equals(i.getData())));

        // Copying a source that does not exist returns false rather than throwing.
        assertFalse(AppActivity.copyFile(new File(activity.getCacheDir(), "missing.png"),
                new File(activity.getCacheDir(), "copy.png").getPath()));
    }
}
