/*
 * Tracks an anchor view so a popup can be placed against it. Attach and global-layout callbacks
 * copy the view's display id, window token and window-relative bounds into shared state. A show
 * request made before a window token is known is kept in a flag and replayed on the next capture.
 * The anchor is held weakly.
 */
package com.google.android.gms.games.internal;

import android.os.IBinder;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.internal.iq;

import java.lang.ref.WeakReference;

final class PopupManager$PopupManagerHCMR1 extends PopupManager implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private WeakReference c;
    private boolean d;

    // Records the anchor view's display, window token and bounds, then shows the popup if a show was deferred.
    private void a(View anchor) {
        // -1 stays when iq.d() is false or the view has no display.
        int displayId = -1;
        if (iq.d()) {
            Display display = anchor.getDisplay();
            if (display != null) {
                displayId = display.getDisplayId();
            }
        }
        IBinder windowToken = anchor.getWindowToken();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        this.b.c = displayId;
        this.b.a = windowToken;
        this.b.d = loc[0];
        this.b.e = loc[1];
        // Stores right and bottom edges: a location of (10,20) with width 100 and height 50 gives
        // 110 and 70.
        this.b.f = loc[0] + width;
        this.b.g = loc[1] + height;
        if (this.d) {
            a();
            this.d = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        // No anchor may have been set yet, or the weakly held view may have been collected.
        if (this.c != null) {
            View view = (View) this.c.get();
            if (view != null) {
                a(view);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        a(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        a.g();
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void a() {
        if (this.b.a != null) {
            super.a();
        } else {
            // The show is deferred only when an anchor reference exists; otherwise nothing is
            // recorded.
            this.d = this.c != null;
        }
    }
}
