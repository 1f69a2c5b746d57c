// Stand-in for UC's game SDK (sign-in and billing). It keeps the registered receivers and answers each
// call by posting its event to their @Subscribe methods on the main looper: init 1, login 4 (with
// a sid it makes), logout 13, exit 15 or 16 (its dialog confirmed or cancelled). It takes no
// payment: a pay with all its parameters is answered unpaid, 8.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final String[] PAY_PARAMS = {"cp_order_id", "order_amount", "notify_url"};
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params, boolean debug) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        initialized = true;
        Log.i(TAG, "initSdk " + params);
        send(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit confirmed");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "exit cancelled");
                    }
                })
                .show();
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : PAY_PARAMS) {
            Object value = params.get(key);
            if (value == null || TextUtils.isEmpty(value.toString())) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        Log.i(TAG, "pay " + params);
        send(8, " (unpaid)");
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void send(final int event, final Object... args) {
        main.post(new Runnable() {
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, Arrays.copyOf(args, method.getParameterTypes().length));
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
