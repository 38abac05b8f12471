/*
 * Stand-in for the WeChat payment service (billing), which can't be had here.
 * It takes the payment request and answers "not paid"; only test code sets it to paid.
 */
package wxpay;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.util.List;

public final class WXPay {
    /** The answer: set to true by test code only. */
    static boolean paid;

    public interface Callback {
        void onResult(boolean paid);
    }

    private WXPay() {
    }

    /** Answers on the main thread, as the payment app's return would. */
    public static void pay(List<NameValuePair> request, final Callback callback) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(answer);
            }
        });
    }
}
