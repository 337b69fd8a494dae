// Stand-in for the billing service's VIP dialogs: callbacks run only when PayManager says paid.
package lib.pay.vip.dialog;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.ToastUtils;

import lib.pay.core.PayManager;

public class VipDialogs {
    private static Runnable onPaid;

    public static void init(Application application, Activity activity, String appId, String appSecret, String title, String label, String price, boolean show, Runnable onPaid) {
        VipDialogs.onPaid = onPaid;
    }

    public static void showPurchase(Activity activity, String price, Runnable onPaid) {
        if (PayManager.isPaid()) onPaid.run();
        else ToastUtils.showShort("未完成支付");
    }

    public static void restore(Activity activity, Runnable onRestored) {
        if (PayManager.isPaid()) onRestored.run();
        else ToastUtils.showShort("没有可恢复的购买");
    }
}
