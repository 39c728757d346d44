/*
 * Sets up NetCenter against a local Backend and sends three requests through Net, each failing a
 * different way: an error the backend was told to return, a path it does not serve, and a parser
 * that throws. Each NetListener forwards to an OnRequestListener that records its callbacks as
 * strings in events. await runs the main looper until one onComplete arrives and then removes it,
 * so afterwards events holds just the three errors, in order.
 */
package xyz.tortenia.sdk.common.network;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import xyz.tortenia.sdk.common.network.listener.NetListener;
import xyz.tortenia.sdk.common.network.request.BeanRequest;
import xyz.tortenia.sdk.common.sec.Sec;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.config.DebugDeviceConfig;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.network.HOST;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    /**
     * Copy-on-write, so the test can read and remove entries while callbacks add them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Backend backend;
    private Activity activity;
    private PlatformConfig config;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend = Backend.start(activity);
        config = new PlatformConfig(activity, new DebugDeviceConfig(activity));
        DeviceInfo deviceInfo = new DeviceInfo(activity, config.getChannelId());
        NetCenter.getInstance().initialize(activity, new GameInfo(), config, deviceInfo);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void errorsReachOnErrorThenOnComplete() throws Exception {
        String url = HOST.gateway(config, "/service-operate/client/notice");
        // Only the next request is failed, with this code and message.
        backend.failNext(-10002, "图形验证码错误");
        Net.me().execute(new BeanRequest<>(url, netListener(false)));
        await();
        // an unknown path is an HTTP error, a parser exception a local one
        Net.me().execute(new BeanRequest<>(url + "/none", netListener(false)));
        await();
        Net.me().execute(new BeanRequest<>(url, netListener(true)));
        await();
        // The error the backend was told to return keeps its code and message, and comes with
        // isShowMsg true.
        assertEquals("error:true:-10002:图形验证码错误", events.get(0));
        // The unknown path yields a 404, with isShowMsg false.
        assertTrue(events.get(1), events.get(1).startsWith("error:false:404:"));
        // The parser's exception is reported as code -1, also with isShowMsg false.
        assertTrue(events.get(2), events.get(2).startsWith("error:false:-1:"));
    }

    /**
     * Records each callback as a string; for example, onFailed(true, -10002, msg) becomes
     * "error:true:-10002:" followed by the message.
     */
    private <T> OnRequestListener<T> listener() {
        return new OnRequestListener<T>() {
            @Override
            public void onSuccess(T data) {
                events.add("success:" + data);
            }

            @Override
            public void onFailed(boolean isShowMsg, int errorCode, String errorMsg) {
                events.add("error:" + isShowMsg + ":" + errorCode + ":" + errorMsg);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        };
    }

    /**
     * throwing makes onParser fail, which drives the local-error path.
     */
    private NetListener<String> netListener(boolean throwing) {
        OnRequestListener<String> listener = listener();
        return new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                // Takes the request headers from Sec, called with an empty string.
                return Sec.getInstance().getHeader("");
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                if (throwing) throw new IllegalStateException("bad data");
                // Returns the response data as it is, so onSuccess would receive the raw string.
                return data;
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        };
    }

    /** Runs the main looper until onComplete arrived, after the request's one other callback. */
    private void await() throws InterruptedException {
        // A real-time deadline of 10 s; the loop ends sooner once a complete is recorded.
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("complete") && System.currentTimeMillis() < deadline) {
            // The listener's callbacks are awaited by running the main looper on each round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Removing the one complete lets the next await wait for the next request's, and fails if
        // none arrived in time.
        assertTrue(events.toString(), events.remove("complete"));
        // A second complete for the same request fails here.
        assertFalse(events.toString(), events.contains("complete"));
    }
}
