/*
 * Base type for actions in the CC component framework: each subclass gives an action name and
 * handles calls in onActionCall, and navigate opens an Activity then reports success for that call
 * id.
 */
package com.almefen.base.common;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;

/**
 * 用于CC框架, 组件化封装服务
 */
@Deprecated
public abstract class ActionProcessor {

    public abstract String getActionName();

    /**
     * 执行页面跳转
     */
    public void navigate(CC cc, Class<? extends Activity> clazz) {
        CCUtil.navigateTo(cc, clazz);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }


    /**
     * 响应跳转事件
     */
    public abstract boolean onActionCall(CC cc);

}
