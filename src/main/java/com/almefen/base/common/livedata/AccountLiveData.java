/*
 * Holds the signed-in account as one process-wide LiveData instance and wraps the account-related
 * server calls. update and postUpdate publish a UserBean through setValue or postValue, write it
 * to the user table (replacing any row with the same key) and save its uid under last_login_user
 * in the cache. syncUserInfo runs inside a network callback and uses postUpdate. Every request
 * method builds its parameters with builder(), adding a controller c and a method m, and passes
 * them to the inherited request or upload helpers, with a response type where one is given. Some
 * calls take the uid as an argument; others read uid and salf from the current value and skip, log
 * or send 0 when no user is set.
 */
package com.almefen.base.common.livedata;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.TypeReference;
import com.almefen.base.BaseResponse;
import com.almefen.base.common.bean.BindInviteFriendBean;
import com.almefen.base.common.bean.LimitBean;
import com.almefen.base.common.bean.MyInviteBean;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.bean.UserRightsBean;
import com.almefen.base.common.bean.UserTodayInfo;
import com.almefen.base.common.db.CacheManager;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.third.mob.VerifyBean;
import com.almefen.base.third.mob.WxBean;
import com.almefen.base.utils.ToastHelper;
import com.almefen.base.utils.json.JSONHelper;
import com.almefen.base.utils.log.ZLog;
import com.dalmevik.fast.net.ResultBack;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;
import java.util.Map;

@SuppressWarnings("unused")
public class AccountLiveData extends BaseLiveData<UserBean> {

    /**
     * Private; the single instance comes from Holder.
     */
    private AccountLiveData() {

    }

    /**
     * Both update methods synchronize on this instance, so two updates cannot interleave their
     * publish, store and save steps.
     */
    public synchronized void update(UserBean userBean) {
        setValue(userBean);
        DBManager.appDatabase().userDao().insert(userBean);
        CacheManager.save("last_login_user", userBean.getUid());
    }

    public synchronized void postUpdate(UserBean userBean) {
        postValue(userBean);
        DBManager.appDatabase().userDao().insert(userBean);
        CacheManager.save("last_login_user", userBean.getUid());
    }

    public static AccountLiveData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Passes the caller's lifecycle provider and no explicit response type, unlike the Credit and
     * Forum fetches below.
     */
    public void getUserInfo(Context context, int uid, LifecycleProvider<?> lifecycle, ResultBack<BaseResponse<UserBean>> resultBack) {
        request(context,
                builder()
                        .add("uid", String.valueOf(uid))
                        .add("c", "User")
                        .add("m", "getInfo")
                        .getParams(),
                lifecycle, resultBack);
    }

    /**
     * Refreshes the current account from the server and does nothing when no user is set. A
     * success that carries data goes through postUpdate, which also rewrites the stored row and
     * last_login_user. A success without data changes nothing. An unsuccessful response is routed
     * into onFailure, so both failure paths log the same way.
     */
    public void syncUserInfo(final Context context) {
        if (getValue() == null) {
            return;
        }
        getUserInfo(context, getValue().getUid(), null, new ResultBack<BaseResponse<UserBean>>() {
            @Override
            public void onSuccess(BaseResponse<UserBean> response) throws Exception {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        postUpdate(response.getData());
                    }

                    // Logs UID 0 when the response carried no data.
                    ZLog.i("用户信息同步成功，UID=" + (response.getData() == null ? 0 : response.getData().getUid()));
                } else {
                    onFailure(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ZLog.e(String.format("code=%1s, error=%2s", code, error));
            }
        });
    }

