package com.adrian.cargarimagenes;

/**
 * Stand-in for an image-loading library that no registry serves. Editor only declares a field of
 * it, so the class is empty.
 */
public class CargarImagen {
}
