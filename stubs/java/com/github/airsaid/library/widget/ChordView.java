/*
 * Stand-in for the ChordView library's view (com.github.airsaid.library), which no registry
 * serves: draws a chord's diagram, six strings over five frets from the chord's lowest fretted
 * position, a dot on each pressed string, an O over an open one and an X over a muted one.
 */
package com.github.airsaid.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.airsaid.library.model.Chord;

public class ChordView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Chord chord;

    public ChordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChord(Chord chord) {
        this.chord = chord;
        invalidate();
    }

    public Chord getChord() {
        return chord;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float left = w * 0.15f, top = h * 0.2f, gridW = w * 0.7f, gridH = h * 0.7f;
        float stringGap = gridW / 5, fretGap = gridH / 5;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(left + i * stringGap, top, left + i * stringGap, top + gridH, paint);
        }
        for (int i = 0; i <= 5; i++) {
            canvas.drawLine(left, top + i * fretGap, left + gridW, top + i * fretGap, paint);
        }
        if (chord == null) {
            return;
        }
        int base = Integer.MAX_VALUE;
        for (int fret : chord.getFrets()) {
            if (fret > 0) {
                base = Math.min(base, fret);
            }
        }
        base = base == Integer.MAX_VALUE || base <= 3 ? 1 : base;
        paint.setTextSize(fretGap * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 6; i++) {
            int fret = chord.getFrets()[i];
            float x = left + i * stringGap;
            if (fret < 0) {
                canvas.drawText("X", x, top - fretGap * 0.2f, paint);
            } else if (fret == 0) {
                canvas.drawText("O", x, top - fretGap * 0.2f, paint);
            } else {
                canvas.drawCircle(x, top + (fret - base + 0.5f) * fretGap, Math.min(stringGap, fretGap) * 0.35f, paint);
            }
        }
        if (base > 1) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(base), left - stringGap * 0.3f, top + fretGap * 0.7f, paint);
        }
    }
}
