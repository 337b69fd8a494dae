// Stand-in for the rd page indicator: a row of small dots, the selected one darker.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot size and colours are fixed here, whereas the real view reads them from its piv_
        // layout attributes such as piv_radius and piv_selectedColor.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float step = 4 * radius;
        float x = getWidth() / 2f - (count - 1) * step / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFF666666 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
