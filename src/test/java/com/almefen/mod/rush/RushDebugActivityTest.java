/*
 * Starts RushDebugActivity under Robolectric and checks that its content frame holds the rush
 * layout, whose first child is a text view reading rush.
 */
package com.almefen.mod.rush;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RushDebugActivityTest {

    @Test
    public void showsTheRushLayout() {
        RushDebugActivity activity = Robolectric.setupActivity(RushDebugActivity.class);
        ViewGroup content = activity.findViewById(com.almefen.base.R.id.contentView);
        ViewGroup rush = (ViewGroup) content.getChildAt(0);
        assertEquals("rush", ((TextView) rush.getChildAt(0)).getText().toString());
    }
}
