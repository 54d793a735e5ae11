/*
 * Tests the start screen's path into the editor. A real JPEG is written to the cache folder and
 * the picker intent from the button is checked. A result pointing at that file is then fed back,
 * and the Editor intent that follows is launched to confirm that the picked file is shown.
 * escribirJpeg is also used by EditorTest to make gallery and camera files.
 */
package com.torsario.marcosamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	// Escribe un JPEG de un solo color, como el que dejaría la galería o la cámara
	static File escribirJpeg(String ruta, int ancho, int alto) throws Exception {
		File f = new File(ruta);
		// Missing parent folders are created first, so a path in a new folder, such as the
		// camera's output folder, can be written.
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 95 JPEG. The red fill only gives the file some content, since the checks
			// look at which path a bitmap came from and not at its color.
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	@Test
	public void elegirFotoAbreElEditorConElla() throws Exception {
		File jpg = escribirJpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/elegida.jpg", 300, 400);
		Menu menu = Robolectric.setupActivity(Menu.class);
		menu.findViewById(R.id.elegir_foto).performClick();

		ShadowActivity sombra = shadowOf(menu);
		Intent pick = sombra.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		sombra.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));

		Intent abrir = sombra.getNextStartedActivity();
		assertEquals(Editor.class.getName(), abrir.getComponent().getClassName());
		// The activity is built from the exact Intent that Menu started. That Intent carries no
		// extras, so the photo reaches the editor only through the static field.
		Editor editor = Robolectric.buildActivity(Editor.class, abrir).setup().get();
		Bitmap mostrada = ((BitmapDrawable) editor.foto.getDrawable()).getBitmap();
		assertTrue(shadowOf(mostrada).getDescription().contains(jpg.getPath()));
		// Thirty frame thumbnails are expected, and the thumbnail menu is open from the start.
		assertEquals(30, ((LinearLayout) editor.findViewById(R.id.ll_marcos)).getChildCount());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.menu_minis).getVisibility());
	}
}
