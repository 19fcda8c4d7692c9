/*
 * Static wrappers around the Mob SDK for one-tap phone verification through SecVerify, WeChat
 * sharing through ShareSDK, and WeChat login. Each entry point registers an SDK callback that
 * turns the SDK's outcome into a ResultBack call. Verification results are packed into VerifyBean,
 * and share or login results into BaseResponse. init stores the context inside MobSDK, and
 * oneKeyShare reads it back from there. The class keeps no state of its own; every call builds
 * fresh callbacks.
 */
package com.almefen.base.third.mob;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.almefen.base.BaseResponse;
import com.almefen.base.common.bean.ShareBean;
import com.almefen.base.utils.ZDialogHelper;
import com.almefen.base.utils.json.JSONHelper;
import com.almefen.base.utils.log.ZLog;
import com.dalmevik.fast.net.ResultBack;
import com.mob.MobSDK;
import com.mob.secverify.GetTokenCallback;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

import java.util.HashMap;

/**
 * 描述：Mob帮助类
 */
public class MobHelper {

    /**
     * oneKeyShare later shows its menu with MobSDK.getContext(), so this must run before it.
     */
    public static void init(Context context) {
        MobSDK.init(context);
    }

    /**
     * Always reports the privacy grant as accepted (true) and passes no callback, so the SDK's
     * reply to this report is never observed.
     */
    public static void submitPolicyGrantResult(Context context) {
        MobSDK.submitPolicyGrantResult(true, null);
    }


