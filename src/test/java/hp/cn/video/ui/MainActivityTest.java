package hp.cn.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hp.cn.video.utils.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ViewGroup buttons(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensTheDubScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(new File(Config.IMG_STICKER_DIR).isDirectory());

        buttons(activity).getChildAt(1).performClick();
        assertEquals(VideoDubActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensNothingWithoutPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        buttons(activity).getChildAt(0).performClick();
        assertEquals("请开启相关权限 !!!", ShadowToast.getTextOfLatestToast());
        // only the permission request is started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
