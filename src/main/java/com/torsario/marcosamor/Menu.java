/*
 * Start screen with a single button that opens the system image picker. A successful pick is
 * decoded into the static bitmap in VariablesGlobales, and only then is Editor started, so the
 * picture reaches the editor through that field and not through the Intent.
 */
package com.torsario.marcosamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.IOException;

// Pantalla de inicio: elige la foto de la galería y abre el editor con ella
public class Menu extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		findViewById(R.id.elegir_foto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the request code is not checked. A cancelled pick leaves
		// the stored bitmap and the screen as they were.
		if (resultCode == Activity.RESULT_OK) {
			try {
				VariablesGlobales.mFotoEscogida = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				startActivity(new Intent(this, Editor.class));
			} catch (IOException e) {
				// If decoding fails, the error is only logged and the editor does not open.
				Log.e("", "aaa: Error obteniendo imagen desde URI " + e.toString());
			}
		}
	}
}
