/*
 * Drives the app through AppHarness and checks its effects on each side: Dart-side calls on method
 * channels, platform views fed with touch events, and direct calls into the public utility
 * classes. Each check reads back what the app produced, such as messages sent to Dart, toasts,
 * broadcasts, started activities or return values. Every test runs after the harness's @Before has
 * built MainActivity on App's engine. Tests that read device state first prime it through sticky
 * broadcasts or Robolectric's shadow system services, then call the utility under test.
 */
package com.example.df_game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.df_game.ads.manager.ToastUtil;
import com.example.df_game.util.BitmapUtils;
import com.example.df_game.util.ByteCodec;
import com.example.df_game.util.DeviceInfo;
import com.example.df_game.util.ImagePicker;
import com.example.df_game.util.RootDetector;
import com.percentage.outgoing.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Jobs 10-17: analytics and tap reporting through MainActivity, then the public utility calls.
 */
public class AppJobsTest extends AppHarness {

    @Test
    public void umengInitPreInitialisesAndOtherMethodsReplyEmpty() {
        // Arguments go as key/value pairs that the harness packs into a map. Init is expected to
        // reply true whether preInit is true or false, and the first call must leave the key and
        // channel in UMConfigure's static fields.
        assertEquals(true, call("UMeng.plugin", "init", "appKey", "umeng_key", "channel", "store", "preInit", true));
        assertEquals("umeng_key", UMConfigure.sAppkey);
        assertEquals("store", UMConfigure.sChannel);
        assertEquals(true, call("UMeng.plugin", "init", "appKey", "umeng_key", "channel", "store", "preInit", false));
        // With no key/value pairs the harness passes null as the arguments, and a method other
        // than init is expected to reply with an empty string.
        assertEquals("", call("UMeng.plugin", "onEvent"));
    }

    @Test
    public void touchViewReportsEachSingleTap() {
        // The view is created with id 11, and taps are read back from the channel formed by the
        // view type, "_" and that id.
        View touch = createView("native.touch.view", 11, null).getView();
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make one single tap.
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        String click = lastSent("native.touch.view_11", "click");
        // The payload is a JSON object whose time is a string of digits and whose exist_float is
        // "0" when the touch was not obscured.
        assertTrue(click, click.matches("\\{\"time\":\"\\d+\",\"exist_float\":\"0\"}"));

        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // The second tap's down event carries FLAG_WINDOW_IS_OBSCURED, the flag Android sets when
        // another window covers the view, and the report for it must turn exist_float to "1".
        touch.dispatchTouchEvent(MotionEvent.obtain(down + 500, down + 500, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        touch.dispatchTouchEvent(MotionEvent.obtain(down + 500, down + 550, MotionEvent.ACTION_UP, 0, 0, 0));
        // Both taps stay in the sent log, oldest first, so the last one is the obscured tap.
        assertEquals(2, sent("native.touch.view_11", "click").size());
        assertTrue(lastSent("native.touch.view_11", "click").endsWith("\"exist_float\":\"1\"}"));
    }

    @Test
    public void toastShowsOneAtATimeWithRewardImageOrHtmlText() {
        // The flag "1" shows the reward image and hides the message text.
        ToastUtil.show("1");
        Toast toast = ShadowToast.getLatestToast();
        View first = toast.getView();
        assertEquals(View.VISIBLE, first.findViewById(R.id.toast_reward).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.toast_msg).getVisibility());

        // A second show cancels the toast still on screen. HTML in the text is rendered as
        // styling, so the text view holds "10 coins" without the tags.
        ToastUtil.show("<b>10</b> coins");
        assertTrue(shadowOf(toast).isCancelled());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("10 coins", text.getText().toString());
    }

    @Test
    public void saveBitmapWritesToPicturesAndScansIt() {
        // A ShapeDrawable has no size of its own, so the intrinsic 4 by 3 set here is what
        // drawableToBitmap must use; a width of 4 confirms it.
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(4);
        drawable.setIntrinsicHeight(3);
        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
        assertEquals(4, bitmap.getWidth());

        // A device has a Pictures folder on its external storage; the media store files images there.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // mkdirs returns true only when it creates the folder, so this also proves the folder did
        // not exist before the test.
        assertTrue(pictures.mkdirs());
        BitmapUtils.saveBitmap(bitmap, 100, "job13");
        // saveBitmap announces the new file with a media scanner broadcast whose data URI carries
        // the file's path, and it is the first broadcast of the test.
        Intent scan = shadowOf(App.getInstance()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        File file = new File(scan.getData().getPath());
        assertEquals(pictures, file.getParentFile());
        assertTrue(file.getName().startsWith("job13"));
        assertTrue(file.length() > 0);
        // The extension is given in upper case and still maps to image/jpeg.
        assertEquals("image/jpeg", BitmapUtils.getMimeType("JPG"));
        assertNull(BitmapUtils.getRealPathFromUri(Uri.fromFile(file), App.getInstance()));
    }

    @Test
    public void byteCodecDecodesAndEncodesBase64() {
        // "TWFu" is the standard Base64 form of the three ASCII bytes of "Man".
        assertArrayEquals("Man".getBytes(StandardCharsets.US_ASCII), ByteCodec.decode("TWFu"));
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Round trip: a 2 by 2 red bitmap is encoded as PNG to Base64 and decoded again. The PNG
        // signature starts with byte 0x89 followed by ASCII "PNG".
        byte[] png = ByteCodec.decode(ByteCodec.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100));
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // '$' is outside the Base64 alphabet, so decode returns null rather than throwing.
        assertNull(ByteCodec.decode("TW$u"));
    }

    @Test
    public void deviceSignalsReadBatterySensorsAndCache() {
        // The sticky intent is what a read of ACTION_BATTERY_CHANGED without a receiver returns.
        // The expected 10.0 matches 2,000,000 µA and 5000 mV taken as amps and volts: 2 A × 5 V =
        // 10 W.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 5000);
        App.getInstance().sendStickyBroadcast(battery);
        BatteryManager batteryManager = (BatteryManager) App.getInstance().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 2000000);
        assertEquals(10.0f, DeviceInfo.batteryPower(), 0.001f);

        SensorManager sensors = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Two sensors of one type must count as 2, so every sensor counts, not each type once.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertEquals(2, DeviceInfo.getSensorCount());

        // stat prints "Modify: <time>" for a folder that exists; the method keeps what follows the colon.
        String modify = DeviceInfo.getCacheModifyTime();
        // Either branch is accepted because /cache exists only on some hosts that run the test;
        // without it the method must return null.
        if (new File("/cache").exists()) {
            assertTrue(modify, modify.matches(" +\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
        } else {
            assertNull(modify);
        }
    }

    @Test
    public void pickImageGivesTheChosenFilePath() {
        String[] picked = new String[1];
        ImagePicker picker = new ImagePicker();
        // The error callback writes its code into the same slot, so a failure would appear as that
        // code instead of a path.
        picker.pickImage(main, path -> picked[0] = path, (code, message) -> picked[0] = code);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());

        picker.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.png")));
        assertEquals("/sdcard/DCIM/a.png", picked[0]);
    }

    @Test
    public void debuggerChecksReadProcAndTheVm() throws Exception {
        // Only that isDebugPortOpen runs is checked, not its result. Under Robolectric no tracer
        // or debugger is attached, so both later checks must return false.
        RootDetector.isDebugPortOpen();
        assertFalse(RootDetector.isTracerAttached());
        assertFalse(RootDetector.isDebuggerConnected());
    }
}
