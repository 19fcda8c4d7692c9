// Stand-in for com.billy.cc.core.component.IComponentCallback: receives the result of an async
// call.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
