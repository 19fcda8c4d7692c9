/*
 * End-to-end Robolectric tests of message push. StubServer stores posts and replies and keeps a
 * socket per user, while the app opens its socket through BaseApplication.initWebSocket, stores
 * incoming replies in Room and publishes live ones through MessageLiveData. Replies are posted
 * over HTTP as user 2, so they reach user 1 as any reply would, and the tests wait with Idle until
 * Room, the LiveData or the server shows the effect. setUp must run first: it starts the server,
 * empties the database and signs in user 1 with the token the server knows.
 */
package com.almefen.mod.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.almefen.base.BaseApplication;
import com.almefen.base.Idle;
import com.almefen.base.MessageLiveData;
import com.almefen.base.common.MessageHelper;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.common.livedata.AccountLiveData;
import com.almefen.base.kotlin.extensions.CommonExtKt;
import com.dalmevik.fast.im.WsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WsMessageReceiverTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so sockets and stored replies never carry
        // over.
        server = StubServer.start();
        DBManager.appDatabase().clearAllTables();
        for (int uid = 1; uid <= 2; uid++) {
            // Each user gets a salf token, s1 and s2, which the reply form and the signed-in bean
            // send back.
            server.users.put(uid, JSON.parseObject("{uid:" + uid + ",userName:'u" + uid + "',realavatar:'',salf:'s" + uid + "'}"));
        }
        // Post 10 with pid 11 belongs to user 1, so replies to pid 11 are addressed to user 1.
        server.posts.put(10, JSON.parseObject("{tid:10,pid:11,uid:1,message:'我的帖子',address:'小白楼'}"));
        UserBean me = new UserBean();
        me.setUid(1);
        me.setUserName("u1");
        me.setSalf("s1");
        AccountLiveData.getInstance().setValue(me);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** User 2 answers user 1's post, through the stand-in server as user 2's phone would. */
    private void replyAs2(String text) throws Exception {
        FormBody body = new FormBody.Builder().add("c", "Forum").add("m", "insertPost").add("uid", "2")
                .add("salf", "s2").add("pid", "11").add("message", text).build();
        // The response is closed at once; only the server-side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/api.example/app/v2.3/index.php").post(body).build()).execute().close();
    }

    private int stored() {
        // Counts what messageDao().find returns for user 1 with these fixed arguments, which both
        // tests use as the number of stored replies.
        return DBManager.appDatabase().messageDao().find(1, 288746, 0, 20).size();
    }

    /** Offline replies land in Room on open, live ones in Room and MessageLiveData; the list shows all, marks them read and answers one. */
    @Test
    public void messagesAreStoredListedAndAnswered() throws Exception {
        // Sent before the socket opens, so this reply can only reach Room through the fetch done
        // when the connection starts.
        replyAs2("离线的回复");
        BaseApplication.initWebSocket("1", "");
        Idle.until(() -> stored() == 1);
        replyAs2("另一条回复");
        // Both are sent once connected; the wait below ends when index 0 holds the last one sent.
        replyAs2("在线的回复");
        Idle.until(() -> MessageLiveData.Companion.getInstance().getValue() != null
                && "在线的回复".equals(MessageLiveData.Companion.getInstance().getValue().get(0).getMessage()));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Application.VIBRATOR_SERVICE);
        // A live message vibrates the phone for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // One offline and two live replies give 3 rows, all still unread.
        assertEquals(3, stored());
        assertEquals(3, MessageHelper.INSTANCE.getUnreadCount().size());

        // Opens the message list through the component call. Robolectric only records the started
        // intent, so the activity is built from that intent by hand.
        CommonExtKt.onCallMsgContainer("msg_main", "MsgFragment", null, null, null);
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity activity = Robolectric.buildActivity(com.almefen.mod.msg.ui.MsgContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(com.almefen.base.R.id.list_fragment_recycler);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.msg_item_content)).getText().toString());
        }
        // Compared as a set so the row order does not matter; the count then rules out duplicates.
        assertEquals(Set.of("在线的回复", "另一条回复", "离线的回复"), shown);
        assertEquals(3, list.getChildCount());
        // Showing the list marks all three as read.
        assertEquals(0, MessageHelper.INSTANCE.getUnreadCount().size());

        // Answering the first row opens a dialog; idling the looper lets it appear before its
        // input is filled.
        list.getChildAt(0).findViewById(R.id.reply_item_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.almefen.base.R.id.replyInputTv)).setText("谢谢");
        ShadowDialog.getLatestDialog().findViewById(com.almefen.base.R.id.replySendBtn).performClick();
        Idle.until(() -> server.replies.values().stream().anyMatch(r -> "谢谢".equals(r.getString("message"))));
        JSONObject answer = server.replies.values().stream().filter(r -> "谢谢".equals(r.getString("message"))).findFirst().get();
        // The answer goes out from user 1 to user 2, the author of the row.
        assertEquals(1, answer.getIntValue("uid"));
        assertEquals(2, answer.getIntValue("toUid"));

        // A reply that arrives while the list is open is appended as a fourth row and is already
        // counted as read.
        replyAs2("列表开着时的回复");
        Idle.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(0, MessageHelper.INSTANCE.getUnreadCount().size());
    }

    /** When the server closes the socket, the manager reconnects and the reply missed meanwhile is fetched. */
    @Test
    public void reconnectsAfterTheServerClosesAndFetchesWhatWasMissed() throws Exception {
        BaseApplication.initWebSocket("1", "");
        // The server keys open sockets by uid; this waits for user 1's socket.
        Idle.until(() -> server.push.sockets.containsKey(1));
        // A normal close with code 1000, started by the server.
        server.push.sockets.get(1).close(1000, "bye");
        Idle.until(() -> !server.push.sockets.containsKey(1));
        replyAs2("断开时的回复");
        // Nothing is pushed while the socket is down, so the reply is not in Room yet.
        assertEquals(0, stored());
        // Advancing the main looper clock by RECONNECT_DELAY runs the reconnect the manager
        // scheduled after the close.
        ShadowLooper.idleMainLooper(WsManager.RECONNECT_DELAY, TimeUnit.MILLISECONDS);
        // The new connection fetches the missed reply into Room, and user 1's socket is open
        // again.
        Idle.until(() -> stored() == 1);
        assertTrue(server.push.sockets.containsKey(1));
    }
}
