// Stand-in for the dialog library's animator creator: in and out animators for the content view.
package n.a.a.f_2;

import android.animation.Animator;
import android.view.View;

public interface m_2 {
    Animator a(View v);

    Animator b(View v);
}
