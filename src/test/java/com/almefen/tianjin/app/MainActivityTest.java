/*
 * Tests MainActivity's two-page ViewPager, its bottom navigation, the Mine badge, and the work it
 * does at startup. Page is a minimal BaseFragment that is registered through RecordingComponent in
 * place of the feed and Mine pages, so a re-tap can be seen in its atTop flag. setUp clears the
 * account, the upgrade data and the share red dot, so the badge reflects only what each test sets.
 * tearDown clears the location properties and stops StubServer.
 */
package com.almefen.tianjin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.almefen.base.Idle;
import com.almefen.base.RecordingComponent;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.CacheManager;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.common.livedata.AccountLiveData;
import com.almefen.base.kotlin.extensions.Global;
import com.almefen.base.third.pgy.UpgradeLiveData;
import com.almefen.base.ui.BaseFragment;
import com.almefen.mod.sns.ui.SNSFragment;
import com.almefen.mod.user.MineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A page in place of a module's, to see the tab re-tap. */
    public static class Page extends BaseFragment {
        /**
         * atTop is set only by backTop, which MainActivity calls when the current tab is tapped
         * again.
         */
        boolean atTop;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView is enough here, since only the fragment's identity and its backTop
            // call matter.
            return new TextView(inflater.getContext());
        }

        @Override
        protected void getCustomArguments() {
        }

        @Override
        protected void initView() {
        }

        @Override
        public void backTop(boolean needRefresh) {
            atTop = true;
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        DBManager.appDatabase().clearAllTables();
        AccountLiveData.getInstance().setValue(null);
        UpgradeLiveData.Companion.getInstance().setValue(null);
        Global.INSTANCE.setShareEarningRedDotVisible(false);
    }

    /**
     * Both pages are registered before the activity is built, so MainActivity takes them in place
     * of the modules' fragments.
     */
    private static MainActivity launch(Page feed, Page mine) {
        RecordingComponent.register("component_sns", "SNSFragment", feed);
        RecordingComponent.register("component_user", "MineFragment", mine);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The location properties are cleared so they do not carry over into later tests in the
        // same JVM.
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        server.stop();
    }

    /**
     * Two pages switched by the bottom bar, re-tap goes to the top, a newer build puts the badge on
     * Mine, the user is synced, and the location's address is kept and reported to analytics.
     */
    @Test
    public void pagesTabsBadgeAndUserSync() throws Exception {
        // A build at 2.4.0 is newer than the current one, which gives the badge a reason to
        // appear.
        JSONObject newer = (JSONObject) server.app.builds.get(0).clone();
        newer.put("buildVersion", "2.4.0");
        server.app.builds.add(newer);
        // The server knows uid 9 as 新名字, while the local user has only the uid, so the name can
        // only come from the sync.
        JSONObject account = new JSONObject();
        account.put("uid", 9);
        account.put("userName", "新名字");
        server.users.put(9, account);
        UserBean user = new UserBean();
        user.setUid(9);
        AccountLiveData.getInstance().update(user);
        // These coordinates are the ones the last assertion expects to find cached as the user's
        // location.
        System.setProperty("stub.location.lat", "39.1");
        System.setProperty("stub.location.lng", "117.2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE);
        Page mine = new Page();
        MainActivity activity = launch(new Page(), mine);
        ViewPager pager = activity.findViewById(R.id.mainViewPager);
        BottomNavigationView navigation = activity.findViewById(R.id.mainNavigationView);
        assertEquals(2, pager.getAdapter().getCount());
        // The first select switches the pager to index 1; the second one selects the tab that is
        // already current, which is the re-tap.
        navigation.setSelectedItemId(R.id.mine);
        assertEquals(1, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.mine);
        assertTrue(mine.atTop);

        // The badge is found by the bnv_badge tag. It appears asynchronously once the upgrade
        // check returns.
        Idle.until(() -> navigation.findViewWithTag("bnv_badge") != null);
        Idle.until(() -> "新名字".equals(AccountLiveData.getInstance().getValue().getUserName()));
        Idle.until(() -> !server.app.events.isEmpty());
        assertEquals("loading_adv", server.app.events.get(0).getString("location"));
        // A delta of 0 requires exactly 39.1, the latitude set above.
        assertEquals(39.1, CacheManager.getUserLocation()[0], 0);
    }

    /** Without doubles the pages are the modules' own: the feed, then Mine. */
    @Test
    public void pagesAreTheFeedAndMine() {
        UserBean user = new UserBean();
        // A false remind status keeps the badge off, and nothing is registered, so the adapter
        // holds the modules' own fragments.
        user.setProfitRemindStatus(false);
        AccountLiveData.getInstance().setValue(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.mainViewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof SNSFragment);
        assertTrue(adapter.getItem(1) instanceof MineFragment);
        // The controller is kept only so the activity can be destroyed at the end of the test.
        controller.destroy();
    }

    /** The Mine badge goes when nothing calls for it and comes back when something does again. */
    @Test
    public void badgeComesBack() {
        BottomNavigationView navigation = launch(new Page(), new Page()).findViewById(R.id.mainNavigationView);
        // Running true, false, true checks that the badge is added, then removed, then added
        // again. With setUp's resets, the remind status is the only thing driving it.
        for (boolean remind : new boolean[]{true, false, true}) {
            UserBean user = new UserBean();
            user.setProfitRemindStatus(remind);
            AccountLiveData.getInstance().setValue(user);
            assertEquals(remind, navigation.findViewWithTag("bnv_badge") != null);
        }
    }
}