    public static void preVerify(ResultBack<VerifyBean> resultBack) {
        // When one-tap login is unsupported the method returns without calling resultBack at all,
        // so a caller must not wait on it for a result.
        if (!SecVerify.isVerifySupport()) {
            return;
        }
        Log.i("Mob-SecVerify", "preVerify: 支持一键登录");
        SecVerify.preVerify(new PreVerifyCallback() {

            @Override
            public void onFailure(VerifyException e) {
                ZLog.e("预登录失败", JSONHelper.toJSONString(e));
                if (resultBack != null) {
                    // The exception's message and cause are joined by a semicolon; with message
                    // "timeout" and no cause this yields "timeout;null", since concatenation
                    // prints null as "null".
                    resultBack.onFailure(e.getCode(), e.getMessage() + ";" + e.getCause());
                }
            }

            @Override
            public void onComplete(Void data) {
                ZLog.i("预登录成功");
                if (resultBack != null) {
                    // An exception thrown by the caller's onSuccess is only printed; it neither
                    // reaches onFailure nor escapes into the SDK callback.
                    try {
                        resultBack.onSuccess(new VerifyBean());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void verify(ResultBack<VerifyBean> resultBack) {

        SecVerify.verify(new VerifyCallback() {
            // Cancellation and switching to another login method end in empty handlers, so in
            // these two cases resultBack gets no call.
            @Override
            public void onUserCanceled() {
            }

            @Override
            public void onOtherLogin() {
            }

            @Override
            public void onComplete(VerifyResult data) {
                if (resultBack != null) {
                    try {
                        resultBack.onSuccess(new VerifyBean(data.getOpToken(), data.getToken(), data.getOperator()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if (resultBack != null) {
                    resultBack.onFailure(e.getCode(), e.getMessage() + ";" + e.getCause());
                }
            }
        });
    }

    /**
     * Like verify, but every page event first logs its code and message and dismisses the dialog
     * held by ZDialogHelper; the token outcome reaches resultBack as in verify.
     */
    public static void verifyWithPageCallback(ResultBack<VerifyBean> resultBack) {
        SecVerify.verify((index, msg) -> {
            // "%1s" sets a minimum width of one and is not a position index, so index 0 with msg
            // "ok" logs "code=0, msg=ok".
            ZLog.i("ZMob", String.format("code=%1s, msg=%2s", index, msg));
            ZDialogHelper.with().dismiss();
        }, new GetTokenCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                if (resultBack != null) {
                    try {
                        resultBack.onSuccess(new VerifyBean(data.getOpToken(), data.getToken(), data.getOperator()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if (resultBack != null) {
                    resultBack.onFailure(e.getCode(), e.getMessage() + ";" + e.getCause());
                }
            }
        });
    }


    /**
     * 分享到微信会话
     */
    public static void shareToWeChat(ShareBean bean, ResultBack<BaseResponse<String>> resultBack) {
        share(Wechat.NAME, bean, resultBack);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareToMoments(ShareBean bean, ResultBack<BaseResponse<String>> resultBack) {
        share(WechatMoments.NAME, bean, resultBack);
    }

    public static void share(String platName, ShareBean bean, ResultBack<BaseResponse<String>> resultBack) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        // Sends the bitmap itself, whereas oneKeyShare passes bean.getImgUrl().
        sp.setImageData(bean.getBitmap());
        sp.setTitle(bean.getTitle());
        // The suffix is added with "&", so the link must already carry a query: "?id=7" becomes
        // "?id=7&shareType=timeline" for moments and "?id=7&shareType=appMessage" for any other
        // platform, and a null link becomes "null&shareType=...".
        if (WechatMoments.NAME.equals(platName)) {
            sp.setUrl(bean.getLink() + "&shareType=timeline");
        } else {
            sp.setUrl(bean.getLink() + "&shareType=appMessage");
        }
        sp.setText(bean.getDesc());
        final Platform platform = ShareSDK.getPlatform(platName);
        platform.setPlatformActionListener(getCallback(resultBack));
        platform.share(sp);
    }

    /**
     * Passes the link unchanged, without a shareType suffix, and opens the SDK's share menu on the
     * context stored by init.
     */
    public static void oneKeyShare(ShareBean bean, ResultBack<BaseResponse<String>> resultBack) {
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(bean.getTitle());
        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getImgUrl());
        oks.setUrl(bean.getLink());
        oks.setCallback(MobHelper.getCallback(resultBack));
        oks.show(MobSDK.getContext());
    }

    /**
     * resultBack is used here without a null check, so callers of the share methods must pass a
     * non-null one.
     */
    private static PlatformActionListener getCallback(ResultBack<BaseResponse<String>> resultBack) {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                try {
                    resultBack.onSuccess(new BaseResponse<>(1, "分享成功", ""));
                } catch (Exception e) {
                    resultBack.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                resultBack.onFailure(i, throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                try {
                    // A cancel is reported through onSuccess: action code 1 becomes -1, so a
                    // cancel never carries the success code 1, and any other code passes through
                    // unchanged (9 stays 9).
                    resultBack.onSuccess(new BaseResponse<>(i == 1 ? -1 : i, "分享取消", ""));
                } catch (Exception e) {
                    resultBack.onFailure(-1, e.getMessage());
                }
            }
        };
    }

    /**
     * 微信第三方登录
     * @param resultBack 回调
     */
    public static void thirdLogin(ResultBack<BaseResponse<WxBean>> resultBack) {
        Platform pf = ShareSDK.getPlatform(Wechat.NAME);
        // Clears any stored WeChat authorization before the new request.
        pf.removeAccount(true);
        pf.SSOSetting(false);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 登录成功，得到用户资料
                try {
                    // The user map becomes a WxBean by writing it to JSON and parsing that text
                    // back, so only keys matching WxBean's properties are filled; a parse
                    // exception goes to onFailure(-1, ...).
                    resultBack.onSuccess(new BaseResponse<>(1, "登录成功", JSONHelper.parseObject(JSONHelper.toJSONString(hashMap), WxBean.class)));
                } catch (Exception e) {
                    resultBack.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                resultBack.onFailure(i, throwable.getMessage());
            }


            @Override
            public void onCancel(Platform platform, int i) {
                try {
                    resultBack.onSuccess(new BaseResponse<>(i == 1 ? -1 : i, "登录取消", null));
                } catch (Exception e) {
                    resultBack.onFailure(-1, e.getMessage());
                }
            }
        });

        // Starts authorization and the user fetch; results arrive only through the listener set
        // above, which is why that listener is attached first.
        pf.showUser(null);
    }
}
