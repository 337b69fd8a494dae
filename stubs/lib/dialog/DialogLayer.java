// Stand-in for the dialog library: a full-screen android.app.Dialog with a dim backdrop holding the given layout.
package lib.dialog;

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

public class DialogLayer {
    private final Context context;
    private final Map<Integer, OnClickListener> clicks = new LinkedHashMap<>();
    private int layout;
    private int dimColor = 0x99000000;
    private int gravity = Gravity.CENTER;
    private boolean cancelOnOutside = true;
    private boolean cancelOnBack = true;
    private AnimatorCreator animatorCreator;
    private DataBinder binder;
    private OnVisibleChangeListener listener;
    private Dialog dialog;
    private View content;

    private DialogLayer(Context context) {
        this.context = context;
    }

    public static DialogLayer with(Context context) {
        return new DialogLayer(context);
    }

    public DialogLayer g(int layoutRes) {
        layout = layoutRes;
        return this;
    }

    public DialogLayer e(boolean cancelOnOutsideTouch) {
        cancelOnOutside = cancelOnOutsideTouch;
        return this;
    }

    public DialogLayer d(boolean cancelOnBack) {
        this.cancelOnBack = cancelOnBack;
        return this;
    }

    public DialogLayer a(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer contentAnimator(AnimatorCreator animatorCreator) {
        this.animatorCreator = animatorCreator;
        return this;
    }

    public DialogLayer c(DataBinder binder) {
        this.binder = binder;
        return this;
    }

    public DialogLayer m(int viewId, OnClickListener l) {
        clicks.put(viewId, l);
        return this;
    }

    public DialogLayer onClickToDismiss(int viewId, OnClickListener l) {
        return m(viewId, (d, v) -> {
            l.onClick(d, v);
            d.dismiss();
        });
    }

    public DialogLayer onClickToDismiss(int viewId) {
        return m(viewId, (d, v) -> d.dismiss());
    }

    public DialogLayer onVisibleChangeListener(OnVisibleChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public <V extends View> V j(int viewId) {
        return content.findViewById(viewId);
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(dimColor);
        content = LayoutInflater.from(context).inflate(layout, root, false);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
        content.setClickable(true);
        root.addView(content);
        if (cancelOnOutside) root.setOnClickListener(v -> dismiss());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(cancelOnBack);
        dialog.setOnDismissListener(x -> {
            if (listener != null) listener.onDismiss(this);
        });
        for (Map.Entry<Integer, OnClickListener> e : clicks.entrySet()) {
            View view = j(e.getKey());
            if (view != null) view.setOnClickListener(v -> e.getValue().onClick(this, v));
        }
        if (binder != null) binder.bindData(this);
        dialog.show();
        if (animatorCreator != null) animatorCreator.createInAnimator(content).start();
        if (listener != null) listener.onShow(this);
    }

    public void dismiss() {
        if (!isShowing()) return;
        if (animatorCreator != null) animatorCreator.createOutAnimator(content).start();
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface DataBinder {
        void bindData(DialogLayer dialog);
    }

    public interface OnClickListener {
        void onClick(DialogLayer dialog, View v);
    }
}
