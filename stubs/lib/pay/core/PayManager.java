// Stand-in for the billing service: no payments here, it answers unpaid unless a test sets paid.
package lib.pay.core;

import android.app.Activity;

public class PayManager {
    private static final PayManager instance = new PayManager();
    private static boolean paid;
    private final Config config = new Config();

    public static PayManager getInstance() {
        return instance;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    public Config getConfig() {
        return config;
    }

    public void startPay(Activity activity, OnPayListener l) {
        l.onPayResult(isPaid());
    }

    public interface OnPayListener {
        void onPayResult(boolean paid);
    }

    public static class Config {
        private String goodCodes;

        public void setGoodCodes(String goodCodes) {
            this.goodCodes = goodCodes;
        }
    }
}
