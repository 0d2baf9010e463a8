package com.controller.input.virtualController.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Click stick: touching it presses its child keys (onClick), moving drives the right stick, and every
 * lift releases the keys again (onRevoke). Its label is drawn over the stick.
 */
public class ClickStickView extends AnalogStickNew {
	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClickStickView(VirtualControllerNew virtualController, Context context, int id,
						  String bgNId, String bgHId, String srcId, int fontSize) {
		super(virtualController, context, id, bgNId, bgHId, srcId, fontSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onElementDraw(Canvas canvas, int backgroundAlpha) {
		super.onElementDraw(canvas, backgroundAlpha);
		textPaint.setTextSize(getPercent(getCorrectWidth(), maxLabelLineLength(text) >= 3 ? 14 : 20));
		textPaint.setAlpha(backgroundAlpha);
		drawMultilineCenteredText(canvas, text, getWidth() / 2f, getHeight() / 2f, textPaint);
	}
}
