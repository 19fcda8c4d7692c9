// Stand-in for com.billy.cc.core.component.CCUtil: starts an activity with the call's params as
// extras and reads them back.
package com.billy.cc.core.component;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class CCUtil {

    public static void navigateTo(CC cc, Class<? extends Activity> clazz) {
        // Starts from the application as a new task, unlike the real CCUtil, which starts from the
        // call's context.
        Context context = ActivityThread.currentApplication();
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> param : cc.getParams().entrySet()) {
            Object value = param.getValue();
            if (value instanceof Parcelable) {
                extras.putParcelable(param.getKey(), (Parcelable) value);
            } else if (value == null || value instanceof Serializable) {
                extras.putSerializable(param.getKey(), (Serializable) value);
            } else {
                throw new IllegalArgumentException(param.getKey() + " is neither Serializable nor Parcelable");
            }
        }
        context.startActivity(new Intent(context, clazz).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @SuppressWarnings("unchecked")
    public static <T> T getNavigateParam(Activity activity, String key, T defaultValue) {
        Bundle extras = activity.getIntent().getExtras();
        return extras != null && extras.containsKey(key) ? (T) extras.get(key) : defaultValue;
    }
}
