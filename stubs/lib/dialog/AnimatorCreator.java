// Stand-in for the dialog library's animator creator: in and out animators for the content view.
package lib.dialog;

import android.animation.Animator;
import android.view.View;

public interface AnimatorCreator {
    Animator createInAnimator(View v);

    Animator createOutAnimator(View v);
}
