package com.talranor.carpool.handlers;

/**
 * Carries out the action a broadcast receiver was given.
 */
public interface ActionHandler {

    void handle();
}
