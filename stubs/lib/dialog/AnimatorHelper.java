// Stand-in for the dialog library's animator helpers: a 200 ms fade in or out.
package lib.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {
    public static Animator createInAnimator(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(200);
    }

    public static Animator createOutAnimator(View v) {
        return ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f).setDuration(200);
    }
}
