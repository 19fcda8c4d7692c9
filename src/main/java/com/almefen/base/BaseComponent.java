package com.almefen.base;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.billy.cc.core.component.IComponent;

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
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }
}
