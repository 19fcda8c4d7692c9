/*
 * Gives CC components a shared way to answer a call by opening an Activity and reporting success
 * at once. Extra params are merged into the call's own parameter map, so they travel with it. The
 * clear-task variant builds its own Intent from that map instead of going through CCUtil.
 */
package com.almefen.base;

import android.app.Activity;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.billy.cc.core.component.IComponent;

import java.io.Serializable;
import java.util.Map;

/**
 * 组件基类：打开页面并返回结果
 */
public abstract class BaseComponent implements IComponent {

    protected void navigate(CC cc, Class<? extends Activity> clazz) {
        navigate(cc, clazz, null);
    }

    /**
     * params 随 CC 的参数一起放进页面的 Intent
     */
    protected void navigate(CC cc, Class<? extends Activity> clazz, Map<String, ?> params) {
        if (params != null) {
            cc.getParams().putAll(params);
        }
        CCUtil.navigateTo(cc, clazz);
        // Success is sent as soon as the page is started, not when it closes, so the caller learns
        // nothing about what the user did there.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }

    /**
     * clearTask 为 true 时清空任务栈再打开（如退出登录后回到登录页）
     */
    protected void navigate(CC cc, Class<? extends Activity> clazz, Map<String, ?> params, boolean clearTask) {
        if (!clearTask) {
            navigate(cc, clazz, params);
            return;
        }
        if (params != null) {
            cc.getParams().putAll(params);
        }
        Intent intent = new Intent(BaseApplication.getContext(), clazz)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every parameter value must be Serializable or null; any other value makes this cast
        // throw ClassCastException.
        for (Map.Entry<String, Object> param : cc.getParams().entrySet()) {
            intent.putExtra(param.getKey(), (Serializable) param.getValue());
        }
        BaseApplication.getContext().startActivity(intent);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }
}
