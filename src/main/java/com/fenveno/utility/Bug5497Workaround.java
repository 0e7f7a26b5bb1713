package com.fenveno.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Works around Android issue 5497: adjustResize is ignored for full-screen windows, so the soft
 * keyboard covers the input fields. The content view is resized to the visible frame of the
 * window on every layout pass, and the listener is told when the keyboard shows or hides.
 */
public class Bug5497Workaround {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();
        void onSoftKeyboardHide();
    }

    // Held weakly: the listener is usually the activity, and nothing unregisters it.
    private static WeakReference<SoftKeyboardVisibilityChangeListener> mListener = null;

    private final View mChildOfContent;
    private int mUsableHeightPrevious = 0;
    private boolean mIsKeyboardShown = false;

    public static void assistActivity(Activity activity) {
        // The instance is not stored; the layout listener on the view tree is what keeps it alive.
        new Bug5497Workaround(activity);
    }

    /**
     * One listener is shared by all activities: a later call replaces the earlier one, and null
     * clears it.
     */
    public static void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        mListener = (listener == null) ? null : new WeakReference<>(listener);
    }

    private Bug5497Workaround(Activity activity) {
        // Call after setContentView, because the content frame must already have a child.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Layout passes with no change in visible height return here, so the resize below runs
        // only when the frame changes.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;

        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; smaller changes are bars.
        boolean keyboardShown = (usableHeightSansKeyboard - usableHeightNow) > (usableHeightSansKeyboard / 4);
        // Example: root height 2000 and visible height 1200 differ by 800 > 500, so the content is
        // set to 1200; a visible height of 1900 differs by 100, so it goes back to MATCH_PARENT.
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        params.height = keyboardShown ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        mChildOfContent.requestLayout();

        // The listener is told only when the state flips, not on every resize while the keyboard
        // stays up.
        if (keyboardShown != mIsKeyboardShown) {
            mIsKeyboardShown = keyboardShown;
            SoftKeyboardVisibilityChangeListener listener = (mListener == null) ? null : mListener.get();
            if (listener != null) {
                if (keyboardShown) {
                    listener.onSoftKeyboardShow();
                } else {
                    listener.onSoftKeyboardHide();
                }
            }
        }
    }
}