    /**
     * Does nothing without a current user. Otherwise it issues both requests without chaining
     * them, so neither waits for the other and a failure in one leaves the other unaffected.
     */
    public void syncTodayInfo(Context context) {
        if (getValue() == null) {
            return;
        }
        getTodayInfo(context, getValue().getUid(),   new ResultBack<BaseResponse<UserTodayInfo>>() {
            @Override
            public void onSuccess(BaseResponse<UserTodayInfo> response) throws Exception {
                if (response.isSuccess()) {
                    ZLog.i("今日收益同步完成");
                    // Posts getData() as it is, so a successful response without data sets the
                    // shared value to null, unlike syncUserInfo.
                    TodayInfoLiveData.Companion.get().postValue(response.getData());
                } else {
                    onFailure(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ZLog.e("今日收益同步失败：code=" + code + ", error=" + error);
            }
        });

        getTodayLimit(context, getValue().getUid(),   new ResultBack<BaseResponse<LimitBean>>() {
            @Override
            public void onSuccess(BaseResponse<LimitBean> response) throws Exception {
                if (response.isSuccess()) {
                    ZLog.i("今日发帖同步完成");
                    UpperLimitLiveData.Companion.getInstance().postValue(response.getData());
                } else {
                    onFailure(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ZLog.e("今日发帖同步失败：code=" + code + ", error=" + error);
            }
        });
    }

    //今日收益
    public void getTodayInfo(Context context, int uid, ResultBack<BaseResponse<UserTodayInfo>> resultBack) {
        // The anonymous TypeReference subclass keeps the full generic type
        // BaseResponse<UserTodayInfo>, so the response parser receives the nested data type; a
        // plain class literal would lose the type argument.
        request(context,
                builder()
                        .add("uid", "" + uid)
                        .add("c", "Credit")
                        .add("m", "myCurTotal")
                        .getParams(),
                new TypeReference<BaseResponse<UserTodayInfo>>() {
                }.getType(), resultBack);
    }

    //今日发帖上限查询
    public void getTodayLimit(Context context, int uid, ResultBack<BaseResponse<LimitBean>> resultBack) {
        request(context,
                builder()
                        .add("uid", "" + uid)
                        .add("c", "Forum")
                        .add("m", "getThingsNum")
                        .getParams(),
                new TypeReference<BaseResponse<LimitBean>>() {
                }.getType(), resultBack);
    }

    //用户权益
    public void getUserRights(Context context, int uid, ResultBack<BaseResponse<UserRightsBean>> resultBack) {
        request(context,
                builder()
                        .add("uid", "" + uid)
                        .add("c", "User")
                        .add("m", "userRights")
                        .getParams(),
                new TypeReference<BaseResponse<UserRightsBean>>() {
                }.getType(), resultBack);
    }

    //用户邀请信息
    public void getMyInvite(Context context, int uid, String userName, String realAvatar, ResultBack<BaseResponse<MyInviteBean>> resultBack) {
        // userName and realAvatar go out as given, the latter under the key realavatar; uid is the
        // argument, not the current user's uid.
        request(context,
                builder()
                        .add("uid", "" + uid)
                        .add("userName", userName)
                        .add("realavatar", realAvatar)
                        .add("c", "User")
                        .add("m", "myInvite")
                        .getParams(),
                new TypeReference<BaseResponse<MyInviteBean>>() {
                }.getType(), resultBack);
    }

    //绑定邀请信息
    public void bindInviteFriend(Context context, int uid, String inviteCode, ResultBack<BaseResponse<BindInviteFriendBean>> resultBack) {
        // inviteCode is sent as given; the response goes only to resultBack and changes no stored
        // state here.
        request(context,
                builder()
                        .add("uid", "" + uid)
                        .add("inviteCode", inviteCode)
                        .add("c", "User")
                        .add("m", "bindInviteFriend")
                        .getParams(),
                new TypeReference<BaseResponse<BindInviteFriendBean>>() {
                }.getType(), resultBack);
    }

    /**
     * The caller's fields are added first, then c=User and m=update, then uid and salf from the
     * current user when one is set; without a user those two are omitted. Files go through upload
     * under fileKey together with the fields.
     */
    public void updateUser(Context context, Map<String, String> map, String fileKey, File[] files, ResultBack<BaseResponse<UserBean>> resultBack) {
        ParamMap<String> paramMap = builder()
                .addAll(map)
                .add("c", "User")
                .add("m", "update");

        if (getValue() != null) {
            paramMap.add("uid", String.valueOf(getValue().getUid()))
                    .add("salf", getValue().getSalf());
        }

        upload(context, paramMap.getParams(), fileKey, files, new TypeReference<BaseResponse<UserBean>>() {
        }.getType(), resultBack);
    }

    /**
     * Sends the one-key verification token, opToken and operator to the login endpoint with
     * type=local. This method neither publishes nor stores the returned user; the response reaches
     * only callback.
     */
    public void oneKeyLogin(Context context, LifecycleProvider<?> provider, VerifyBean verifyBean, ResultBack<BaseResponse<UserBean>> callback) {
        ParamMap<String> builder = builder()
                .add("type", "local")
                .add("token", verifyBean.getToken())
                .add("opToken", verifyBean.getOpToken())
                .add("operator", verifyBean.getOperator())
                .add("c", "Login")
                .add("m", "login");

        request(context,
                builder.getParams(),
                provider, callback);
    }

    /**
     * Requests a login code for phoneNumber; the response data is typed as a String.
     */
    public void getVerifyCode(Context context, LifecycleProvider<?> provider, String phoneNumber, ResultBack<BaseResponse<String>> callback) {
        request(context,
                builder()
                        .add("mobile", phoneNumber)
                        .add("c", "Login")
                        .add("m", "sendMobileCode")
                        .getParams(),
                provider, new TypeReference<BaseResponse<String>>() {
                }.getType(), callback, false);
    }

    /**
     * Uses the same c=Login, m=login endpoint as oneKeyLogin, but with type=mobile plus the phone
     * and the code; the returned user is likewise not stored here.
     */
    public void loginWithVerifyCode(Context context, LifecycleProvider<?> provider, String phoneNumber, String verifyCode, ResultBack<BaseResponse<UserBean>> callback) {
        ParamMap<String> paramMap = builder()
                .add("c", "Login")
                .add("m", "login")
                .add("type", "mobile")
                .add("mobile", phoneNumber)
                .add("mobileCode", verifyCode);
        request(context, paramMap.getParams(), provider, callback);
    }

    public void bindWeChatInfo(Context context, WxBean wechatInfo, ResultBack<BaseResponse<Object>> callback) {
        // Requires a current user with a uid above 0; otherwise it only logs and never calls
        // callback.
        if (getValue() != null && getValue().getUid() > 0) {
            // The WeChat info is converted to JSON, turned into bytes in the platform default
            // charset, then Base64-encoded with DEFAULT flags, which inserts line breaks into the
            // output. Raw BaseResponse.class is passed instead of a TypeReference.
            request(context,
                    builder()
                            .add("c", "User")
                            .add("m", "wxBind")
                            .add("wxInfo", Base64.encodeToString(JSONHelper.toJSONString(wechatInfo).getBytes(), Base64.DEFAULT))
                            .add("uid", String.valueOf(getValue().getUid()))
                            .add("salf", getValue().getSalf())
                            .getParams(),
                    BaseResponse.class, callback);
        } else {
            ZLog.e("No User.");
        }
    }

    public void withdraw(Context context, String money, LifecycleProvider<?> provider, ResultBack<BaseResponse<Object>> callback) {

        // Without a current user the request still goes out, with uid 0; money is sent as the
        // given string.
        int uid = getValue() != null ? getValue().getUid() : 0;
        request(context,
                builder()
                .add("uid", ""+uid)
                .add("money", money)
                        .add("c", "Credit")
                .add("m", "withdrawal")
                .getParams(),
                provider, new TypeReference<BaseResponse<Object>>() {
                }.getType(), callback, false);
    }

    public void unregister(Context context, LifecycleProvider<?> provider, ResultBack<BaseResponse<UserBean>> callback) {
        // Shows a toast and stops when no user is set; callback is not called in that case. A
        // successful deletion does not clear this LiveData or the stored user here.
        if (getValue() == null) {
            ToastHelper.with(context).show("用户不存在");
            return;
        }
        request(context,
                builder()
                .add("c", "User")
                .add("m", "delete")
                .add("uid", getValue().getUid() + "")
                .getParams(),
                provider,
                callback);
    }

    /**
     * Holder is loaded only when getInstance first reads INSTANCE, so the instance is built lazily
     * and once, by class initialization, without explicit locking.
     */
    private static class Holder {
        public static final AccountLiveData INSTANCE = new AccountLiveData();
    }
}
