/*
 * Base activity that gives each subclass a composite of Rx subscriptions, an ApiWrapper and a
 * context reference, all created in onCreate. Subscriptions registered through addSubscription are
 * cancelled together when the activity is destroyed.
 */
package hp.cn.video.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import hp.cn.video.lfasr.ApiWrapper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Class describe:基类 可以用来封装主题和共同的方法
 */

public class BaseActivity extends AppCompatActivity {

    protected CompositeSubscription subscription;
    protected ApiWrapper mApiWrapper;
    public Context mContext;
    private InputMethodManager keyboardmanager;

    /**
     * Null subscriptions are ignored. Calling this before onCreate fails, because the composite
     * does not exist yet.
     */
    public void addSubscription(Subscription s) {
        if (s == null) {
            return;
        }
        this.subscription.add(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscription = new CompositeSubscription();
        mApiWrapper = new ApiWrapper();
        mContext = BaseActivity.this;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops the Rx work still pending from delivering results to an
        // activity that is being torn down.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
