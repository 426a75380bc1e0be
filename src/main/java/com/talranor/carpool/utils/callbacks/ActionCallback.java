package com.talranor.carpool.utils.callbacks;

/**
 * Callback para gestionar empezar y terminar una acción asíncrona
 */
public interface ActionCallback {
    /**
     * Método a ejecutar cuando empieza la acción
     */
    public void onStart();

    /**
     * Método a ejecutar cuando finaliza la acción
     */
    public void onStop();
}
