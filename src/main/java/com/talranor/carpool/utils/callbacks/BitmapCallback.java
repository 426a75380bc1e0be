package com.talranor.carpool.utils.callbacks;

import android.graphics.Bitmap;

/**
 * Callback diseñado para manejar la asincronía cuando se carga una imagen en memoria.
 */
public interface BitmapCallback {

    /**
     * Notifica que un Bitmap ha sido cargado.
     * @param id la id de la imagen
     * @param bitmap el Bitmap de la imagen
     */
    public void onBitmapLoaded( String id , Bitmap bitmap );
}
