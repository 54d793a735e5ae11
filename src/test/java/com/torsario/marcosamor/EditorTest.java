/*
 * Robolectric tests that drive Editor through its own views. Each test stores a red bitmap in
 * VariablesGlobales, builds the activity and drains the main looper. It then clicks buttons, sends
 * synthetic MotionEvents to the event layer or the container, and checks fields such as
 * objetoSeleccionado, foto and cuadroSeleccion. Shadows supply what plain views do not expose: the
 * resource a drawable came from, started intents, fed-back results and toasts. Saved files are
 * checked in the marcosamor folder of external storage, and two tests render with native graphics
 * so that real pixels can be inspected.
 */
package com.torsario.marcosamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private Editor editor;

	private Editor abrir(int ancho, int alto) {
		// Editor reads the photo from this static field when it is created, so the field must be
		// set before buildActivity. Its size fixes the photo's aspect ratio.
		VariablesGlobales.mFotoEscogida = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		VariablesGlobales.mFotoEscogida.eraseColor(Color.RED);
		// setup takes the activity through create, start and resume, and the idle that follows
		// runs posted work such as layout.
		editor = Robolectric.buildActivity(Editor.class).setup().get();
		dibujar();
		return editor;
	}

	private void dibujar() {
		// Runs everything queued on the main looper, so layout and posted runnables are done
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View vista(int id) {
		return editor.findViewById(id);
	}

	private void pulsar(int id) {
		vista(id).performClick();
		dibujar();
	}

	/**
	 * Children are counted from zero: child 2 of ll_marcos is the third thumbnail.
	 */
	private View hijo(int id, int i) {
		return ((LinearLayout) vista(id)).getChildAt(i);
	}

	/**
	 * Follows the user's path of opening the text tool, filling the field and pressing OK. The new
	 * text is expected to end up as the selected object.
	 */
	private EdTextView escribir(String s) {
		pulsar(R.id.text);
		EditText campo = (EditText) vista(R.id.edittext);
		campo.requestFocus();
		// Makes the activity's getCurrentFocus return the field as well.
		shadowOf(editor).setCurrentFocus(campo);
		campo.setText(s);
		pulsar(R.id.ok_text);
		return (EdTextView) editor.objetoSeleccionado;
	}

	private static boolean toque(View v, int accion, float... xy) {
		// xy holds one x,y pair per pointer. Four floats give two pointers with ids 0 and 1, and
		// the integer division drops an odd last value.
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Every event has down time and event time 0 and no meta or button state. The returned
		// flag tells whether some view consumed the event.
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tocar(float x, float y) {
		// A tap is a down and an up at the same point on the event layer, with no move in between.
		toque(editor.contenedorEventos, MotionEvent.ACTION_DOWN, x, y);
		toque(editor.contenedorEventos, MotionEvent.ACTION_UP, x, y);
		dibujar();
	}

	private static int recurso(ImageView iv) {
		// The shadow records which resource id a drawable was created from, which tells the test
		// which frame or icon is shown.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private static String fotoCargada(Editor e) {
		// The shadow bitmap's description contains the path it was decoded from, which tells the
		// test the file the photo came from.
		return shadowOf(((BitmapDrawable) e.foto.getDrawable()).getBitmap()).getDescription();
	}

	private static File carpeta() {
		return new File(Environment.getExternalStorageDirectory(), "marcosamor");
	}

	private static File unico(String fin) {
		// Matches files in the folder by their ending, and exactly one must match. A test that
		// leaves two files with that ending fails here.
		File[] f = carpeta().listFiles((d, n) -> n.endsWith(fin));
		assertEquals(1, f.length);
		return f[0];
	}

	@Test
	public void miniaturaMuestraSuMarco() {
		abrir(300, 400);
		// Thumbnail index i chooses frame i + 1: index 2 gives marco_3 and marcoEscogido 3, and
		// index 26 gives marco_27 and 27.
		hijo(R.id.ll_marcos, 2).performClick();
		assertEquals(R.drawable.marco_3, recurso(editor.marco));
		assertEquals(3, VariablesGlobales.marcoEscogido);
		hijo(R.id.ll_marcos, 26).performClick();
		assertEquals(R.drawable.marco_27, recurso(editor.marco));
		assertEquals(27, VariablesGlobales.marcoEscogido);
	}

	@Test
	public void botonesDeMarcosSeleccionanFotoYMuestranMiniaturas() {
		abrir(300, 400);
		for (int boton : new int[] { R.id.frames, R.id.frames2 }) {
			// Opening the text tool first means each frames button starts with nothing selected
			// and the text menu showing.
			pulsar(R.id.text);
			pulsar(boton);
			assertSame(editor.foto, editor.objetoSeleccionado);
			assertEquals(View.VISIBLE, vista(R.id.menu_minis).getVisibility());
			assertEquals(View.VISIBLE, vista(R.id.coleccion_marcos).getVisibility());
			assertEquals(View.GONE, vista(R.id.menu_texto).getVisibility());
		}
	}

	@Test
	public void galeriaCambiaLaFotoSoloConRutaDeArchivo() throws Exception {
		abrir(300, 400);
		ShadowActivity sombra = shadowOf(editor);
		pulsar(R.id.galeria);
		Intent pick = sombra.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File jpg = MenuTest.escribirJpeg(editor.getCacheDir() + "/galeria.jpg", 200, 100);
		sombra.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		assertTrue(fotoCargada(editor).contains(jpg.getPath()));

		// Un content:// que ningún proveedor resuelve deja la foto como estaba
		Bitmap antes = ((BitmapDrawable) editor.foto.getDrawable()).getBitmap();
		// No provider answers this authority, so the load fails and the photo must keep the very
		// same Bitmap object.
		sombra.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nadie/1")));
		assertSame(antes, ((BitmapDrawable) editor.foto.getDrawable()).getBitmap());
	}

	// El proveedor de medios del dispositivo: su escaneo deja la salida de la cámara como file://
	public static class Medios extends ContentProvider {
		public Bundle call(String metodo, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void camaraGuardaCopiaRedimensionadaYLaMuestra() throws Exception {
		// Installs Medios under the media store authority, so media calls that Editor makes reach
		// it.
		Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		abrir(300, 400);
		ShadowActivity sombra = shadowOf(editor);
		pulsar(R.id.camara);
		Intent captura = sombra.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
		Uri salida = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture request names an output file directly inside the marcosamor folder.
		assertEquals(carpeta().getPath(), new File(salida.getPath()).getParent());
		// Does the camera's part by writing a 300x400 JPEG at the path the request named.
		MenuTest.escribirJpeg(salida.getPath(), 300, 400);
		// The result Intent is null, because the output location was already given in the request.
		sombra.receiveResult(captura, Activity.RESULT_OK, null);
		// A separate file ending in _redim.jpg must appear, and the photo shown must be decoded
		// from that file and not from the camera's output.
		File redim = unico("_redim.jpg");
		assertTrue(redim.length() > 0);
		assertTrue(fotoCargada(editor).contains(redim.getPath()));
	}

	@Test
	public void botonesDeTextoAbrenSuMenuYAtenuanLaFoto() {
		abrir(300, 400);
		for (int boton : new int[] { R.id.text, R.id.text2 }) {
			pulsar(R.id.frames);
			pulsar(boton);
			assertEquals(View.VISIBLE, vista(R.id.menu_texto).getVisibility());
			assertNull(editor.objetoSeleccionado);
			// 0.5 is the alpha that setLow sets, so the text tool dims the photo and leaves
			// nothing selected.
			assertEquals(0.5f, editor.foto.getAlpha(), 0.01f);
		}
		// Con la herramienta de texto, tocar la foto no la selecciona
		tocar(150, 300);
		assertNull(editor.objetoSeleccionado);
	}

	@Test
	public void okInsertaTextosConFuenteYColorDelCampo() {
		abrir(300, 400);
		EdTextView hola = escribir("Hola");
		EdTextView adios = escribir("Adiós");
		EditText campo = (EditText) vista(R.id.edittext);
		assertSame(editor.contenedor, hola.getParent());
		assertSame(editor.contenedor, adios.getParent());
		assertEquals("Hola", hola.getText().toString());
		assertEquals("Adiós", adios.getText().toString());
		// The new text copies the typeface and color the input field has when OK is pressed.
		assertSame(campo.getTypeface(), adios.getTypeface());
		assertEquals(campo.getCurrentTextColor(), adios.getCurrentTextColor());
		assertSame(adios, editor.objetoSeleccionado);
		assertSame(editor.contenedor, editor.cuadroSeleccion.getParent());
		// The selection box takes the selected text's x, within half a pixel.
		assertEquals(adios.getX(), editor.cuadroSeleccion.getX(), 0.5f);
	}

	@Test
	public void fuenteElegidaPasaAlCampoYAlTexto() {
		abrir(300, 400);
		EdTextView texto = escribir("Hola");
		pulsar(R.id.fuente);
		// The font submenu holds ten entries, and the fill and outline submenus tested below hold
		// eighteen each.
		assertEquals(10, ((LinearLayout) vista(R.id.submenu_texto_inner)).getChildCount());
		// Child 2 is the third font, fuente_3.ttf. The text already inserted takes it too, and the
		// button icon turns to fuente3.
		hijo(R.id.submenu_texto_inner, 2).performClick();
		EditText campo = (EditText) vista(R.id.edittext);
		assertEquals("fuente_3.ttf", shadowOf(campo.getTypeface()).getFontDescription().getFamilyName());
		assertSame(campo.getTypeface(), texto.getTypeface());
		assertEquals(R.drawable.fuente3, recurso((ImageView) vista(R.id.fuente)));
		// Choosing a font also closes the submenu.
		assertEquals(View.GONE, vista(R.id.submenu_texto).getVisibility());
	}

	@Test
	public void colorElegidoPasaAlCampoYAlTexto() {
		abrir(300, 400);
		EdTextView texto = escribir("Hola");
		pulsar(R.id.relleno);
		assertEquals(18, ((LinearLayout) vista(R.id.submenu_texto_inner)).getChildCount());
		hijo(R.id.submenu_texto_inner, 4).performClick();
		// Child 4 of the fill submenu is 0xff39a8de. Both the field and the text inserted earlier
		// take it.
		assertEquals(0xff39a8de, ((EditText) vista(R.id.edittext)).getCurrentTextColor());
		assertEquals(0xff39a8de, texto.getCurrentTextColor());
		assertEquals(R.drawable.relleno_39a8de, recurso((ImageView) vista(R.id.relleno)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bordeElegidoDibujaElContornoDelTexto() {
		abrir(300, 400);
		EdTextView texto = escribir("Hola");
		// Before any outline, no pixel of the rendered text comes close to 0xffdd28.
		assertFalse(tieneColor(pintar(texto), 0xffdd28));
		pulsar(R.id.borde);
		assertEquals(18, ((LinearLayout) vista(R.id.submenu_texto_inner)).getChildCount());
		// Child 16 of the outline submenu is 0xffdd28. As the checks below show, choosing it also
		// sets the fill to 0xff1d1d1d.
		hijo(R.id.submenu_texto_inner, 16).performClick();
		// Runs pending work again after the choice, since setTextOutlineColor only invalidates.
		dibujar();
		assertTrue(tieneColor(pintar(texto), 0xffdd28));
		assertEquals(0xff1d1d1d, texto.getCurrentTextColor());
		assertEquals(R.drawable.relleno_ffdd28, recurso((ImageView) vista(R.id.borde)));
		assertEquals(R.drawable.relleno_1d1d1d, recurso((ImageView) vista(R.id.relleno)));
	}

	private static Bitmap pintar(View v) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * Looks for any pixel that is not fully transparent and lies within 23 per channel of rgb, so
	 * antialiased edges and JPEG-shifted colors still count. The alpha of rgb is ignored, so
	 * 0xffdd28 and Color.CYAN both work.
	 */
	private static boolean tieneColor(Bitmap b, int rgb) {
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				if (Color.alpha(p) > 0 && Math.abs(Color.red(p) - Color.red(rgb)) < 24
						&& Math.abs(Color.green(p) - Color.green(rgb)) < 24 && Math.abs(Color.blue(p) - Color.blue(rgb)) < 24)
					return true;
			}
		return false;
	}

	@Test
	public void marcaDelCuadroBorraElTextoYElRestoDelCuadroLoMueve() {
		abrir(300, 400);
		EdTextView texto = escribir("Hola, mundo");
		View cuadro = editor.cuadroSeleccion;

		// Fuera de la marca el toque llega a la capa de eventos y arrastra el texto
		toque(editor.contenedor, MotionEvent.ACTION_DOWN, 3, cuadro.getHeight() - 2);
		// The down lands near the box's bottom-left corner, away from the delete mark, so
		// SeleccionView declines it and the event layer drags. The move is 60 right and 40 down,
		// so the text ends at x 60 within a pixel.
		toque(editor.contenedor, MotionEvent.ACTION_MOVE, 63, cuadro.getHeight() + 38);
		toque(editor.contenedor, MotionEvent.ACTION_UP, 63, cuadro.getHeight() + 38);
		dibujar();
		assertEquals(60, texto.getX(), 1);
		assertSame(texto, editor.objetoSeleccionado);

		cuadro = editor.cuadroSeleccion;
		// This point is inside the box's top-right corner, on the mark, so the down is consumed
		// and dispatch returns true.
		assertTrue(toque(editor.contenedor, MotionEvent.ACTION_DOWN, cuadro.getRight() - 2, cuadro.getTop() + 2));
		// Deleting removes the view from its parent and clears the selection.
		assertNull(texto.getParent());
		assertNull(editor.objetoSeleccionado);
		// Ya no está entre los objetos: tocar donde estaba no lo selecciona
		tocar(texto.getX() + 5, texto.getY() + 5);
		assertNull(editor.objetoSeleccionado);
	}

	@Test
	public void fotoConservaSuProporcion() {
		View foto = abrir(300, 400).foto;
		// The width-to-height ratio of the photo's layout params follows the bitmap: 300x400 gives
		// 0.75, and 400x300 gives about 1.33.
		assertEquals(3f / 4, (float) foto.getLayoutParams().width / foto.getLayoutParams().height, 0.01f);
		foto = abrir(400, 300).foto;
		assertEquals(4f / 3, (float) foto.getLayoutParams().width / foto.getLayoutParams().height, 0.01f);
	}

	@Test
	public void gestosSeleccionanMuevenEscalanYGiran() {
		abrir(300, 400);
		EdTextView texto = escribir("Hola, mundo");
		pulsar(R.id.frames);
		View ev = editor.contenedorEventos;

		// Un toque selecciona el objeto de más arriba bajo el dedo
		tocar(5, 5);
		assertSame(texto, editor.objetoSeleccionado);
		tocar(150, 300);
		assertSame(editor.foto, editor.objetoSeleccionado);
		tocar(5, 5);

		// Un arrastre corto no mueve; uno mayor que ancho / 15 mueve lo arrastrado
		toque(ev, MotionEvent.ACTION_DOWN, 5, 5);
		// Worked example: on a 600 px event layer the limit is 40 px. This move is 20 px, half of
		// the limit, so the text stays at x 0.
		toque(ev, MotionEvent.ACTION_MOVE, 5 + ev.getWidth() / 30, 5);
		assertEquals(0, texto.getX(), 0);
		// From (5,5) to (105,55) is 100 right and 50 down, past the limit, so the text lands at
		// (100, 50).
		toque(ev, MotionEvent.ACTION_MOVE, 105, 55);
		toque(ev, MotionEvent.ACTION_UP, 105, 55);
		assertEquals(100, texto.getX(), 1);
		assertEquals(50, texto.getY(), 1);

		// Dos dedos que se separan al doble y giran escalan y giran el texto
		float tamanyo = texto.getTextSize();
		pellizcar(texto.getX() + 5, texto.getY() + 5);
		// The distance between the fingers goes from 40 to 80, so the text size doubles and the
		// angle reaches 90.
		assertEquals(2 * tamanyo, texto.getTextSize(), 1);
		assertEquals(90, texto.getAngulo(), 1);

		// Y la foto cambia de ancho y gira
		tocar(150, 300);
		assertSame(editor.foto, editor.objetoSeleccionado);
		int ancho = editor.foto.getWidth();
		pellizcar(150, 300);
		// For the photo, the same pinch adds 40 px to the layout width, which is the growth in
		// finger distance, rather than doubling it.
		assertEquals(ancho + 40, editor.foto.getLayoutParams().width);
		assertEquals(90, editor.foto.getAngulo(), 1);
	}

	// El segundo dedo pasa de 40 px debajo del primero a 80 px a su izquierda: 90 grados en el sentido del reloj
	private void pellizcar(float x, float y) {
		View ev = editor.contenedorEventos;
		toque(ev, MotionEvent.ACTION_DOWN, x, y);
		// No ACTION_POINTER_DOWN is sent: the second finger first shows up in a move event.
		toque(ev, MotionEvent.ACTION_MOVE, x, y, x, y + 40);
		toque(ev, MotionEvent.ACTION_MOVE, x, y, x - 80, y);
		// The up carries only the first pointer.
		toque(ev, MotionEvent.ACTION_UP, x, y);
		dibujar();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guardarEscribeElLienzoSinCuadroDeSeleccion() {
		abrir(300, 400);
		escribir("Hola, mundo");
		// Before saving, the cyan selection box shows in the drawn container.
		assertTrue(tieneColor(pintar(editor.contenedor), Color.CYAN));
		pulsar(R.id.guardar);
		File guardada = unico(".jpg");
		assertTrue(guardada.getName().startsWith("saved_"));
		Bitmap jpg = BitmapFactory.decodeFile(guardada.getPath());
		// The JPEG has the container's size, and since it holds no cyan pixel, the box was left
		// out of the saved picture.
		assertEquals(editor.contenedor.getWidth(), jpg.getWidth());
		assertEquals(editor.contenedor.getHeight(), jpg.getHeight());
		assertFalse(tieneColor(jpg, Color.CYAN));
		assertEquals("Picture saved!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compartirGuardaYEnviaLaFoto() {
		abrir(300, 400);
		pulsar(R.id.compartir);
		// Sharing saves exactly one JPEG. It sends the file through a chooser that wraps
		// ACTION_SEND, with the file's Uri as the stream and a text ending in the app's package
		// id.
		Intent selector = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("image/jpg", envio.getType());
		assertEquals(Uri.fromFile(unico(".jpg")), envio.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.torsario.marcosamor"));
	}

	@Test
	public void inicioYAtrasVuelvenAlMenu() {
		abrir(300, 400);
		pulsar(R.id.home);
		// Home starts Menu and finishes the editor.
		assertEquals(Menu.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());

		abrir(300, 400);
		pulsar(R.id.text);
		pulsar(R.id.fuente);
		// The first back only closes the open submenu and leaves the text menu showing. The second
		// back starts Menu and finishes the editor.
		editor.onBackPressed();
		assertEquals(View.GONE, vista(R.id.submenu_texto).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.menu_texto).getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertEquals(Menu.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
