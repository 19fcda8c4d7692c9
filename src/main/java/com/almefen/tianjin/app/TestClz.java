/*
 * Builds a local BottomNavigationView and registers a selection listener that reads the item id
 * without using it.
 */
package com.almefen.tianjin.app;

import android.content.Context;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TestClz {

    private void test(Context context){

        BottomNavigationView navigationView = new BottomNavigationView(context);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.getItemId();
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }
}
