/*
 * Checks the edge rules that the utility and ad-rendering code rests on, without AppHarness's app
 * start. The rules covered are ByteCodec's padding and alphabet, RootDetector's parsing of a
 * /proc/net/tcp line, DeviceInfo.batteryPower when not charging, ImagePicker's error codes,
 * ToastUtil's flag and empty text, and which NativeAdHelper views show. Native ad material and app
 * info are faked with dynamic proxies that answer each call from a map keyed by method name. Each
 * test therefore sets only the getters it needs, and every other getter returns null.
 */
package com.example.df_game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.example.df_game.App;
import com.example.df_game.ads.interstitial.NativeAdHelper;
import com.example.df_game.ads.manager.ToastUtil;
import com.percentage.outgoing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the utility and rendering jobs rest on: padding, parsing, charging, picker errors,
 * toast flags and which native ad views show.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void byteCodecChecksPaddingWhitespaceAndAlphabet() {
        // Two pad characters leave one byte and one pad character leaves two.
        assertArrayEquals(new byte[]{65}, ByteCodec.decode("QQ=="));
        assertArrayEquals(new byte[]{65, 66}, ByteCodec.decode("QUI="));
        // Spaces, CR, LF and tab are skipped before the characters are grouped.
        assertArrayEquals("Man".getBytes(), ByteCodec.decode(" T W\r\nFu\t"));
        // Empty input gives an empty array, not null.
        assertArrayEquals(new byte[0], ByteCodec.decode(""));
        // The decoder rejects bits that padding would drop. In "QR==" the last character 'R' is
        // 17, binary 010001, and only its top two bits belong to the byte, so its low four bits
        // must be zero ('Q', 16, would pass). In "QUJ=", 'J' is 9, binary 001001, and its low two
        // bits must be zero.
        assertNull(ByteCodec.decode("QR=="));
        assertNull(ByteCodec.decode("QUJ="));
        // Padding before the last character, a group of three characters, a character outside
        // ASCII and null input each give null.
        assertNull(ByteCodec.decode("QQ=Q"));
        assertNull(ByteCodec.decode("QQ="));
        assertNull(ByteCodec.decode("TWF\u00e9"));
        assertNull(ByteCodec.decode(null));
    }

    @Test
    public void tcpEntryParsesSlotLocalAddressAndPort() {
        String line = "   1: 0100007F:1F90 00000000:0000 0A 00000000:00000000 00:00000000 00000000  1000        0 12345";
        // The leading spaces make the split's first field empty, followed by "1", "0100007F",
        // "1F90" and the rest. The port 1F90 in hex is 8080, and the address stays the raw hex
        // value as /proc/net/tcp writes it.
        RootDetector.TcpEntry entry = RootDetector.TcpEntry.fromFields(line.split("\\W+"));
        assertEquals(1, entry.slot);
        assertEquals(0x0100007FL, entry.address);
        assertEquals(8080, entry.port);
        // A line that ends after the local address makes fromFields read past the array and throw,
        // instead of returning null.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> RootDetector.TcpEntry.fromFields("   1: 0100007F:1F90".split("\\W+")));
    }

    @Test
    public void batteryPowerIsZeroUnlessChargingWithAVoltage() {
        // A voltage without EXTRA_PLUGGED counts as not charging. The next sticky intent replaces
        // this one, so it is plugged in USB with no voltage, and that also gives 0.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        App.getInstance().sendStickyBroadcast(battery);
        assertEquals(0f, DeviceInfo.batteryPower(), 0f);

        App.getInstance().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(0f, DeviceInfo.batteryPower(), 0f);
    }

    @Test
    public void imagePickerReportsMissingDataUriOrPathAndIgnoresOtherResults() {
        List<String> results = new ArrayList<>();
        ImagePicker picker = new ImagePicker();
        // Both callbacks append to one list, so it records every outcome in order.
        picker.pickImage(Robolectric.buildActivity(Activity.class).setup().get(), results::add, (code, message) -> results.add(code));
        // Null data and an Intent without data give the same code. A content URI that resolves to
        // no path gives another.
        picker.onActivityResult(picker.requestCode, Activity.RESULT_OK, null);
        picker.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent());
        picker.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        // A cancelled result and a foreign request code add nothing, which the final list of three
        // entries shows.
        picker.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("file:///a.png")));
        picker.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///a.png")));
        assertEquals("[未选择图片, 未选择图片, 文件路径不正确]", results.toString());
    }

    @Test
    public void toastFlagOtherThanOneHidesTheImageAndEmptyTextShowsNothing() {
        // Any flag other than "1" hides the reward image.
        ToastUtil.show("0");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(View.GONE, toast.getView().findViewById(R.id.toast_reward).getVisibility());
        // Empty text cancels the current toast and shows no new one, so only one toast was ever
        // shown.
        ToastUtil.show("");
        assertTrue(shadowOf(toast).isCancelled());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void nativeAdHelperShowsOnlyWhatTheMaterialCarries() {
        Map<String, Object> values = new HashMap<>();
        values.put("getDescriptionText", "desc");
        values.put("getAdLogo", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        View bare = render(values);
        assertEquals(View.GONE, bare.findViewById(R.id.native_ad_title).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.native_ad_desc).getVisibility());
        // A missing image leaves the image frame INVISIBLE, keeping its space, while missing
        // title, button, source and app info are GONE.
        assertEquals(View.INVISIBLE, bare.findViewById(R.id.native_ad_image).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.native_ad_install_btn).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.native_ad_logo).getVisibility());
        // The logo container stays GONE even though a logo bitmap is present and shown.
        assertEquals(View.GONE, bare.findViewById(R.id.native_ad_logo_container).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.native_ad_from).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.six_info).getVisibility());

        Map<String, Object> app = new HashMap<>();
        app.put("getAppPrivacyUrl", "https://privacy.invalid");
        // With an icon URL, the image frame is expected to gain exactly one child.
        values.put("getIconImageUrl", "https://icon.invalid");
        values.put("getAdAppInfo", proxy(ATAdAppInfo.class, app));
        View full = render(values);
        assertEquals(1, ((FrameLayout) full.findViewById(R.id.native_ad_image)).getChildCount());
        assertEquals(View.VISIBLE, full.findViewById(R.id.six_info).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.function_test).getVisibility());
        // The app info carries only a privacy URL, so its privacy entry shows while the function
        // entry stays hidden. The developer text is empty because the publisher is null.
        assertEquals(View.VISIBLE, full.findViewById(R.id.privacy_test).getVisibility());
        assertEquals("", ((TextView) full.findViewById(R.id.developer_test)).getText().toString());
    }

    private static View render(Map<String, Object> values) {
        // getNativeType returns an int, so the proxy's null would fail when unboxed; render sets
        // it for every material.
        values.put("getNativeType", 0);
        IATThirdPartyMaterial material = proxy(IATThirdPartyMaterial.class, values);
        return NativeAdHelper.createNativeView(App.getInstance(), new ATNativeAdInfo(material, null), new ATAdInfo("rule_native"), false);
    }

    private static <T> T proxy(Class<T> type, Map<String, Object> values) {
        // Every call on the proxy, including any Object method, is answered by looking up the
        // method's name in the map.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, a) -> values.get(method.getName())));
    }
}
