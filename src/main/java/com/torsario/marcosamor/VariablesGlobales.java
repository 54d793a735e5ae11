package com.torsario.marcosamor;

import android.graphics.Bitmap;

// Valores que se pasan entre pantallas
public class VariablesGlobales {

	// Foto elegida en Menu, que Editor lee en iniciarfoto
	public static Bitmap mFotoEscogida;
	// Último marco escogido
	public static int marcoEscogido;
}
