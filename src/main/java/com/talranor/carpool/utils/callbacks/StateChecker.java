package com.talranor.carpool.utils.callbacks;

import com.talranor.carpool.profile.User;

/**
 * Interfaz para definir los métodos para consultar el estado de la entidad.
 */
public interface StateChecker {

    /**
     * Si está activo
     * @return true si está activo false en otro caso.
     */
    public boolean isActive();

    /**
     *Si está listo
     * @return true si está listo false en otro caso.
     */
    public boolean isReady();

    /**
     * Indica si está listo para el usuario y el tipo dados.
     * @param user el usuario
     * @param type el tipo
     * @return true si está listo false en otro caso.
     */
    public boolean isReadyFor( User user , String type);
}
