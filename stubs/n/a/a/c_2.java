// Stand-in for the dialog library's animator helpers: a 200 ms fade in or out.
package n.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class c_2 {
    public static Animator d(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(200);
    }

    public static Animator c(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f).setDuration(200);
    }
}
