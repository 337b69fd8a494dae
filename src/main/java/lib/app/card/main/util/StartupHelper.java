/*
 * Keeps daily use counters in the default preferences and starts TimerService for an Activity.
 */
package lib.app.card.main.util;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.elrinor.cdn.b6g.service.TimerService;
import com.elrinor.cdn.b6g.util.ClickGuard;

public class StartupHelper {

    public static void prepare(Activity activity) {
        SPUtils sp = SPUtils.getInstance();
        String today = ClickGuard.getToday();
        // Acts once per calendar day: a stored date other than today, including none, raises the
        // day count (e.g. 5 to 6), zeroes today's use time and stores today, so later calls that
        // day change nothing.
        if (!today.equals(sp.getString("last_use_date", ""))) {
            sp.put("use_total_day_card", sp.getInt("use_total_day_card", 0) + 1);
            sp.put("todayUseTimeApp", 0L);
            sp.put("last_use_date", today);
        }
    }

    public static void register(Activity activity) {
        activity.startService(new Intent(activity, TimerService.class));
    }
}
