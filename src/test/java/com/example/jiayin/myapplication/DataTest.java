/*
 * Robolectric tests that drive the menu's data dialog against a local data server fed from files.
 * They cover downloading a retailer code's products, keeping the stored products when the code is
 * unknown or the server is gone, sending the accumulated print counts on clear, sending feedback,
 * and reading a number setting as text. Each test resets the app's static state and points the
 * server setting at a fresh server before the menu is built, and stops that server afterwards.
 */
package com.example.jiayin.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import dataserver.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download and clear through the menu's dialog, feedback, and the settings they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private Context app;
    private DataServer server;
    private MainActivity2 menu;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        app = Host.app();
        // Also stores the server's address in the app's server setting, which is why it comes
        // before the menu is built.
        server = Host.server("stubs/data");
        menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the data dialog from the menu, types the code and confirms, then returns once any
     * toast appears. ShadowToast is reset first so that an earlier toast cannot end the wait at
     * once.
     */
    private void download(String code) throws InterruptedException {
        ShadowToast.reset();
        menu.findViewById(R.id.textView3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void downloadStoresTheRetailersProducts() throws Exception {
        download("zn0000010");
        assertEquals("数据下载成功!", ShadowToast.getTextOfLatestToast());
        // The download is checked by reading the app's product store back: three products from the
        // server's files for this code.
        List<shangpin> products = shangpinku.read_data(app);
        assertEquals(3, products.size());
        assertEquals("红塔山(硬经典)", products.get(0).getName());
        assertEquals("100", products.get(0).gettiaoprice());
        // A successful download also keeps the code as publicdata.userName.
        assertEquals("zn0000010", publicdata.userName);
    }

    @Test
    public void unknownCodeOrNoServerKeepsTheStore() throws Exception {
        // A product saved beforehand shows whether a failed download leaves the store untouched.
        shangpin kept = new shangpin();
        kept.code = "1";
        shangpinku.save_data(app, Collections.singletonList(kept));
        download("zn9999999");
        assertEquals("对不起，获取烟草数据出错！", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the same request for a valid code becomes a connection failure,
        // and it must show the same error toast as an unknown code.
        server.stop();
        download("zn0000010");
        assertEquals("对不起，获取烟草数据出错！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", shangpinku.read_data(app).get(0).getCode());
    }

    @Test
    public void clearSendsThePrintCountsAndEmptiesTheStore() throws Exception {
        // Clear sends the counts under this user name, so the name is set directly instead of
        // downloading first.
        publicdata.userName = "zn0000010";
        shangpinku.save_data(app, Collections.singletonList(new shangpin()));
        // Two saves for one bar code add up: the server receives a single code,count pair, 2 + 1 =
        // 3.
        saveData.save_to_database(app, "6901028075022", 2);
        saveData.save_to_database(app, "6901028075022", 1);
        menu.findViewById(R.id.textView3).performClick();
        // The data dialog's negative button leads on to a clear confirmation. Idling the main
        // looper lets that second dialog appear before its positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> server.printCounts.containsKey("zn0000010"));
        assertEquals("6901028075022,3", server.printCounts.get("zn0000010"));
        assertTrue(shangpinku.read_data(app).isEmpty());
        assertEquals("清除数据成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Sending with an empty text field must only toast the prompt and send nothing.
        feedback.findViewById(R.id.send_button).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_editText)).setText("价签字体太小");
        feedback.findViewById(R.id.send_button).performClick();
        // Waits first for the server to record the text and then, separately, for the success
        // toast, which may arrive later.
        Host.waitFor(() -> !server.feedback.isEmpty());
        Host.waitFor(() -> "反馈成功，谢谢!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("价签字体太小", server.feedback.get(0));
    }

    @Test
    public void aSettingWrittenAsNumberReadsAsText() {
        // An unset number setting reads as negative. After 1 is stored as a number, it reads back
        // both as the string "1" and as the int 1.
        assertTrue(publicdata.getSettingInt(app, "jiagexiugai") < 0);
        publicdata.setSettingInt(app, "jiagexiugai", 1);
        assertEquals("1", publicdata.getSettingString(app, "jiagexiugai"));
        assertEquals(1, publicdata.getSettingInt(app, "jiagexiugai"));
    }
}
