// Stand-in for the dialog library: a full-screen android.app.Dialog with a dim backdrop holding the given layout.
package n.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import n.a.a.f_2.m_2;
import n.a.a.f_2.r;

public class d_2 {
    private final Context context;
    private final Map<Integer, OnClickListener> clicks = new LinkedHashMap<>();
    private int layout;
    private int dimColor = 0x99000000;
    private int gravity = Gravity.CENTER;
    private boolean cancelOnOutside = true;
    private boolean cancelOnBack = true;
    private m_2 animatorCreator;
    private DataBinder binder;
    private r listener;
    private Dialog dialog;
    private View content;

    private d_2(Context context) {
        this.context = context;
    }

    public static d_2 u(Context context) {
        return new d_2(context);
    }

    public d_2 g(int layoutRes) {
        layout = layoutRes;
        return this;
    }

    public d_2 e(boolean cancelOnOutsideTouch) {
        cancelOnOutside = cancelOnOutsideTouch;
        return this;
    }

    public d_2 d(boolean cancelOnBack) {
        this.cancelOnBack = cancelOnBack;
        return this;
    }

    public d_2 a(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public d_2 k(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public d_2 f(m_2 animatorCreator) {
        this.animatorCreator = animatorCreator;
        return this;
    }

    public d_2 c(DataBinder binder) {
        this.binder = binder;
        return this;
    }

    public d_2 m(int viewId, OnClickListener l) {
        clicks.put(viewId, l);
        return this;
    }

    public d_2 o(int viewId, OnClickListener l) {
        return m(viewId, (d, v) -> {
            l.a(d, v);
            d.i();
        });
    }

    public d_2 p(int viewId) {
        return m(viewId, (d, v) -> d.i());
    }

    public d_2 s(r listener) {
        this.listener = listener;
        return this;
    }

    public <V extends View> V j(int viewId) {
        return content.findViewById(viewId);
    }

    public void t() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(dimColor);
        content = LayoutInflater.from(context).inflate(layout, root, false);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
        content.setClickable(true);
        root.addView(content);
        if (cancelOnOutside) root.setOnClickListener(v -> i());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(cancelOnBack);
        dialog.setOnDismissListener(x -> {
            if (listener != null) listener.g(this);
        });
        for (Map.Entry<Integer, OnClickListener> e : clicks.entrySet()) {
            View view = j(e.getKey());
            if (view != null) view.setOnClickListener(v -> e.getValue().a(this, v));
        }
        if (binder != null) binder.a(this);
        dialog.show();
        if (animatorCreator != null) animatorCreator.a(content).start();
        if (listener != null) listener.a(this);
    }

    public void i() {
        if (!l()) return;
        if (animatorCreator != null) animatorCreator.b(content).start();
        dialog.dismiss();
    }

    public boolean l() {
        return dialog != null && dialog.isShowing();
    }

    public interface DataBinder {
        void a(d_2 dialog);
    }

    public interface OnClickListener {
        void a(d_2 dialog, View v);
    }
}
