/*
 * Full-screen photo editor that stacks a photo, text items and a chosen frame image in a
 * FrameLayout, then flattens the canvas into a JPEG to save or share. onCreate builds the strip of
 * frame thumbnails, wires every button, loads the starting photo from VariablesGlobales and sends
 * all touches on an overlay view to transformarImagen. The touch code works on shared fields:
 * objetoSeleccionado, accion_iniciada, the initial finger spacing and angle, and the start
 * positions. These are set on ACTION_DOWN or on the first qualifying move and cleared by
 * finalizarAccion on ACTION_UP. The selection outline is a SeleccionView that
 * redibujarCuadroSeleccion rebuilds whenever the selection changes. Camera and gallery pictures
 * come back through onActivityResult and replace the canvas photo through setFotoLienzo.
 */
package com.torsario.marcosamor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Toast;

import com.adrian.cargarimagenes.CargarImagen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class Editor extends Activity {

	/**
	 * Tool codes, kept in herramienta_seleccionada.
	 */
	private static final int FOTO = 0;
	private static final int DIBUJO = 1;
	private static final int TEXTO = 2;

    /**
     * Number of font thumbnails built by iniciaListaTextTypedef. Each index N from 1 to this value
     * needs a drawable named fuenteN and an asset named fuente_N with a .otf or .ttf extension.
     */
    private int NUM_FUENTES = 10;
	/**
	 * Set on ACTION_DOWN when the touch starts outside the selected object's box. While it is
	 * true, ACTION_MOVE leaves the object alone until the next ACTION_DOWN.
	 */
	private boolean ignorarEvento;

	private LinearLayout menu_dibujo;
	private LinearLayout menu_texto;
	private LinearLayout submenu_texto;
	private LinearLayout submenu_edit_text;
	private LinearLayout submenu_texto_inner,submenu_texto_inner2;
	private LinearLayout submenu_texto_transparencia;
	private LinearLayout submenu_colores,submenu_tipografias;
	private LinearLayout menu_minis;
	private ImageView text_edit;
	private ImageView atras2,boton_marcos,boton_marcos2,relleno,fuente,home,text,text2,compartir;
	private ImageView camara, galeria;
	private ImageView ok_text;
	/**
	 * Six-digit hex colors without '#'. Each entry names a drawable relleno_<hex> and, with '#'
	 * added, is parsed by Color.parseColor, so both the drawable and the hex form must be valid
	 * for every entry.
	 */
	private ArrayList<String> colorList = new ArrayList<String>(Arrays.asList("0aa773", "1a5d18", "1d1d1d",
			"8e1835", "39a8de", "72cc30", "105a8a", "692f25", "274262",
			"563669", "ad191a", "d4d4d4", "da8526", "ff4e60", "ff9c00",
			"ff4133", "ffdd28", "ffffff"));
	private EditText editorTexto;
	private ImageView text_font;
	private ImageView text_color;

	private ImageView text_border;
	private ImageView text_alpha;

	private ImageView papelera;
    /**
     * Item that moves, scales and rotates under the fingers. It is null after
     * herramientaSeleccionar, and most touch handling does nothing while it is null.
     */
    ObjetoEditorAcciones objetoSeleccionado;
    
	/**
	 * Only one outline exists at a time: every path that draws a new one first removes the old one
	 * from contenedor.
	 */
	SeleccionView cuadroSeleccion = null; // Vista con el marco del cuadro de
											// selección
	EdImageView foto;
	CargarImagen ci;
	/**
	 * Stacking order used for tap hit-testing. ACTION_UP scans from the end, so an item added
	 * later wins over an earlier one it overlaps.
	 */
	private ArrayList<ObjetoEditorAcciones> objetos; // Lista con los objetos dibujados en el canvas
	private ImageView atras3;
	private ImageView atras4;
	private ImageView atras5;

	FrameLayout contenedor;
	View contenedorEventos;
	/**
	 * getNextId pre-increments, so the first id handed out is 126.
	 */
	int contador_identificadores = 125;
	
	/**
	 * Finger distance in px captured when a two-finger gesture starts. Pinch scaling is measured
	 * against it, and finalizarAccion resets it to 0.
	 */
	double separacion_dedos = 0;
	/**
	 * Finger angle in degrees captured at pinch start. Rotation applies the change from this
	 * value.
	 */
	double angulo_dedos = 0;
	//0 es ninguna acción iniciada, 1 es mover, 2 es redimensionar
	int accion_iniciada = 0; 
	
	/**
	 * Set true when the frame thumbnails are shown and false when the text tool opens. The two
	 * flags swap together in every handler.
	 */
	private boolean marcosMostrados; // Muestra la pantalla con los marcos o ninguna
	/**
	 * Finger position at ACTION_DOWN. Drag offsets and the drag-start threshold are measured from
	 * it.
	 */
	float mover_xini;
	float mover_yini;
	/**
	 * Object position at ACTION_DOWN. The drag adds the finger offset to this position rather than
	 * to the object's current position.
	 */
	float mover_objeto_xini;
	float mover_objeto_yini;
    /**
     * Last color picked in either color list, stored with its '#' prefix. getColor returns it.
     */
    private String colorSeleccionado = "#1d1d1d";
	/**
	 * Photo display height in px: 75% of the screen height after the status bar. For example,
	 * (1920 - 72) * 0.75 = 1386.
	 */
	private int height;

	/**
	 * Current tool. seleccionarObjeto accepts a photo only while this is FOTO.
	 */
	private int herramienta_seleccionada = FOTO;
	private HorizontalScrollView coleccion_marcos;

	float tamanyoTrazo = 0.5f;
	ImageView marco;
	/**
	 * Text size in px captured on ACTION_DOWN. A pinch scales from this value and not from the
	 * size reached during the gesture, so repeated move events do not compound.
	 */
	float tamanyoInicial = 10; // tamaño del último texto que se ha tocado
	private boolean textosMostrados;
	
	
	/**
	 * Path of the camera output or the picked gallery file. It is static, so the value written in
	 * addCameraPhoto can still be read in onActivityResult by a recreated instance of this
	 * activity in the same process.
	 */
	static String fullFilename;

	/**
	 * True while a font or color submenu is open. onBackPressed uses it to choose between closing
	 * menus and leaving the editor.
	 */
	Boolean menusabiertos = false;

	/**
	 * Number of thumbnails in the strip. Drawables minis_1..minis_30 and marco_1..marco_30 must
	 * exist for getIdentifier to find them.
	 */
	final int NUM_MARCOS = 30;
	private Common c;

	/**
	 * Folder on external storage named after R.string.slug. Camera output, resized copies and
	 * saved compositions are all written here.
	 */
	private String RUTA_FOTOS;
	private SeekBar seekbar_trans;
	// guarda el código para cuando se vuelve de la app de camara
	private static final int CAMERA_REQUEST = 1344;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call and
		// the fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		c = new Common();
		c.analytics(this);
		c.cargarBannerOp(this);
        c.cargarInterstitialOp(this);

		// Frame overlay image. The thumbnail clicks change its drawable, and onCreate raises it to
		// the front so it draws over the photo.
		marco = (ImageView) findViewById(R.id.marco);
		
		// Creación de la ristra horizontal con los miniaturas de los marcos
		for (int i = 1; i <= NUM_MARCOS; i++) {
			ImageView iv = new ImageView(this);

			// asigna el marco minuatura al imageview
			iv.setImageResource(getResources().getIdentifier("minis_" + i,
					"drawable", getPackageName()));
			// These params are replaced a few lines later. The LinearLayout uses the WRAP_CONTENT
			// params with 5 px margins.
			iv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			iv.setAdjustViewBounds(true);
			// pone un listener al imageview para cargar el marco grande cuando
			// se pulse
			final int iF = i;
			// Shows the full-size frame that matches this thumbnail and records its index in
			// VariablesGlobales.marcoEscogido.
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					marco.setImageResource(getResources().getIdentifier(
							"marco_" + iF, "drawable", getPackageName()));
					VariablesGlobales.marcoEscogido = iF;

				}
			});
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			iv.setLayoutParams(lp);

			((LinearLayout) findViewById(R.id.ll_marcos)).addView(iv);
		}
		
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getString(R.string.slug);
        File carpeta = new File(RUTA_FOTOS);
        // mkdir creates only the final folder, so the parent storage path must already exist.
        if (!carpeta.exists()) carpeta.mkdir();

		objetos = new ArrayList<ObjetoEditorAcciones>();
		contenedor = (FrameLayout) findViewById(R.id.contenedor);
		contenedorEventos = findViewById(R.id.eventos);
		
		// Display height used for the photo; see the field comment for a worked value.
		height = (int) ((getResources().getDisplayMetrics().heightPixels - getStatusBarHeight()) * 0.75f);
		
		home = (ImageView) findViewById(R.id.home);
		text = (ImageView) findViewById(R.id.text);
		text2 = (ImageView) findViewById(R.id.text2);
		compartir = (ImageView) findViewById(R.id.compartir);
		text_font = (ImageView) findViewById(R.id.fuente);
		text_color = (ImageView) findViewById(R.id.relleno);
		text_border = (ImageView) findViewById(R.id.borde);
		camara = (ImageView) findViewById(R.id.camara);
		galeria = (ImageView) findViewById(R.id.galeria);
		ok_text = (ImageView) findViewById(R.id.ok_text);
		boton_marcos = (ImageView) findViewById(R.id.frames);
		boton_marcos2 = (ImageView) findViewById(R.id.frames2);
		relleno = (ImageView) findViewById(R.id.relleno);
		fuente = (ImageView) findViewById(R.id.fuente);
		coleccion_marcos = (HorizontalScrollView) findViewById(R.id.coleccion_marcos);
		menu_texto = (LinearLayout) findViewById(R.id.menu_texto);
		menu_minis = (LinearLayout) findViewById(R.id.menu_minis);
		submenu_texto = (LinearLayout) findViewById(R.id.submenu_texto);
		editorTexto = (EditText) findViewById(R.id.edittext);
		submenu_texto_inner = (LinearLayout) findViewById(R.id.submenu_texto_inner);

		galeria.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addGalleryPhoto();
			}
		});

		camara.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCameraPhoto();
			}
		});

		// Insertar texto en el lienzo
		ok_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

				// The new text copies the text, typeface and default color from the EditText, so
				// font and fill choices made before confirming carry over. It is added and then
				// selected so the outline appears around it at once.
				EdTextView texto = new EdTextView(Editor.this);
				texto.setText(editorTexto.getText().toString());
				texto.setTypeface(editorTexto.getTypeface());
				texto.setTextColor(editorTexto.getTextColors()
						.getDefaultColor());
				
				addTextoLienzo(texto);
				seleccionarObjeto(texto);

			}
		});

		// abre el submenú de textos
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				textosMostrados = true;
				marcosMostrados = false;
				ocultarMenus();
				menu_texto.setVisibility(View.VISIBLE);
				// Switching the tool through herramientaSeleccionar clears the selection.
				// imgsToLow then puts every canvas image into its low state while texts are
				// edited.
				herramienta_seleccionada = TEXTO;
				herramientaSeleccionar();
				imgsToLow();

			}
		});
		// Same behavior as the text button.
		text2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				textosMostrados = true;
				marcosMostrados = false;
				ocultarMenus();
				menu_texto.setVisibility(View.VISIBLE);
				herramienta_seleccionada = TEXTO;
				herramientaSeleccionar();
				imgsToLow();

			}
		});

		// vuelve a la pantalla principal

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to Menu and finishes this activity, so the editor is not left on the
				// back stack.
				Intent intent = new Intent(Editor.this, Menu.class);
				startActivity(intent);
				finish();

			}
		});

		// abre la colección con las miniaturas de los marcos

		boton_marcos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets FOTO before seleccionarObjeto(foto), because seleccionarObjeto ignores a
				// photo under any other tool.
				restaurarImgs();
				ocultarMenus();
				herramienta_seleccionada = FOTO;
				herramientaSeleccionar();
				seleccionarObjeto(foto);
				marcosMostrados = true;
				textosMostrados = false;
				
				menu_minis.setVisibility(View.VISIBLE);
				coleccion_marcos.setVisibility(View.VISIBLE);
				

			}
		});
		
		// Same behavior as boton_marcos.
		boton_marcos2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					restaurarImgs();
					ocultarMenus();
					herramienta_seleccionada = FOTO;
					herramientaSeleccionar();
					seleccionarObjeto(foto);
					marcosMostrados = true;
					textosMostrados = false;
					menu_minis.setVisibility(View.VISIBLE);
					coleccion_marcos.setVisibility(View.VISIBLE);
				}
			});

		compartir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// guardarContenido returns an empty string when writing fails, so sharing happens
				// only after a file was written.
				String imgCompartir = guardarContenido();
				if (!imgCompartir.isEmpty()) compartir(imgCompartir);
			}
		});

		// abre el menu para cambiar la tipografia
		text_font.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Each submenu button hides the other menus, keeps the text menu visible, refills
				// the shared inner strip and marks a submenu as open for onBackPressed.
				ocultarMenus();
				menu_texto.setVisibility(View.VISIBLE);
				submenu_texto.setVisibility(View.VISIBLE);
				iniciaListaTextTypedef();
				menusabiertos = true;
			}
		});

		// abre el menu para cambiar el color del texto
		text_color.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ocultarMenus();
				menu_texto.setVisibility(View.VISIBLE);
				submenu_texto.setVisibility(View.VISIBLE);
				iniciaListaTextColor();
				menusabiertos = true;

			}
		});

		// abre el menu para cambiar el color del borde del texto
		text_border.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ocultarMenus();
				menu_texto.setVisibility(View.VISIBLE);
				submenu_texto.setVisibility(View.VISIBLE);
				iniciaListaOutLineColor();
				menusabiertos = true;

			}
		});

		// The photo view is added first, so it sits at the bottom of contenedor and at index 0 of
		// objetos, below any text added later.
		iniciarfoto(); //inicia la foto leyéndola de la variable global
		contenedor.addView(foto);
		objetos.add(foto);
		seleccionarObjeto(foto);

		// Touches go to this overlay, not to the items themselves. transformarImagen finds the
		// item under the finger from coordinates.
		contenedorEventos.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return transformarImagen(v, event);
			}
		});

		// Same reset as the frames button: images restored, photo tool set, then the photo
		// selected.
		restaurarImgs();
		herramienta_seleccionada = FOTO;
		herramientaSeleccionar();
		seleccionarObjeto(foto);
		
		// Raises the touch overlay and then the frame image within their parents. Views added
		// later would land above them.
		contenedorEventos.bringToFront();
		marco.bringToFront();


		menu_minis.setVisibility(View.VISIBLE);
		marcosMostrados = true;
		textosMostrados = false;

	}


	/**
	 * Discards the returned path; the user only sees the toast.
	 */
	public void guardar(View v) {
		guardarContenido();

	}

	private void iniciaListaTextTypedef() {

		// All three submenus share this inner strip, so each rebuild clears the previous
		// thumbnails first.
		submenu_texto_inner.removeAllViews();

		for (int i = 0; i < NUM_FUENTES; i++) {

			int indice = i + 1;

			// Conseguir fuente
			final ImageView iv = new ImageView(this);

			final String name = "fuente" + (i + 1);
			final String nombrefind;
			
			
			// Indices 2, 6 and 10 are .otf assets and the rest are .ttf. A name that does not
			// match an asset makes createFromAsset throw while the list is built.
			if(indice == 2 || indice == 6 || indice == 10){
				nombrefind = "fuente_" + (i+1) + ".otf";
			}
			else 
			{
				nombrefind = "fuente_" + (i+1) + ".ttf";
			}
			int id = getResources().getIdentifier(name, "drawable",getPackageName());
			iv.setImageResource(id);
			iv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			iv.setAdjustViewBounds(true);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 20, 20, 20);

			iv.setLayoutParams(lp);
			// Every typeface is loaded while the list is built, so all NUM_FUENTES fonts load each
			// time this submenu opens.
			final Typeface tpf = Typeface.createFromAsset(getAssets(), nombrefind);

			submenu_texto_inner.addView(iv);

			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Setting the font on the EditText makes texts created later use it. A
					// selected text also gets it, and its outline is redrawn because a new font
					// changes its measured size.
					editorTexto.setTypeface(tpf);
					
					if (objetoSeleccionado instanceof EdTextView){
						((EdTextView) objetoSeleccionado).setTypeface(tpf);
						redibujarCuadroSeleccion();
					}
										
					// Closes the submenu and shows the chosen font's thumbnail on the font button.
					int id = getResources().getIdentifier(name, "drawable", getPackageName());
					submenu_texto.setVisibility(View.GONE);
					fuente.setImageResource(id);	
					
				}
			});

		}

	}

	private void iniciaListaTextColor() {

		submenu_texto_inner.removeAllViews();


		for (int i = 0; i < colorList.size(); i++) {

			final int indice = i;

			// Conseguir el color
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			iv.setAdjustViewBounds(true);
			final String name = "relleno_"
					+ colorList.get(i);
			final int id = getResources().getIdentifier(name, "drawable",
					getPackageName());
			iv.setImageResource(id);
			LayoutParams lp = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 20, 10, 0);

			iv.setLayoutParams(lp);
			submenu_texto_inner.addView(iv);

			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Changes the EditText color, which new texts copy, and the color of a
					// selected text, then shows the swatch on the fill button.
					colorSeleccionado = "#" + colorList.get(indice);
					editorTexto.setTextColor(Color.parseColor(colorSeleccionado));
					
					if (objetoSeleccionado instanceof EdTextView){
						((EdTextView) objetoSeleccionado).setTextColor(Color.parseColor(colorSeleccionado));
					}
					
					String name = "relleno_"
							+ colorList.get(indice);
					int id = getResources().getIdentifier(name, "drawable",
							getPackageName());

					submenu_texto.setVisibility(View.GONE);
					relleno.setImageResource(id);

				}
			});

		}


	}


	private void iniciaListaOutLineColor() {

		submenu_texto_inner.removeAllViews();


		for (int i = 0; i < colorList.size(); i++) {

			final int indice = i;

			// Conseguir el color
			ImageView iv = new ImageView(this);

			final String name = "relleno_"
					+ colorList.get(i);
			int id = getResources().getIdentifier(name, "drawable",
					getPackageName());

			iv.setImageResource(id);
			iv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			iv.setAdjustViewBounds(true);
			LayoutParams lp = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 15, 10, 15);

			iv.setLayoutParams(lp);

			submenu_texto_inner.addView(iv);

			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The outline color is applied only to a selected text. The EditText is
					// unchanged, and ok_text copies only the typeface and fill color, so a new
					// text does not inherit it.
					colorSeleccionado = "#" + colorList.get(indice);

					if (objetoSeleccionado instanceof EdTextView){
						((EdTextView) objetoSeleccionado).setTextOutlineColor(Color.parseColor(colorSeleccionado));
					}

					String name = "relleno_" + colorList.get(indice);
					int id = getResources().getIdentifier(name, "drawable", getPackageName());
					text_border.setImageResource(id);
					submenu_texto.setVisibility(View.GONE);

				}
			});

		}

	}
	
	/**
	 * Hides the text menu, the thumbnail menu and the submenu. coleccion_marcos keeps its
	 * visibility.
	 */
	private void ocultarMenus() {
		menu_texto.setVisibility(View.GONE);
		menu_minis.setVisibility(View.GONE);
		submenu_texto.setVisibility(View.GONE);
		menusabiertos = false;

	}

	/**
	 * Sets the photo to exactly `height` tall, with the bitmap's own width:height ratio. For
	 * example, 3000x4000 at height 1386 gives 1039x1386.
	 */
	private void escalarfoto(Bitmap bmp) {
		float proporcion = (float) bmp.getWidth() / bmp.getHeight();

		foto.setLayoutParams(new FrameLayout.LayoutParams((int) (height * proporcion), height));

	}
		
	//Inicia la foto con la que se recibe desde la sesión anterior
	private void iniciarfoto(){
		// A new EdImageView is created even without a picture. The canvas then starts with an
		// empty photo view that later camera or gallery pictures fill.
		foto = new EdImageView(this);
		if (VariablesGlobales.mFotoEscogida != null){
		// Hay foto, se asigna
        	Bitmap bmpFoto = VariablesGlobales.mFotoEscogida;
		
			foto.setImageBitmap(bmpFoto);
	        // A view that has not been laid out reports height 0. With a positive height this test
	        // passes, and the photo is sized by escalarfoto.
	        if (foto.getHeight() < height){
	            escalarfoto(bmpFoto);
	        }
		}
	}

	public void addCameraPhoto() {
		// The camera app writes straight to fullFilename. onActivityResult reads that field
		// instead of the result intent.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = System.currentTimeMillis() + ".jpg";
		fullFilename = RUTA_FOTOS + '/' + filename;
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullFilename)));
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}
	
	
	public void addGalleryPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		try {
			// Request code 0 routes the picked image to the gallery branch of onActivityResult. A
			// missing picker app is reported by a toast.
			startActivityForResult(photoPickerIntent, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	     
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {  

			// The camera file is first copied at screen size by redimensionarFoto. That copy, not
			// the full-size capture, becomes the canvas photo.
			uri_redim = redimensionarFoto();
			setFotoLienzo(uri_redim);
	             
        }
		if (requestCode == 0  && resultCode == Activity.RESULT_OK) {  
        	Uri uri = data.getData();
        	try {
				// If getPath returns null, new File throws inside setFotoLienzo. The catch
				// tells the user and the canvas photo stays as it was.
				fullFilename = getPath(this, uri);
				setFotoLienzo(fullFilename);
			} catch (Exception e) {
				Toast.makeText(this, "Error loading picture", Toast.LENGTH_LONG).show();
			}
	             
        }
	} 
	
	
	/**
	 * Content URIs are queried for the _data column, and file URIs return their path. Any other
	 * scheme, a missing row or any exception gives null, and the cursor is closed in every case.
	 * For example, a null cursor raises a NullPointerException at getColumnIndexOrThrow, which is
	 * caught and leads to null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
	    if ("content".equalsIgnoreCase(uri.getScheme())) {
	        String[] projection = { "_data" };
	        Cursor cursor = null;
	        try {
	            cursor = context.getContentResolver().query(uri, projection, null, null, null);
	            int column_index = cursor.getColumnIndexOrThrow("_data");
	            if (cursor.moveToFirst()) {
	                return cursor.getString(column_index);
	            }
	        } catch (Exception e) {
	            // Eat it
	        } finally {
	            if (cursor != null) cursor.close();
	        }
	    }

	    else if ("file".equalsIgnoreCase(uri.getScheme())) {
	        return uri.getPath();
	    }

	    return null;
	}
	
    // creates a new image suited for the canvas size
    static String uri_redim;

    /**
     * A portrait picture (ratio below 1) is fitted to the screen width and its height follows.
     * Landscape or square pictures are fitted to the screen height. For example, 3000x4000 on a
     * 1080x1920 screen gives 1080x1440, and 4000x3000 gives 2560x1920. The new path is returned
     * even when decoding or writing failed.
     */
    public String redimensionarFoto() {
        Uri imageUri = Uri.fromFile(new File(fullFilename));
        Display display = getWindowManager().getDefaultDisplay();
        int widthScreen = display.getWidth();
        int heightScreen = display.getHeight();
        String nueva_ruta = RUTA_FOTOS + "/" + System.currentTimeMillis()
                + "_redim.jpg";
        try {
            // Realizar transformaciones de imagen
            Bitmap foto = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    imageUri);
            float proporcion = (float)foto.getWidth()/foto.getHeight();
            int ancho, alto;
            
            if (proporcion<1.0f){
            	ancho = widthScreen;
            	alto = (int)(ancho/proporcion);
            } else{
            	alto = heightScreen;
            	ancho = (int)(alto * proporcion);
            }
            
            Bitmap redimensionada = getResizedBitmap(foto, ancho, alto);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(nueva_ruta);
                redimensionada.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Log.e("", "aaa: Error obteniendo imagen desde URI");
        }
        return nueva_ruta;
    }

    /**
     * Scales each axis on its own, so the result has exactly the requested size. For example,
     * 3000x4000 to 1080x1440 uses 0.36 on both axes. The false argument turns off bilinear
     * filtering.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // CALCULATE THE SCALE
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * With no photo view, one is created and added at index 0 so it stays under texts and the
     * outline, then selected. Otherwise only the bitmap is swapped: the view keeps its current
     * layout params and stacking position. A decode failure is logged, and the view keeps its old
     * content or stays empty.
     */
    public void setFotoLienzo(String img) {
        if (foto == null) {
            foto = new EdImageView(this);
            Uri uriFoto = Uri.fromFile(new File(img));
            try {
                Bitmap bmpFoto = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), uriFoto);
                foto.setImageBitmap(bmpFoto);
            } catch (IOException e) {
                Log.e("", "aaa: Error al cargar la foto en el editor desde la uri \""
                                + img + " \". " + e.toString());
            }
            contenedor.addView(foto, 0);
            objetos.add(foto);
            contenedorEventos.bringToFront();
            contenedor.postInvalidate();
            seleccionarObjeto(foto);
        } else {
            Uri uriFoto = Uri.fromFile(new File(img));
            try {
                Bitmap bmpFoto = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), uriFoto);
                foto.setImageBitmap(bmpFoto);
            } catch (IOException e) {
                Log.e("", "aaa: Error al cargar la foto en el editor desde la uri \"" + img + " \". " + e.toString());
            }
            seleccionarObjeto(foto);
        }
    }


	/**
	 * Size ratio, width and angle of the selected object, captured when a pinch starts so each
	 * move applies its change to these fixed values.
	 */
	float proporcionOriginal;
	float widthOriginal;
	double rotacionOriginal;
	// Transforma el objeto seleccionado según los movimientos
	// realizados con el dedo en el canvas
	public boolean transformarImagen(View v, MotionEvent event) {

		boolean exito = false;
		float pointX = event.getX(0);
        float pointY = event.getY(0);


		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {

            exito = true;

			if (objetoSeleccionado == null) break;
			
			// Capturing the size here makes a pinch scale from the size at touch-down, so the text
			// does not grow far too large.
			if (objetoSeleccionado instanceof EdTextView){
				// Se coge el tamaño del texto cuando se pulsa para qur en la escalada al hacer pinza no se quede el texto muy grande
				this.tamanyoInicial = ((EdTextView)objetoSeleccionado).getTextSize();
			}

			mover_xini = pointX;
			mover_yini = pointY;
			
			View objeto = (View) objetoSeleccionado;
			// The hit test uses the object's unrotated box from getX, getY, width and height, so
			// the corners of a rotated item may fall outside it.
			if (pointX < objeto.getX() || pointY < objeto.getY() ||
					pointX > objeto.getX() + objeto.getWidth() || pointY > objeto.getY() + objeto.getHeight()){
				
				// gestiona cuando el evento no pueda pertenecer al objeto
				ignorarEvento = true;
				break;

			}

			ignorarEvento = false;

            // The photo stays in its low state for the whole gesture. finalizarAccion restores it.
            if (objetoSeleccionado instanceof EdImageView) imgsToLow();
			mover_objeto_xini = objeto.getX();
			mover_objeto_yini = objeto.getY();

            // The outline is removed while the object moves. finalizarAccion draws it again at the
            // final position.
            contenedor.removeView(cuadroSeleccion);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// No drag or pinch started, so the release counts as a tap. The topmost item whose box
			// strictly contains the finger is selected. A photo under a tool other than FOTO is
			// skipped by seleccionarObjeto, and a tap on empty space keeps the current selection.
			if (accion_iniciada == 0) {
				for (int i = objetos.size() - 1; i >= 0; i--) {
					ObjetoEditorAcciones otemp = objetos.get(i); // Objeto
																// temporal
					float tx = otemp.getX();
					float ty = otemp.getY();
					int tw = otemp.getWidth();
					int th = otemp.getHeight();
					if( (tx < pointX && ty < pointY && (tw + tx) > pointX && (th + ty) > pointY) ){
						seleccionarObjeto(otemp);
						finalizarAccion();
						return false;
					}
				}				
			}
			finalizarAccion();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Moves are still consumed, but nothing changes while there is no selection or the
			// touch began outside the object.
			if (objetoSeleccionado == null || ignorarEvento) {
				exito = true;
				break;
			}
			
			// Once a pinch has started, single-finger moves are dropped until ACTION_UP. Lifting
			// one finger therefore does not start a drag.
			if (accion_iniciada == 2 && event.getPointerCount() < 2) {
				// si ya se inició acción el evento se ignora
				exito = false;
				break;
			}
			
			// se decide qué acción se inicia
			if (accion_iniciada == 0) {
				// The first move with two fingers starts a pinch and saves the baselines that the
				// scaling and rotation below work from.
				if (event.getPointerCount() == 2) { //accion de 2 dedos, zoom
					accion_iniciada = 2;
					// atan2(x, y) measures the angle from the vertical axis. The same form is used
					// for the current angle below, so the differences stay consistent.
					float x1 = event.getX(0) - event.getX(1);
					float y1 = event.getY(0) - event.getY(1);
					separacion_dedos = Math.sqrt(x1 * x1 + y1 * y1);
					double inRads = Math.atan2(x1, y1);
					angulo_dedos = Math.toDegrees(inRads);
					
					rotacionOriginal = objetoSeleccionado.getAngulo();
					
					// para escalar se inicia el tamaño actual
					View viewSeleccionado = (View) objetoSeleccionado;
					widthOriginal = viewSeleccionado.getWidth();
					proporcionOriginal = widthOriginal/viewSeleccionado.getHeight();
					
				} else { // accion de 1 dedo, arrastre
					//Si no se ha movido lo suficiente NO se mueve el contenido
					float despx = pointX-mover_xini;
					float despy = pointY-mover_yini;
					
					// A drag starts only after the finger travels more than a fifteenth of the
					// container width. For example, a container 1080 wide gives 72 px, so small
					// jitters on a tap do not move the object.
					if (Math.sqrt(despx*despx + despy*despy) > contenedor.getWidth() / 15){
						accion_iniciada = 1;
					}
				}
			}
			
			if (accion_iniciada == 1 || accion_iniciada == 2) {

				// Obtenemos la referencia al objeto seleccionado
                View objeto = (View) objetoSeleccionado;
				// Aquí se decide que operación realizar según cuántos dedos se
				// toquen.
				if (event.getPointerCount() == 2) {
					float pointX2 = event.getX(1);
					float pointY2 = event.getY(1);
					// Centers the object on the midpoint between the fingers. For example, with
					// fingers at (100,200) and (300,400) and a 200x100 object, the midpoint is
					// (200,300) and the object goes to (100,250).
					float puntoX = pointX + ((pointX2 - pointX) / 2)
							- objeto.getWidth() / 2;
					float puntoY = pointY + ((pointY2 - pointY) / 2)
							- objeto.getHeight() / 2;
					objeto.setX(puntoX);
					objeto.setY(puntoY);
				} else {
					
					float despx = pointX - mover_xini;
					float despy = pointY - mover_yini;
					
					// The drag is clamped so the object's left edge stays between -width and the
					// overlay width. For example, a 300-wide object starting at x=50 and dragged
					// by -500 reaches -450, which is clamped to -300.
					int posFinalx = Math.max(-objeto.getWidth(), (int) (mover_objeto_xini + despx));
					int posFinaly = Math.max(-objeto.getHeight(), (int) (mover_objeto_yini + despy));

					posFinalx = Math.min(v.getWidth(), posFinalx);
					posFinaly = Math.min(v.getHeight(), posFinaly);
					
					objeto.setX(posFinalx);
					objeto.setY(posFinaly);
				}
			}
			if (accion_iniciada == 2) {

				if (event.getPointerCount() == 1) {
					// si ya se inició acción el evento se ignora
					exito = false;
					break;
				}
				
				// The change in finger distance is in raw pixels, measured from the spacing saved
				// at pinch start.
				float tmpx = event.getX(0) - event.getX(1);
				float tmpy = event.getY(0) - event.getY(1);
				double tmp_separacion = Math.sqrt(tmpx * tmpx + tmpy * tmpy);
				double dif_separacion = tmp_separacion - separacion_dedos;
	
				
				View viewSeleccionado = (View) objetoSeleccionado;
				
				// A photo's width changes by the same number of pixels as the finger spacing, and
				// its height follows the original ratio. For example, 600x800 (ratio 0.75) with
				// fingers 100 px further apart becomes 700x933.
				if (viewSeleccionado instanceof EdImageView){
					double nuevoWidth = widthOriginal + dif_separacion;
					viewSeleccionado.setLayoutParams(new FrameLayout.LayoutParams((int)(nuevoWidth), (int)(nuevoWidth/proporcionOriginal)));
				}
				
				// Text size is scaled by current spacing over starting spacing. For example, size
				// 40 with spacing going from 200 to 300 becomes 60 px.
				if (viewSeleccionado instanceof EdTextView){
					((EdTextView) viewSeleccionado).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tamanyoInicial * ((separacion_dedos + dif_separacion)/separacion_dedos)) );
				}
				
				// Rotation is the starting angle plus the change in finger angle. For example,
				// starting at 10 with the finger angle going from 90 to 60 gives 40 degrees.
				double inRads = Math.atan2(tmpx, tmpy);
				double tempAnguloActual = Math.toDegrees(inRads);
				double anguloActual = rotacionOriginal + (angulo_dedos - tempAnguloActual);
				objetoSeleccionado.rotar(anguloActual);
			}
			exito = true;
			break;
		}
		}

		return exito;
	}

	/**
	 * Ends any gesture so the next ACTION_DOWN starts fresh. Photos come back from their low
	 * state, and the current object is reselected so its outline is drawn at its new place.
	 */
	public void finalizarAccion() {
	
		accion_iniciada = 0;
		separacion_dedos = 0;
		if (objetoSeleccionado instanceof EdImageView) {
			restaurarImgs();
			obtenerimagenborrar();
		}		
		seleccionarObjeto(objetoSeleccionado);
	}

    private void obtenerimagenborrar() {
    }

	// Selecciona como objeto seleccionado el objeto pasado como parámetro
    public void seleccionarObjeto(ObjetoEditorAcciones oea) {
        if (!(oea instanceof EdImageView) || herramienta_seleccionada == FOTO) {
            if (cuadroSeleccion != null) contenedor.removeView(cuadroSeleccion); // Quitar cuadro de selección anterior
            if (oea != null) {
                objetoSeleccionado = oea;
                redibujarCuadroSeleccion();
                contenedor.invalidate();
            }
        }
    }

	// Muestra un nuevo cuadro de selección alrededor del objeto actualmente
	// seleccionado
	public void redibujarCuadroSeleccion() {

		if (cuadroSeleccion != null) {
			contenedor.removeView(cuadroSeleccion);
		}
		
		View v = (View) objetoSeleccionado;
		
		FrameLayout.LayoutParams lp;
		
		if (objetoSeleccionado instanceof EdTextView){
			EdTextView etv = (EdTextView) objetoSeleccionado;
			etv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					
			lp = new FrameLayout.LayoutParams(etv.getMeasuredWidth(), etv.getMeasuredHeight());
		} else {
			lp = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
		}
		
		// The outline is placed with margins copied from the object's current translation.
		lp.leftMargin = (int) v.getX();
		lp.topMargin = (int) v.getY();
		// The outline gets the object's current angle, so it is drawn at the same rotation as the
		// item.
		cuadroSeleccion = new SeleccionView(this, objetoSeleccionado.getAngulo(), this);
		
		cuadroSeleccion.setLayoutParams(lp);
		contenedor.addView(cuadroSeleccion);
		cuadroSeleccion.bringToFront();
		cuadroSeleccion.postInvalidate();
	}

	// Pone todas las imágenes del contenedor en estado Original
    public void restaurarImgs() {
        // The child count is read once, before the loop.
        for (int i = 0, numChilds = contenedor.getChildCount(); i < numChilds; i++)
            if (contenedor.getChildAt(i) instanceof EdImageView)
                ((EdImageView) contenedor.getChildAt(i)).setOriginal();

    }

	// borra el objeto seleccionado de la lista de objetos del contenedor y el
	// objeto en si del canvas
	public void borrarSeleccionado() {
		// The view is found through the identifier the item reports, then removed from both
		// objetos and the canvas. herramientaSeleccionar afterwards clears the selection and its
		// outline. objetoSeleccionado must be non-null here.
		int idObjetoBorrar = objetoSeleccionado.getIdentificador();
		View objetoAborrar = this.contenedor.findViewById(idObjetoBorrar);
		objetos.remove(objetoSeleccionado);

		this.contenedor.removeView(objetoAborrar);
        herramientaSeleccionar();

    }

	
	// Cuando el usuario selecciona una herramienta se deselecciona el
	// objeto actual
	public void herramientaSeleccionar() {

		// Pone a nulo el objeto. Cualquier parámetro que se cambie mientras no
		// haya objeto seleccionado
		// se pondrá como se quiere por defecto con cualquier objeto nuevo
		objetoSeleccionado = null;
		if (cuadroSeleccion != null)
			contenedor.removeView(cuadroSeleccion);
		restaurarImgs();
	}

	// genera identificadores únicos para poder obtener los objetos de la
	// posición "actual" asociada al identificador
	public int getNextId() {
		// Each call returns a new value one above the last, starting at 126.
		return ++contador_identificadores;
	}
	
	public String getColor() {
		return colorSeleccionado;
	}
	
	public void imgsToLow() {
		int numChilds = contenedor.getChildCount();

		for (int i = 0; i < numChilds; i++)
			if (contenedor.getChildAt(i) instanceof EdImageView)
				((EdImageView) contenedor.getChildAt(i)).setLow();
	}

	public int getContenedorWidth() {
		return contenedor.getWidth();
	}

	public float getTamanyoTrazo() {
		return tamanyoTrazo;
	}


	public void addTextoLienzo(EdTextView tv) {
		
		contenedor.addView(tv);
		objetos.add(tv);
		
	}

	// -----------//
	// compartir //
	// -----------//

	// Guarda una imagen. Esta imagen se guardará en jpg y tendrá el mismo
	// tamaño del contendor.
	public String guardarContenido() {
		getSharedPreferences(getResources().getString(R.string.slug), Activity.MODE_PRIVATE);
		
        // Clearing the selection first removes the outline from contenedor, so it is not drawn
        // into the saved picture.
        herramientaSeleccionar();
        Bitmap bm = getBitmapFromView(contenedor);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG is encoded at quality 95 into memory, then written to a new timestamped file in
        // RUTA_FOTOS.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        String rutaFoto = RUTA_FOTOS + File.separator + "saved_" + System.currentTimeMillis() + ".jpg";
        
        String res = "";
        File f = new File(rutaFoto);
        FileOutputStream fo = null;
        try {
            f.createNewFile();
            fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            // The path is returned only after the bytes are written and the stream is closed. The
            // media scan makes the file show up in the gallery. On IOException the stream is
            // closed, a toast is shown and an empty string is returned.
            res = rutaFoto;
            Toast.makeText(this, "Picture saved!", Toast.LENGTH_LONG).show();
            // Tell the media scanner about the new file so that it is
            // immediately available to the user
            // Scan the new file so that it appears in gallery
            MediaScannerConnection.scanFile(this, new String[] { res },
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            
        } catch (IOException e) {
            if (fo != null) try { fo.close(); } catch (IOException e2) {}
            Toast.makeText(this, "Error saving picutre",
                    Toast.LENGTH_LONG).show();
        }
        
        return res;
    }

	/**
	 * The view must already be laid out with a nonzero size, because Bitmap.createBitmap rejects a
	 * zero width or height.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		// JPEG has no alpha, so areas the view leaves transparent are first filled with the
		// background or with white. Otherwise they would end up black.
		if (bgDrawable != null) {
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		} else {
			// does not have background drawable, then draw white background on
			// the canvas
			canvas.drawColor(Color.WHITE);
		}
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	public void compartir(String nImg) {
		// Shares the saved JPEG by file URI, with a text extra pointing to this app's store
		// listing, which is built from the package name.
		Uri imagen = Uri.parse("file://" + nImg);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, imagen);
		intent.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id="
						+ getPackageName());
		startActivity(Intent.createChooser(intent, "Share"));
	}
	
	public int getStatusBarHeight() { 
	      int result = 0;
	      // Looks up the platform's status_bar_height dimension. When it is not found the result
	      // is 0, so the photo height then uses the full screen height.
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open submenu. With the text tool, the main text menu is shown
		// again.
		if (menusabiertos == true ){
			// Closing the submenus hides the text menu too, so with the text tool it is shown
			// again. The other tools are left with no menu.
			ocultarMenus();
			switch (herramienta_seleccionada) {
			case FOTO:{
				break;
			}
			case DIBUJO:{break;}
			case TEXTO:{
				menu_texto.setVisibility(View.VISIBLE);
				break;}
			default:
				break;
			}
		} else {
			//se sale de la app
			contenedor.removeAllViews();
			// The canvas is cleared and the photo reference dropped before going back to Menu.
			// System.gc is only a request to the runtime.
			foto = null;
			System.gc();

			Intent intent = new Intent(this, Menu.class);
			startActivity(intent);
			finish();
		}
		
	}

}
