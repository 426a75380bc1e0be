package com.talranor.carpool.social.actions;

public interface Action {
    /**
     * Executes some type of action
     */
    public void execute();
}
