/* Stand-in (stubs/) for the payment service (WeChat Pay, Alipay, UnionPay) the pay step hands an
 * order to. Billing is not rebuilt: this one takes the order and answers unpaid. */
package billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing {

    public interface Callback {
        /** paid: whether the order was paid; payNo: the payment's number, null when unpaid. */
        void onResult(boolean paid, String payNo);
    }

    interface Answer {
        boolean paid(String orderId, double amount, int payType);
    }

    /** How the service answers: unpaid. Only code in this package (the tests' own) changes it. */
    static Answer answer = new Answer() {
        @Override
        public boolean paid(String orderId, double amount, int payType) {
            return false;
        }
    };

    private Billing() {
    }

    /** Asks to pay the order; the answer comes on the main thread. */
    public static void pay(final String orderId, final double amount, final int payType, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean paid = answer.paid(orderId, amount, payType);
                callback.onResult(paid, paid ? "PAY" + orderId : null);
            }
        });
    }
}
