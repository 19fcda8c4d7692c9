package com.almefen.tianjin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.almefen.base.Idle;
import com.almefen.base.RecordingComponent;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.common.livedata.AccountLiveData;
import com.almefen.base.kotlin.extensions.Global;
import com.almefen.base.ui.BaseFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A page of a module not yet in the build. */
    public static class Page extends BaseFragment {
        boolean atTop;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Two pages switched by the bottom bar, re-tap goes to the top, a newer build puts the badge on Mine, the user is synced. */
    @Test
    public void pagesTabsBadgeAndUserSync() throws Exception {
        JSONObject newer = (JSONObject) server.app.builds.get(0).clone();
        newer.put("buildVersion", "2.4.0");
        server.app.builds.add(newer);
        JSONObject account = new JSONObject();
        account.put("uid", 9);
        account.put("userName", "新名字");
        server.users.put(9, account);
        UserBean user = new UserBean();
        user.setUid(9);
        AccountLiveData.getInstance().update(user);
        Global.INSTANCE.setShareEarningRedDotVisible(false);
        Page feed = new Page(), mine = new Page();
        RecordingComponent.register("component_sns", "SNSFragment", feed);
        RecordingComponent.register("component_user", "MineFragment", mine);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mainViewPager);
        BottomNavigationView navigation = activity.findViewById(R.id.mainNavigationView);
        assertEquals(2, pager.getAdapter().getCount());
        navigation.setSelectedItemId(R.id.mine);
        assertEquals(1, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.mine);
        assertTrue(mine.atTop);

        Idle.until(() -> navigation.findViewWithTag("bnv_badge") != null);
        Idle.until(() -> "新名字".equals(AccountLiveData.getInstance().getValue().getUserName()));
    }
}
