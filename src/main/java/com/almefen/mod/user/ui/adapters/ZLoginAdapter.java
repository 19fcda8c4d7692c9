/*
 * Replaces the SecVerify one-key login page's title and body with a custom layout, driven by the
 * SDK's LoginAdapter callbacks. onCreate caches the SDK's activity and views and makes the status
 * bar transparent. It then hides the SDK title and body and adds the custom layout to the SDK
 * container, and initOwnView wires that layout's phone number, carrier line, agreement text and
 * buttons. The custom login button works by ticking the SDK's agreement checkbox and clicking the
 * SDK's login button. Agreement text is a spannable whose links open AgreementPage through
 * gotoAgreementPage, and a static builder makes the user and privacy links from a string resource
 * for any context.
 */
package com.almefen.mod.user.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.almefen.base.kotlin.extensions.ZViewExtKt;
import com.almefen.base.utils.OperatorUtils;
import com.almefen.mod.user.R;
import com.mob.MobSDK;
import com.mob.secverify.SecVerify;
import com.mob.secverify.ui.AgreementPage;
import com.mob.secverify.ui.component.LoginAdapter;

/**
 * 功能描述：自定义一键登录界面
 */

public class ZLoginAdapter extends LoginAdapter {

    /**
     * SDK-owned views and the host activity, cached by init from LoginAdapter getters; every other
     * method reads these, so init must run before any of them.
     */
    private LinearLayout vgContainer;
    private Activity activity;
    /**
     * Root of the inflated custom layout; initOwnView looks up every custom view inside it, so it
     * must be assigned before that call.
     */
    private View contentView;
    private RelativeLayout rlTitle;
    private ViewGroup vgBody;
    private Button btnLogin;
    private TextView tvSecurityPhone;
    private CheckBox cbAgreement;
    private String operator;
    private TextView tvOwnPhone;
    private TextView tvAgreement;
    private TextView telOpTv;
    private Button otherWayBtn;

    /**
     * Carrier agreement link, written by buildSpanString for operator types 1 to 3 and read only
     * when the carrier span is tapped; on a fresh adapter it starts null, and gotoAgreementPage
     * then returns without opening anything.
     */
    private String url;

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: init fills the fields that setImmTheme and requestOrientation use, and
        // the custom layout must already be in the container before initOwnView searches it.
        init();
        setImmTheme();
        requestOrientation();

