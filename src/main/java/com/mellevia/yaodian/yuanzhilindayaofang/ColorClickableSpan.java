/*
 * An abstract link span that draws its text in one fixed colour, with no underline and no shadow;
 * subclasses supply the click handling.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {

    private int linkColor = android.R.color.holo_red_dark;
    private int color;

    /**
     * color must be a resolved ARGB value, because it goes straight to TextPaint.setColor.
     */
    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
