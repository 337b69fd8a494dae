/*
 * Receives PayManager's payment outcome for an Activity: a failure shows a toast, while a success
 * records VIP status, posts a ProVipEvent on the default EventBus and opens MainActivity.
 */
package lib.app.card.main;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elrinor.cdn.b6g.MainActivity;
import com.elrinor.cdn.b6g.R;
import com.elrinor.cdn.b6g.bean.ProVipEvent;

import lib.pay.core.PayManager;

import org.greenrobot.eventbus.EventBus;

public class PayResultListener implements PayManager.OnPayListener {
    public final Activity activity;

    public PayResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(boolean paid) {
        // On failure the isVip flag stays as it was.
        if (!paid) {
            ToastUtils.showShort(R.string.pay_failed);
            return;
        }
        // Sets the same isVip key that ClickGuard.isVip reads, so ad-free checks pass from then
        // on.
        SPUtils.getInstance().put("isVip", true);
        EventBus.getDefault().post(new ProVipEvent(true));
        // Forwards the current screen's pageValue extra, 0 when absent, together with isShowVip
        // true.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .putExtra("isShowVip", true)
                .putExtra("pageValue", activity.getIntent().getIntExtra("pageValue", 0)));
    }
}
