/*
 * Supplies "component_user" to the ContainerActivity base through getComponent.
 */
package com.almefen.mod.user.ui.activities;

import com.almefen.base.ui.ContainerActivity;

public class UserContainerActivity extends ContainerActivity {
    @Override
    public String getComponent() {
        return "component_user";
    }
}
