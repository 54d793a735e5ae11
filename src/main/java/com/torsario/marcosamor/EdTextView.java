/*
 * A text object on the canvas with an editor-issued id and a stored angle, like the image object,
 * that sizes itself to its text. Once an outline color is given, every draw strokes the text
 * layout in that color and then lets TextView fill the letters.
 */
package com.torsario.marcosamor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.TextView;

// Texto del lienzo, con un borde opcional alrededor de las letras
public class EdTextView extends TextView implements ObjetoEditorAcciones {

	private double angulo = 0;
	private Integer colorBorde = null;

	public EdTextView(Editor editor) {
		super(editor);
		setId(editor.getNextId());
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public double getAngulo() {
		return angulo;
	}

	public void rotar(double angulo) {
		this.angulo = angulo;
		setRotation((float) angulo);
	}

	public int getIdentificador() {
		return getId();
	}

	public void setTextOutlineColor(int color) {
		// After the first call the outline stays, since nothing in this class sets the color back
		// to null.
		colorBorde = color;
		invalidate();
	}

	// El borde se dibuja con trazo bajo el relleno que dibuja TextView
	@Override
	protected void onDraw(Canvas canvas) {
		if (colorBorde != null) {
			Paint pintura = getPaint();
			pintura.setStyle(Paint.Style.STROKE);
			// The outline width follows the text size: 40 px text gets a 5 px stroke.
			pintura.setStrokeWidth(getTextSize() / 8);
			pintura.setColor(colorBorde);
			canvas.save();
			// Moves the origin to where TextView places its layout, so the stroked letters line up
			// with the fill that super.onDraw draws.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
			// getPaint is the same paint super.onDraw fills with, so its style and width have to
			// be put back first.
			pintura.setStyle(Paint.Style.FILL);
			pintura.setStrokeWidth(0);
		}
		super.onDraw(canvas);
	}
}
