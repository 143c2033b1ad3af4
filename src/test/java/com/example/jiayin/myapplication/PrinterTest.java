/*
 * Robolectric tests of choosing a paired printer, the two-layer label preview on the print screen,
 * drawing the price only when price printing is on, and printing. Native graphics mode gives the
 * bitmaps real pixels to count. Each test resets statics and sets a product with known codes,
 * prices and units as the one to print. Printing is checked byte for byte: the expected raster
 * command bytes are computed from the preview's overlay and compared with what the shadow
 * Bluetooth socket received.
 */
package com.example.jiayin.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.jiayin.broadcast.BluetoohPrint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the printer, the label preview and printing it over the Bluetooth link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest {
    private Context app;

    @Before
    public void setUp() {
        Host.reset();
        app = Host.app();
        shangpin sp = new shangpin();
        sp.code = "6901028075022";
        sp.name = "红塔山(硬经典)";
        sp.price = "10";
        sp.unit = "盒";
        sp.tiaoprice = "100";
        sp.tiaounit = "条";
        publicdata.print_common = sp;
    }

    @Test
    public void deviceListSavesTheTappedPrinter() {
        // With no paired printer, the list toasts that none was found and saves nothing; that
        // screen is finished before the next one is built.
        DeviceListActivity none = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals("未找到已配对的打印机，请打开蓝牙并配对打印机", ShadowToast.getTextOfLatestToast());
        assertNull(DeviceListActivity.GetPrintName());
        none.finish();

        // After one device is paired, the list shows exactly that device. Tapping it closes the
        // list and stores its name and address in BluetoohPrint.mac, in the DeviceListActivity
        // getter and in the printer name setting.
        Host.pairPrinter("Printer001", "00:11:22:33:44:55");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.listView);
        assertEquals(1, devices.getCount());
        devices.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        String[] printer = {"Printer001", "00:11:22:33:44:55"};
        assertArrayEquals(printer, BluetoohPrint.mac);
        assertArrayEquals(printer, DeviceListActivity.GetPrintName());
        assertEquals("Printer001", publicdata.getSettingString(app, "printername"));
    }

    private static Bitmap layer(PrintActivity activity, int index) {
        ImageView preview = activity.findViewById(R.id.yulan_imageView);
        // The preview is a LayerDrawable: layer 0 is the template image and layer 1 the drawn
        // fields.
        return ((BitmapDrawable) ((LayerDrawable) preview.getDrawable()).getDrawable(index)).getBitmap();
    }

    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as dark when it is mostly opaque and its red channel is below
                // half, so dark text is counted and transparent or white areas are not.
                if (Color.alpha(pixel) > 127 && Color.red(pixel) < 128) dark++;
            }
        }
        return dark;
    }

    @Test
    public void previewShowsTemplateAndFieldsAndFollowsEdits() {
        publicdata.printprice = 1;
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        // With htselect still 0, both layers are 432 pixels wide.
        assertEquals(432, layer(activity, 0).getWidth());
        Bitmap overlay = layer(activity, 1);
        assertEquals(432, overlay.getWidth());
        int before = darkPixels(overlay);
        assertTrue(before > 0);
        ((EditText) activity.findViewById(R.id.ynamew_editText)).setText("红塔山(硬经典)红塔山(硬经典)");
        // A longer name must draw more dark pixels, which shows the overlay is redrawn on each
        // edit.
        assertTrue(darkPixels(layer(activity, 1)) > before);

        // The tap sets htselect to 1 and redraws both layers at 560 pixels. A newly built print
        // screen also shows 560, so the choice outlives the screen.
        activity.findViewById(R.id.tiao_textView).performClick();
        assertEquals(1, publicdata.htselect);
        assertEquals(560, layer(activity, 0).getWidth());
        assertEquals(560, layer(activity, 1).getWidth());
        activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        assertEquals(560, layer(activity, 0).getWidth());
        assertEquals(560, layer(activity, 1).getWidth());
    }

    @Test
    public void priceIsDrawnOnlyWhenPrintingPricesIsOn() {
        LablePrinter printer = new LablePrinter();
        publicdata.printprice = 0;
        Bitmap without = printer.Greatyulan("10", "n", "", "", "盒", "", "", "", app, "", "", "");
        publicdata.printprice = 1;
        // The arguments are the same both times and only printprice differs, so any extra dark
        // pixels come from the price being drawn.
        Bitmap with = printer.Greatyulan("10", "n", "", "", "盒", "", "", "", app, "", "", "");
        assertTrue(darkPixels(with) > darkPixels(without));
    }

    @Test
    public void printSendsTheLabelRasterToThePrinter() throws Exception {
        publicdata.printprice = 1;
        Host.pairPrinter("Printer001", "00:11:22:33:44:55");
        // Setting mac directly gives the print screen a printer to connect to without going
        // through the device list.
        BluetoohPrint.mac = new String[]{"Printer001", "00:11:22:33:44:55"};
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ytjia_editText)).setText("120");
        // The expected bytes are computed from the overlay as shown before printing; the print
        // must send exactly these bytes.
        byte[] expected = LablePrinter.tspl(layer(activity, 1), 1);
        activity.findViewById(R.id.print_textView).performClick();
        // The printer: reads what reaches its end of the link, from before the print is sent.
        for (int i = 0; i < 2000 && publicdata.mypHelper.socket == null; i++) Thread.sleep(5);
        // Bytes the app writes to the socket come out of this stream. Reading happens on a
        // separate thread so the test can keep idling the main looper while the print runs.
        InputStream sink = shadowOf(publicdata.mypHelper.socket).getOutputStreamSink();
        byte[][] received = new byte[1][];
        Thread reader = new Thread(() -> {
            try {
                // Blocks until as many bytes as expected have arrived or the stream ends. Any
                // exception leaves received[0] null, which then fails the final comparison.
                received[0] = sink.readNBytes(expected.length);
            } catch (Exception ignored) {
            }
        });
        reader.start();
        Host.waitFor(() -> "打印完成！".equals(ShadowToast.getTextOfLatestToast()));
        // After the completion toast, waits at most ten seconds for the reader to finish.
        reader.join(10000);

        // The edited field value is copied into the product to print.
        assertEquals("120", publicdata.print_common.gettiaoprice());
        assertTrue(new String(expected, "ISO-8859-1").startsWith("SIZE 54 mm,34 mm\r\n"));
        assertTrue(new String(expected, "ISO-8859-1").endsWith("PRINT 1,1\r\n"));
        assertArrayEquals(expected, received[0]);
        // A finished print records one count for the product's code in the local print counts.
        assertArrayEquals(new String[]{"6901028075022,1"}, saveData.read_from_database(app));
    }

    @Test
    public void aFailedWriteReportsTheFailure() {
        // A fresh BluetoohPrint with no connection made in this test, so the write in
        // print_smoke_info fails.
        publicdata.mypHelper = new BluetoohPrint();
        LablePrinter printer = new LablePrinter();
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // The test's own handler on the main looper holds the result messages unrun, since the
        // looper is not idled here.
        printer.handler = handler;
        printer.print_smoke_info(app, publicdata.print_common, 1, "");
        // The failure leaves message 3333 queued, no 1111, and no print count saved.
        assertTrue(handler.hasMessages(3333));
        assertFalse(handler.hasMessages(1111));
        assertEquals(0, saveData.read_from_database(app).length);
    }
}
