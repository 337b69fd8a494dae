// Stand-in for the leochuan ScaleLayoutManager: a horizontal LinearLayoutManager; the real looping and scaling are not rebuilt, their settings are only kept.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScaleLayoutManager extends LinearLayoutManager {
    private int itemSpace;
    private boolean infinite;
    private float minScale;
    private float moveSpeed;

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        this.itemSpace = itemSpace;
    }

    /**
     * These setters only store values that nothing here reads, so unlike the leochuan manager they
     * bring no gap, looping, scaling or speed change.
     */
    public void setItemSpace(int space) {
        itemSpace = space;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMoveSpeed(float speed) {
        moveSpeed = speed;
    }

    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }
}
