/*
 * Lets the editor read the position, size, angle and id of images and texts in the same way, and
 * rotate them.
 */
package com.torsario.marcosamor;

/**
 * An object on the canvas. getX, getY, getWidth and getHeight are filled by the views' own View
 * methods.
 */
public interface ObjetoEditorAcciones {

	float getX();

	float getY();

	int getWidth();

	int getHeight();

	double getAngulo();

	void rotar(double angulo);

	int getIdentificador();
}