        /*将授权页的导航栏隐藏掉，移除bodyView区域*/
        vgBody.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);

        // Inflated with a null parent, so the MATCH_PARENT params passed to addView decide its
        // size inside the container.
        contentView = View.inflate(activity, R.layout.user_activity_login_onekey, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        /*再将自定义View加载至授权页，使用LinearLayout作为容器*/
        vgContainer.addView(contentView, lp);

        initOwnView();
    }

    private void initOwnView() {
        tvOwnPhone = contentView.findViewById(R.id.phoneNumTv);
        // Shows the SDK's phone text in the custom layout; onResume copies it again.
        tvOwnPhone.setText(tvSecurityPhone.getText());
        tvAgreement = contentView.findViewById(R.id.agreementTv);
        SpannableString spannableString = buildSpanString();
        tvAgreement.setText(spannableString);
        // A transparent highlight stops a colored background from flashing over a link when it is
        // tapped, and LinkMovementMethod is what delivers taps to the ClickableSpans.
        tvAgreement.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        telOpTv = contentView.findViewById(R.id.telOpTv);
        String telOp;
        // Types 1 to 3 each get a carrier name; any other value leaves telOp empty, which hides
        // the line instead of showing the sentence with a blank name.
        switch (OperatorUtils.getCellularOperatorType()) {
            case 1:
                telOp = "移动";
                break;
            case 2:
                telOp = "联通";
                break;
            case 3:
                telOp = "电信";
                break;
            default:
                telOp = "";
                break;
        }

        if (TextUtils.isEmpty(telOp)) {
            telOpTv.setVisibility(View.GONE);
        } else {
            telOpTv.setText(String.format("中国%s提供认证服务", telOp));
            telOpTv.setVisibility(View.VISIBLE);
        }

        otherWayBtn = contentView.findViewById(R.id.otherWayBtn);
        // Both this button and the close button finish the host activity and the SDK auth page;
        // the lambda returns null because the Kotlin extension expects a Unit-returning function.
        ZViewExtKt.clickWithTrigger(otherWayBtn, 1000L, v -> {
            activity.finish();
            SecVerify.finishOAuthPage();
            return null;
        });
        contentView.findViewById(R.id.closeBtn).setOnClickListener(v -> {
            activity.finish();
            SecVerify.finishOAuthPage();
        });
        contentView.findViewById(R.id.oneKeyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drives the SDK's hidden controls in this order, so the SDK checkbox is always
                // checked when its login button fires.
                cbAgreement.setChecked(true);
                btnLogin.performClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guard skips the copy if initOwnView has not yet assigned tvOwnPhone; otherwise the
        // number is refreshed from the SDK view on every resume.
        if (tvOwnPhone != null) {
            tvOwnPhone.setText(tvSecurityPhone.getText());
        }
    }

    private void init() {
        vgBody = getBodyView();
        // The cast requires the SDK container to be a LinearLayout, matching the LinearLayout
        // params onCreate uses; any other container type throws ClassCastException here.
        vgContainer = (LinearLayout) getContainerView();
        activity = getActivity();

        rlTitle = getTitlelayout();

        btnLogin = getLoginBtn();
        tvSecurityPhone = getSecurityPhoneText();
        cbAgreement = getAgreementCheckbox();
        operator = getOperatorName();
    }

    /**
     * SENSOR lets the page rotate with the device regardless of the orientation the activity was
     * started with.
     */
    private void requestOrientation() {
        /*授权页方向跟随传感器*/
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void setImmTheme() {
        /*写入透明状态栏和透明导航栏相关代码*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content out behind the status bar; clearing the translucent flag and adding
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed for setStatusBarColor to take
            // effect.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置全透状态栏
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces the flags set above rather than adding to them, so on API 23
                // and up LAYOUT_STABLE is not kept and LIGHT_STATUS_BAR is added.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态字体为深色
            }
        }

        /*对于非自定义导航栏授权页来说，还需要处理异形屏情况下的状态栏白块处理*/
        vgContainer.setFitsSystemWindows(true);
        // fitsSystemWindows pads the container by the system bar insets so the custom layout
        // starts below the status bar the window draws under; on API 28 and up, short-edges mode
        // also lets the window extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 封装一个协议的方法，添加隐私条款的链接和特殊文本颜色
     */
    private SpannableString buildSpanString() {

        // An unknown operator leaves operatorRule empty and url unchanged.
        String operatorRule = "";
        if (OperatorUtils.getCellularOperatorType() == 1) {
            url = "https://wap.cmpassport.com/resources/html/contract.html";
            operatorRule = " 中国移动认证服务条款 ";
        } else if (OperatorUtils.getCellularOperatorType() == 2) {
            url = "https://ms.zzx9.cn/html/oauth/protocol2.html";
            operatorRule = " 中国联通认证服务条款 ";
        } else if (OperatorUtils.getCellularOperatorType() == 3) {
            url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            operatorRule = " 中国电信认证服务条款 ";
        }

        String preStr = "登录即同意";
        String colorStr = "#728AB7";
        String consent = "和";
        String other = "以及";
        String userAgreement = " 用户协议 ";
        String privacyPolicy = " 隐私政策 ";

        // Example with a 12-character carrier label (10 characters plus padding spaces): label at
        // 5 to 17, user agreement at 19 to 25, privacy policy at 26 to 32, total length 32. With
        // an empty label the two links sit at 7 to 13 and 14 to 20.
        String content = preStr + operatorRule + other + userAgreement + consent + privacyPolicy;

        int gray = MobSDK.getContext().getResources().getColor(R.color.gray);
        int color = Color.parseColor(colorStr);
        SpannableString spannableString = new SpannableString(content);
        // With an empty label indexOf returns 0, so the carrier clickable and color spans below
        // cover zero characters.
        int indexOperatorRule = content.indexOf(operatorRule);

        ForegroundColorSpan gSpan = new ForegroundColorSpan(gray);
        // The whole text is gray first; the link-colored spans set afterwards cover their own
        // ranges and show over it.
        spannableString.setSpan(gSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan checkOperatorRule = new ClickableSpan() {
            // Overriding updateDrawState without calling super drops ClickableSpan's default link
            // color and underline; only the underline is turned off here, and the color comes from
            // the ForegroundColorSpan.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Reads the url field at tap time and passes an empty title, so no privacy extra
                // is sent for the carrier page.
                gotoAgreementPage(url, "");
            }
        };
        spannableString.setSpan(checkOperatorRule, indexOperatorRule, indexOperatorRule + operatorRule.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan operatorRuleSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(operatorRuleSpan, indexOperatorRule, indexOperatorRule + operatorRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The padded labels are constants, so this check and the one below always pass.
        if (!TextUtils.isEmpty(userAgreement)) {
            int indexUserRule = content.indexOf(userAgreement);
            ClickableSpan checkUserRule = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The title passed on is the label without its padding spaces.
                    gotoAgreementPage("https://bbs.appforum.example/zstj/v2.3/index.php?c=Html&m=userAgreement", userAgreement.trim());
                }
            };
            spannableString.setSpan(checkUserRule, indexUserRule, indexUserRule + userAgreement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan uRuleSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(uRuleSpan, indexUserRule, indexUserRule + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(privacyPolicy)) {
            // Each label occurs once in content, so lastIndexOf finds the same position indexOf
            // would.
            int indexPrivacyRule = content.lastIndexOf(privacyPolicy);
            ClickableSpan checkPrivacyRule = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    gotoAgreementPage("https://bbs.appforum.example/zstj/v2.3/index.php?c=Html&m=privacyPolicy", privacyPolicy.trim());
                }
            };
            spannableString.setSpan(checkPrivacyRule, indexPrivacyRule, indexPrivacyRule + privacyPolicy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan pSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(pSpan, indexPrivacyRule, indexPrivacyRule + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Static variant with no carrier link: the base color comes from the caller's color resource
     * and the text from a format resource filled with the two padded labels. The formatted text
     * must contain both labels, or the index lookup returns -1 and setSpan throws.
     */
    public static SpannableString buildAgreementSpan(Context context, @ColorRes int stringColor) {
        String userAgreement = " 用户协议 ";
        String privacyPolicy = " 隐私政策 ";

        String content = String.format(context.getResources().getString(R.string.user_login_rules_formatter), userAgreement, privacyPolicy);

        int gray = context.getResources().getColor(stringColor);
        int color = Color.parseColor("#728AB7");
        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan gSpan = new ForegroundColorSpan(gray);
        spannableString.setSpan(gSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(userAgreement)) {
            int indexUserRule = content.indexOf(userAgreement);
            ClickableSpan checkUserRule = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    gotoAgreementPage("https://bbs.appforum.example/zstj/v2.3/index.php?c=Html&m=userAgreement", userAgreement.trim());
                }
            };
            spannableString.setSpan(checkUserRule, indexUserRule, indexUserRule + userAgreement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan uRuleSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(uRuleSpan, indexUserRule, indexUserRule + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(privacyPolicy)) {
            int indexPrivacyRule = content.lastIndexOf(privacyPolicy);
            ClickableSpan checkPrivacyRule = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    gotoAgreementPage("https://bbs.appforum.example/zstj/v2.3/index.php?c=Html&m=privacyPolicy", privacyPolicy.trim());
                }
            };
            spannableString.setSpan(checkPrivacyRule, indexPrivacyRule, indexPrivacyRule + privacyPolicy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan pSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(pSpan, indexPrivacyRule, indexPrivacyRule + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static void gotoAgreementPage(String url, String privacy) {
        // A null or empty url opens nothing; this is what happens for the carrier link when no
        // operator type matched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AgreementPage agreementPage = new AgreementPage();
        Intent intent = new Intent();
        // The page gets the url under extra_agreement_url and, only when a non-empty title is
        // given, the title under privacy.
        intent.putExtra("extra_agreement_url", url);
        if (!TextUtils.isEmpty(privacy)) {
            intent.putExtra("privacy", privacy);
        }
        // Shown with the SDK's context, not the context passed to buildAgreementSpan.
        agreementPage.show(MobSDK.getContext(), intent);
    }

}
