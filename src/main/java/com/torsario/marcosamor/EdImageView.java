/*
 * Puts a picture on the editor canvas with an id taken from the editor. It keeps the last angle it
 * was given next to the view's own rotation, and it drops to half opacity or returns to full when
 * the editor asks.
 */
package com.torsario.marcosamor;

import android.widget.ImageView;

// Imagen del lienzo
public class EdImageView extends ImageView implements ObjetoEditorAcciones {

	private double angulo = 0;

	public EdImageView(Editor editor) {
		super(editor);
		setId(editor.getNextId());
	}

	public double getAngulo() {
		return angulo;
	}

	public void rotar(double angulo) {
		// getAngulo returns this stored double, not the float that setRotation keeps.
		this.angulo = angulo;
		setRotation((float) angulo);
	}

	public int getIdentificador() {
		return getId();
	}

	// Atenúa la imagen mientras se usa otra herramienta o se mueve
	public void setLow() {
		setAlpha(0.5f);
	}

	public void setOriginal() {
		setAlpha(1f);
	}
}
