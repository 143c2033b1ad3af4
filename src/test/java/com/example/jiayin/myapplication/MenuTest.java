/*
 * Robolectric tests of the main menu screen, each starting from reset statics and a product store
 * holding two known products. They follow what each menu entry starts, as seen in the
 * application's queue of started activities: settings loaded at start, the device list when no
 * printer is saved, the licence prompt, camera and Bluetooth requests before the scanner, the
 * label list chosen by a setting, a blank new label, and exit closing other screens. A helper
 * draws a real bar code into a camera frame so the scanner decodes an actual image.
 */
package com.example.jiayin.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;

import com.example.jiayin.broadcast.BluetoohPrint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu: start, scan and print, label lists, new label, exit, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Application app;

    @Before
    public void setUp() {
        Host.reset();
        app = (Application) Host.app();
        // Two products with bar codes in the real format; the scan and list tests find the second
        // one by its code.
        shangpin sp = new shangpin();
        sp.code = "6901028075022";
        sp.name = "红塔山(硬经典)";
        shangpin other = new shangpin();
        other.code = "6901028001915";
        other.name = "黄山(红方印)";
        shangpinku.save_data(app, Arrays.asList(sp, other));
    }

    /** The menu as the system starts it, past its start-up requests (permissions, printer). */
    private MainActivity2 launch() {
        // Clearing the queue here means next() later returns only activities started by the test's
        // own actions.
        MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return menu;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startLoadsSettingsAndGoesToDeviceListWithoutPrinter() {
        // Both settings are written before the menu is built, so the menu's start-up load copies
        // them into publicdata.
        publicdata.setSettingInt(app, "jiagexiugai", 1);
        publicdata.setSettingInt(app, "jiagedayin", 1);
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals("1", publicdata.printformat);
        assertEquals(1, publicdata.printprice);
        // With no printer saved, start-up queues the device list first and then the permission
        // request, in that order.
        assertEquals(DeviceListActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(next().getAction().endsWith("REQUEST_PERMISSIONS"));

        // Once a printer name and address are saved, start-up fills BluetoohPrint.mac from them,
        // asks only for permissions, and starts nothing else.
        publicdata.setSettingString(app, "printername", "Printer001");
        publicdata.setSettingString(app, "printeraddress", "00:11:22:33:44:55");
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals("00:11:22:33:44:55", BluetoohPrint.mac[1]);
        assertTrue(next().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(next());
    }

    @Test
    public void licenceNumberZeroOnlyShowsThePrompt() {
        // Camera access is granted, so the only thing that can stop the scan is the licence
        // number, which reset leaves at "0".
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity2 menu = launch();
        menu.findViewById(R.id.textView).performClick();
        assertEquals("请输 入零售户许可证编号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Reset so the assertion below sees a dialog raised by the second click, not by the first.
        ShadowAlertDialog.reset();
        menu.findViewById(R.id.textView2).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(next());
    }

    @Test
    public void scanAsksForCameraAndBluetoothThenOpensTheScannedProduct() throws Exception {
        publicdata.EN = "210000000001";
        // The printer is paired but Bluetooth is off, so after camera access is granted the menu
        // must ask to turn Bluetooth on.
        Host.pairPrinter("DP-230", "00:11:22:33:44:55");
        shadowOf(BluetoohPrint.adapter).setEnabled(false);
        publicdata.setSettingString(app, "printername", "DP-230");
        publicdata.setSettingString(app, "printeraddress", "00:11:22:33:44:55");
        MainActivity2 menu = launch();
        menu.findViewById(R.id.textView).performClick();
        String[] camera = {Manifest.permission.CAMERA};
        // A denied result for the camera request starts nothing: neither the Bluetooth request nor
        // the scanner.
        menu.onRequestPermissionsResult(5, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(5, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Once camera access is granted, the menu asks to enable Bluetooth before starting
        // anything else.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next().getAction());
        // With the adapter on, the scanner starts only later, so the test polls the queue. It
        // stores the intent in a one-element array because the lambda can only write through a
        // final reference.
        shadowOf(BluetoohPrint.adapter).setEnabled(true);
        final Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = next()) != null);
        assertEquals(CaptureActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(publicdata.mypHelper.isConnected);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started[0]).setup().get();
        // A frame with a code that is not in the store shows the not-found toast naming the code,
        // and opens nothing.
        shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "6901234567892"));
        assertEquals("未找到该商品:6901234567892", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // A frame with the second stored product's code opens the print screen, with that product
        // as the one to print.
        shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "6901028001915"));
        assertEquals(PrintActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("黄山(红方印)", publicdata.print_common.getName());
    }

    /** A camera preview frame (NV21) showing the EAN-13 bar code. */
    private static byte[] frame(Camera camera, String code) {
        // Uses the camera's own preview size so the frame's length matches what the preview
        // callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The bars span the full width and the top half of the height; the lower half is left
        // light.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height / 2);
        // NV21 holds one luminance byte per pixel followed by half as many chroma bytes. For a 640
        // by 480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 is neutral chroma, so the chroma part adds no colour; the luminance part is
        // overwritten below.
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Rows below the drawn bars, and light bars, become 255 (white); dark bars become
                // 0.
                boolean dark = y < bars.getHeight() && bars.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void labelListFollowsTheLayoutSettingAndOpensTheTappedProduct() {
        publicdata.EN = "210000000001";
        MainActivity2 menu = launch();
        // Set after launch, and the taps still follow it: 1 opens MainActivity and 0 opens
        // goodlistActivity.
        publicdata.setSettingInt(app, "jiagexiugai", 1);
        menu.findViewById(R.id.textView2).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        publicdata.setSettingInt(app, "jiagexiugai", 0);
        menu.findViewById(R.id.textView2).performClick();
        Intent list = next();
        assertEquals(goodlistActivity.class.getName(), list.getComponent().getClassName());

        // The list screen is built from the intent the menu sent, so anything that intent carries
        // reaches it.
        ListView products = Robolectric.buildActivity(goodlistActivity.class, list).setup().get().findViewById(R.id.listView);
        assertEquals(2, products.getCount());
        // Tapping row 1 picks the second stored product and opens the print screen with it.
        products.performItemClick(null, 1, 1);
        assertEquals("6901028001915", publicdata.print_common.getCode());
        assertEquals(PrintActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newLabelOpensABlankProduct() {
        // A leftover name shows that a new label really starts from an empty product.
        publicdata.print_common.name = "old";
        MainActivity2 menu = launch();
        menu.findViewById(R.id.textView4).performClick();
        // Built from the menu's intent; on start, xinjian empties the product to print and opens
        // the print screen.
        Robolectric.buildActivity(xinjian.class, next()).setup();
        assertEquals("", publicdata.print_common.getName());
        assertEquals(PrintActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void exitFinishesEveryRegisteredScreen() {
        MainActivity2 menu = launch();
        // A second screen opened after the menu; exit must finish this one too, not only the menu.
        setlistview settings = Robolectric.buildActivity(setlistview.class).setup().get();
        menu.findViewById(R.id.textView6).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that any work queued by the confirm button has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
