// Stand-in for com.mob.secverify.ui.AgreementPage: opens the agreement link (extra
// "extra_agreement_url") with ACTION_VIEW.
package com.mob.secverify.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AgreementPage {

    public void show(Context context, Intent intent) {
        String url = intent.getStringExtra("extra_agreement_url");
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
