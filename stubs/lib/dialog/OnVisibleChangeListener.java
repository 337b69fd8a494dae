// Stand-in for the dialog library's show/dismiss listener.
package lib.dialog;

public interface OnVisibleChangeListener {
    void onShow(DialogLayer d);

    void onDismiss(DialogLayer d);
}
