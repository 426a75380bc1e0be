package com.talranor.carpool.actions;

import org.json.JSONObject;

/**
 * Handles one kind of event of the chat's live channel (network/MessageDispatcher); result is the
 * event's "result" object.
 */
public interface ActionHandler {

    void handle(JSONObject result);
}
