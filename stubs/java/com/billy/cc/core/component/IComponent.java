// Stand-in for com.billy.cc.core.component.IComponent: a component reached by name; onCall returns
// true when it sends the result later with CC.sendCCResult.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
