/*
 * Covers the startup screen's four paths: agreeing on a first run, disagreeing, a double back
 * press, and starting with a stored user. setUp resets everything the screen reads, which is the
 * database, the in-memory account and the SDK-init flag, so each test starts as a first run unless
 * it saves consent itself. The launch helper builds LoadingActivity fully set up.
 */
package com.almefen.tianjin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.almefen.base.BaseApplication;
import com.almefen.base.Idle;
import com.almefen.base.RecordingComponent;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.CacheManager;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.common.livedata.AccountLiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Clearing the tables drops any saved consent and stored account that an earlier test left
        // behind.
        DBManager.appDatabase().clearAllTables();
        AccountLiveData.getInstance().setValue(null);
        // Resetting the flag lets the first test see that agreeing is what sets it.
        BaseApplication.isThirdSDKInit = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    /** First run: agreeing saves the consent, starts the SDKs, keeps the server config and, with no stored user, asks for the login. */
    @Test
    public void agreeingGoesOnToLogin() throws Exception {
        // A recording component_user captures the call that the screen makes once it finds no
        // stored user.
        RecordingComponent user = RecordingComponent.register("component_user");
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree_btn).performClick();

        assertTrue(CacheManager.getCache("cache_agreement", false));
        assertTrue(BaseApplication.isThirdSDKInit);
        // The server config arrives asynchronously after agreeing, so the test polls until it is
        // cached.
        Idle.until(() -> CacheManager.getServerConfig() != null);
        assertEquals(3600, CacheManager.getServerConfig().getPostThread().getIntervalTime());
        // Idling 1500 ms lets the screen move on before the test checks which call it made.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("user_login", user.calls.get(0).getActionName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingCloses() {
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree_btn).performClick();
        assertTrue(activity.isFinishing());
        // With the default set to false, a false result means no consent was saved.
        assertFalse(CacheManager.getCache("cache_agreement", false));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        LoadingActivity activity = launch();
        // The first press only arms the exit. The second follows with no looper time in between,
        // which keeps it inside the window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedUserGoesToMain() {
        // With consent already saved, no privacy dialog is shown, as the assertion below checks.
        CacheManager.save("cache_agreement", true);
        UserBean stored = new UserBean();
        stored.setUid(42);
        stored.setRealavatar("a.png");
        AccountLiveData.getInstance().update(stored);
        // Clearing the in-memory value after update means uid 42 can only come back from what
        // update stored.
        AccountLiveData.getInstance().setValue(null);

        LoadingActivity activity = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        Idle.until(() -> CacheManager.getServerConfig() != null);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account restored at startup carries uid 42 from storage.
        assertEquals(42, AccountLiveData.getInstance().getValue().getUid());
    }
}
