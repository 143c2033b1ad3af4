/*
 * Robolectric tests of the settings list, the template chooser, the feedback screen's link to the
 * agreement page, and the version check. Settings rows are read by asking the list's adapter for
 * fresh views, and choices are made by tapping a row and clicking an item in the dialog it raises.
 * The version check runs the service that the settings screen starts, with Java's HTTP proxy
 * pointed at a local data server so the request is answered from files. An offer screen must
 * appear only when the served version counts as newer.
 */
package com.example.jiayin.myapplication;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import dataserver.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, template choice, the privacy agreement and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        Host.reset();
        app = (Application) Host.app();
    }

    /**
     * Throws NullPointerException when nothing was started, so tests that expect nothing call
     * getNextStartedActivity directly.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static String value(ListView list, int row) {
        // A fresh view from the adapter shows the current value even if the list on screen has not
        // been redrawn.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tvvalue)).getText().toString();
    }

    private static void choose(ListView list, int row, int which) {
        // Tapping a row raises a choice dialog; which is the index of the item clicked in that
        // dialog.
        list.performItemClick(null, row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void rowsShowAndSaveTheSettings() {
        publicdata.setSettingString(app, "printername", "Printer001");
        setlistview settings = Robolectric.buildActivity(setlistview.class).setup().get();
        ListView list = settings.findViewById(R.id.listView1);
        assertEquals("Printer001", value(list, 0));
        // Row 1 shows its default entry while the setting has never been written.
        assertEquals("普通商品价签", value(list, 1));

        // Choosing item 1 stores 1 and updates the row without opening anything. Choosing item 0
        // stores 0 and opens the template chooser.
        choose(list, 1, 1);
        assertEquals(1, publicdata.getSettingInt(app, "jiagexiugai"));
        assertEquals("卷烟价签", value((ListView) settings.findViewById(R.id.listView1), 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        choose(list, 1, 0);
        assertEquals(0, publicdata.getSettingInt(app, "jiagexiugai"));
        assertEquals(ModuleListActivity.class.getName(), next());

        // Item 1 of row 2 stores 1 and also sets publicdata.printprice at once.
        choose(list, 2, 1);
        assertEquals(1, publicdata.getSettingInt(app, "jiagedayin"));
        assertEquals(1, publicdata.printprice);
        assertEquals("打印价格", value(list, 2));

        // Row 0 opens the device list and row 4 opens feedback.
        list.performItemClick(null, 0, 0);
        assertEquals(DeviceListActivity.class.getName(), next());
        list.performItemClick(null, 4, 4);
        assertEquals(FeedBackActivity.class.getName(), next());
    }

    @Test
    public void templateChoiceChecksOneRowAndStays() {
        ListView list = Robolectric.buildActivity(ModuleListActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(4, list.getCount());
        // Four templates. Tapping row 2 stores 3, so the setting counts from 1 while rows count
        // from 0.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(3, publicdata.getSettingInt(app, "templateSelect"));

        // A newly built chooser reads the setting back, so only row 2 is checked.
        list = Robolectric.buildActivity(ModuleListActivity.class).setup().get().findViewById(R.id.listView);
        for (int row = 0; row < 4; row++) {
            CheckBox check = list.getAdapter().getView(row, null, list).findViewById(R.id.item_check);
            assertEquals(row == 2, check.isChecked());
        }
    }

    @Test
    public void feedbackLinksToTheAgreement() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.protocol_textView).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocalDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProtocalDetailActivity agreement = Robolectric.buildActivity(ProtocalDetailActivity.class, intent).setup().get();
        WebView web = agreement.findViewById(R.id.webViewProtocol);
        // The agreement page loads a fixed address into its WebView, and its back button finishes
        // the screen.
        assertEquals("https://printer.example/protocol.html", shadowOf(web).getLastLoadedUrl());
        agreement.findViewById(R.id.btBack).performClick();
        assertTrue(agreement.isFinishing());
    }

    /** Runs up() with the version request answered by the stand-in through the HTTP proxy setting. */
    private void checkVersion(String data) throws Exception {
        DataServer server = new DataServer(0, new File(data));
        // Points the JVM's HTTP proxy at the local server, so requests made through Java's
        // standard HTTP client reach it whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            // up() only starts the service. The test then builds the service and runs its start
            // command itself, since Robolectric does not run a started service by itself.
            Robolectric.buildActivity(setlistview.class).setup().get().up();
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DemoService.class.getName(), start.getComponent().getClassName());
            ServiceController<DemoService> service = Robolectric.buildService(DemoService.class, start).create().startCommand(0, 1);
            // The check is over once the service stops itself, whether or not it offered an
            // update.
            Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        } finally {
            // Cleared in finally so that a failure does not leave the proxy set for later tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() throws Exception {
        // The files under stubs/data hold a version that must count as newer, and the offer dialog
        // shows their message.
        checkVersion("stubs/data");
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomVersionDialogActivity.class.getName(), offer.getComponent().getClassName());
        Robolectric.buildActivity(CustomVersionDialogActivity.class, offer).setup();
        assertEquals("修复打印问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        File same = Files.createTempDirectory("version").toFile();
        // A version file with versionCode 1 must not count as newer, so no screen may start.
        Files.writeString(new File(same, "version.json").toPath(), "{\"versionCode\": 1}");
        checkVersion(same.getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
