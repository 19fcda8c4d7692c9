// Stand-in for com.billy.cc.core.component.CC: routes a call by component name and action to the
// component registered under that name; call() waits for the result, the async call posts it.
package com.billy.cc.core.component;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final long TIMEOUT_SECONDS = 30;

    private final String componentName;
    private final String callId = "cc-" + IDS.incrementAndGet();
    private final Map<String, Object> params = new HashMap<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private String actionName;
    private IComponentCallback callback;
    private volatile CCResult result;

    private CC(String componentName) {
        this.componentName = componentName;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    public String getCallId() {
        return callId;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public CCResult call() {
        start();
        try {
            // Waits a fixed 30 seconds here; real CC lets the caller set the timeout on the
            // builder.
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                sendCCResult(callId, CCResult.error("timeout"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            sendCCResult(callId, CCResult.error("interrupted"));
        }
        return result;
    }

    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        start();
        return callId;
    }

    private void start() {
        RUNNING.put(callId, this);
        // Finds only components passed to registerComponent, unlike real CC, which also registers
        // them at build time.
        IComponent component = componentName == null ? null : COMPONENTS.get(componentName);
        if (component == null) {
            sendCCResult(callId, CCResult.error("no component named " + componentName));
            return;
        }
        boolean later = false;
        try {
            later = component.onCall(this);
        } catch (RuntimeException e) {
            Log.e("CC", componentName + "/" + actionName, e);
            sendCCResult(callId, CCResult.error(e.toString()));
        }
        if (!later) {
            sendCCResult(callId, CCResult.error(componentName + " sent no result for " + actionName));
        }
    }

    /** Completes the call; a call that already has its result ignores later ones. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : RUNNING.remove(callId);
        if (cc == null) {
            return;
        }
        cc.result = result;
        cc.done.countDown();
        if (cc.callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> cc.callback.onResult(cc, result));
        }
    }

    public static class Builder {
        private final CC cc;

        Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder addParams(Map<String, ?> params) {
            cc.params.putAll(params);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
