/*
 * The editor builds the box with the selected object's angle and a reference to itself. The box
 * draws a cyan outline and the trash icon, and it hands a press on the icon back to the editor,
 * which removes the selection. Because the icon bounds are worked out from the current width at
 * every draw and every touch, they follow any resize of the box.
 */
package com.torsario.marcosamor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Frame of the selection box, turned by the angle of the object it marks. The delete mark in its
 * top-right corner deletes the selected object. Every other touch is left to the touch layer.
 */
public class SeleccionView extends View {

	private Editor editor;
	private Paint pintura = new Paint();
	private Drawable papelera;

	public SeleccionView(Context context, double angulo, Editor editor) {
		super(context);
		this.editor = editor;
		setRotation((float) angulo);
		pintura.setStyle(Paint.Style.STROKE);
		pintura.setStrokeWidth(3);
		pintura.setColor(Color.CYAN);
		papelera = context.getResources().getDrawable(R.drawable.papelera);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 3 px stroke is centred on the rectangle's edges, so the one-pixel inset keeps more
		// of it inside the view.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, pintura);
		// Bounds are reset on every draw, so the icon stays in the top-right corner after the
		// width changes.
		papelera.setBounds(getWidth() - papelera.getIntrinsicWidth(), 0, getWidth(), papelera.getIntrinsicHeight());
		papelera.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area matches the icon drawn in onDraw, in the view's own coordinates. On a 200
		// px wide box with a 48 px icon, it is x of at least 152 and y of at most 48.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= getWidth() - papelera.getIntrinsicWidth()
				&& event.getY() <= papelera.getIntrinsicHeight()) {
			editor.borrarSeleccionado();
			return true;
		}
		// Any other down is declined, so neither it nor the rest of that gesture is kept by this
		// view, and the touch passes on to the views below.
		return false;
	}
}
