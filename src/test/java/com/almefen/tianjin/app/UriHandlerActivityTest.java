package com.almefen.tianjin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.almefen.base.RecordingComponent;
import com.almefen.mod.sns.ui.SNSContainerActivity;
import com.almefen.mod.sns.ui.SNSListFragment;
import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UriHandlerActivityTest {

    private static RecordingComponent open(String appUrl) {
        RecordingComponent sns = RecordingComponent.register("component_sns");
        launch(appUrl);
        return sns;
    }

    private static void launch(String appUrl) {
        Uri link = Uri.parse("tianjin://link?appurl=" + Uri.encode(appUrl));
        assertTrue(Robolectric.buildActivity(UriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get().isFinishing());
    }

    /** A link of type 3 opens the recommend list in the feed's container, with the link's params. */
    @Test
    public void linkOpensRecommendList() {
        // With type 3 and tid 7, the one recorded call is container with action sns_recommend, and
        // tid arrives as the string "7" in the extra params.
        CC cc = open("https://app.example/share?type=3&tid=7").calls.get(0);
        assertEquals("container", cc.getActionName());
        assertEquals("sns_recommend", cc.getParams().get("param_action"));
        assertEquals("7", ((Map<?, ?>) cc.getParams().get("param_extra_params")).get("tid"));
    }

    /** Without a tid, component_sns itself opens the recommend list with tid 0. */
    @Test
    public void linkWithoutTidOpensRecommendListWithTidZero() {
        // Nothing is registered here, so component_sns itself handles the call and starts
        // SNSContainerActivity.
        launch("https://share.example/open?type=3");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SNSContainerActivity container = Robolectric.buildActivity(SNSContainerActivity.class, next).setup().get();
        SNSListFragment list = (SNSListFragment) container.getSupportFragmentManager().getFragments().get(0);
        // A default of -1 makes sure the 0 read back was actually stored, not just missing.
        assertEquals(0, list.requireArguments().getInt("param1", -1));
    }

    @Test
    public void linkWithoutTypeIsRefused() {
        // A link with no type leads to no call on component_sns.
        assertTrue(open("https://app.example/share?tid=7").calls.isEmpty());
    }
}
