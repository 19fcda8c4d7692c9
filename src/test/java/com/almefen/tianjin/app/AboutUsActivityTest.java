/*
 * Opens the About screen through the component call and follows its two paths, the agreement web
 * page and the upgrade flow. The setup appends a newer build that points at stored APK bytes, so
 * the upgrade check finds it. Clicking the upgrade dialog's download button writes the file to
 * external storage and then starts an install intent. Each test gets its own StubServer, which is
 * started before and stopped after it.
 */
package com.almefen.tianjin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.almefen.base.Idle;
import com.almefen.base.kotlin.extensions.CommonExtKt;
import com.almefen.base.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** component_app/app_about opens About: the agreement page, then the upgrade check finds a newer build and downloads it to install. */
    @Test
    public void agreementUpgradeAndDownload() throws Exception {
        // This clones the server's first build and bumps it to 2.4.0, above the v2.3.0 asserted
        // below, so the upgrade check has something newer to offer.
        JSONObject newer = (JSONObject) server.app.builds.get(0).clone();
        newer.put("buildVersion", "2.4.0");
        // The download URL serves the three bytes that are compared with the saved file at the
        // end.
        newer.put("downloadURL", server.store("app.apk", "application/vnd.android.package-archive", new byte[]{1, 2, 3}));
        server.app.builds.add(newer);
        // Both storage permissions are granted up front so that the download can write under
        // external storage without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Allowing package installs lets the flow go on to start the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        CommonExtKt.onCallApp("app_about", null, null);
        // The activity is built from the intent that the component call started.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("v2.3.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.about_agreement).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("用户服务协议", page.titleTv().getText().toString());
        assertEquals("https://forum.example/app/v2.3/index.php?c=Html&m=userAgreement", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        about.findViewById(R.id.about_upgrade).performClick();
        // The upgrade check runs asynchronously, so the test polls until the latest dialog is the
        // one with the download button.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_download_btn) != null);
        assertEquals("发现新版本", ((TextView) about.findViewById(R.id.about_upgrade_tv)).getText().toString());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.upgrade_download_btn).performClick();

        // This is the path the download is expected to write to, under the download folder of
        // external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/zstjspeed_2.4.0230.apk");
        // The install intent is started only after the download ends, so the test waits for it
        // before taking it.
        Idle.until(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(apk.toPath()));
    }
}
