/*
 * Test component for the CC component bus. register builds one and hands it to CC, and each later
 * call to that name reaches onCall, which records it in calls and sends a success result back at
 * once.
 */
package com.almefen.base;

import com.almefen.base.ui.BaseFragment;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double for a component: registered under its name in place of the module's, it keeps the
 * calls it gets and answers success.
 */
public class RecordingComponent implements IComponent {
    /**
     * Public and filled in call order, so tests can assert how many calls came and what they
     * carried.
     */
    public final List<CC> calls = new ArrayList<>();
    private final String name;
    private final String key;
    private final BaseFragment fragment;

    private RecordingComponent(String name, String key, BaseFragment fragment) {
        this.name = name;
        this.key = key;
        this.fragment = fragment;
    }

    public static RecordingComponent register(String name) {
        return register(name, null, null);
    }

    /** Answers every call with the fragment under key, as getFragment reads it. */
    public static RecordingComponent register(String name, String key, BaseFragment fragment) {
        RecordingComponent component = new RecordingComponent(name, key, fragment);
        CC.registerComponent(component);
        return component;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean onCall(CC cc) {
        calls.add(cc);
        // With no fragment the result is a bare success; otherwise the fragment is sent under key.
        CC.sendCCResult(cc.getCallId(), fragment == null ? CCResult.success() : CCResult.success(key, fragment));
        // The result has already been sent on the line above, so false tells CC not to wait for a
        // later one.
        return false;
    }
}
