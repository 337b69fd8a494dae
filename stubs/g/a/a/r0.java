// Stand-in for the vendor sign-in service: signing in succeeds at once and is remembered on the device.
package g.a.a;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;

public class r0 {
    private static final r0 instance = new r0();

    public static r0 q() {
        return instance;
    }

    public boolean h() {
        return SPUtils.getInstance().getBoolean("signedIn", false);
    }

    public void n(Activity activity, Runnable onSignedIn) {
        SPUtils.getInstance().put("signedIn", true);
        onSignedIn.run();
    }
}
