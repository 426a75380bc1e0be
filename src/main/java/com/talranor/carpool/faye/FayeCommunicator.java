/*
 * Keeps one Bayeux long-polling session per process to the chat server for the signed-in user, and
 * publishes events on per-user channels. connect() builds the shared HttpClient once and replaces
 * any session that belongs to another user or has disconnected. It subscribes to the user's
 * channel again after each successful handshake. Incoming events go through EventListener to a
 * MessageDispatcher on the main looper. publish() is static and uses whatever session is current;
 * it reports the outcome through answer(), which also moves the callback to the main thread. The
 * static client, connectedUserId and httpClient are written only while holding lock.
 */
package com.talranor.carpool.faye;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.network.MessageDispatcher;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.UserUtils;

import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.LongPollingTransport;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ajax.JSON;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's connection to the chat's live channel (Bayeux at ServerConfig.getFayeUrl()), one per
 * process. Connected for the signed-in user, it listens on that user's channel and hands every event
 * ({"action", "result"}) to network.MessageDispatcher on the main thread; an event for another user
 * is published on that user's channel. Each (re)connection sends the messages written offline
 * (Services/ChatIntentService).
 */
public class FayeCommunicator {

    /**
     * Channel name template: channelFor("42") gives "/users/42".
     */
    static final String USER_CHANNEL = "/users/%s";

    /**
     * Monitor for connect and disconnect; connect calls disconnect while holding it, which works
     * because Java monitors are reentrant.
     */
    private static final Object lock = new Object();
    private static HttpClient httpClient;
    /**
     * Null means there is no session; publish checks this before sending.
     */
    private static BayeuxClient client;
    /**
     * Whose channel the current session listens on; connect compares it to skip reconnecting the
     * same user.
     */
    private static String connectedUserId;

    Context context;

    public FayeCommunicator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new Handler bound to the main looper, so posted Runnables run on the UI
     * thread.
     */
    static Handler mainThread() {
        return new Handler(Looper.getMainLooper());
    }

    public static String channelFor(String userId) {
        return String.format(USER_CHANNEL, userId);
    }

    /** Connects for the signed-in user, unless already connected for them. */
    public void connect() {
        User user = SessionManager.getUser(context);
        // Users without a user name are not connected, and any earlier session is left as it is.
        if (!UserUtils.hasUserName(user)) {
            return;
        }
        synchronized (lock) {
            // Returns early only when a live session exists for the same user id; a different user
            // or a disconnected session falls through to a fresh connection.
            if (client != null && !client.isDisconnected() && user.getId().equals(connectedUserId)) {
                return;
            }
            // Drops the old session first, so at most one BayeuxClient is held at a time.
            disconnect();
            try {
                // Created and started once per process and reused by every later session;
                // disconnect leaves it running.
                if (httpClient == null) {
                    httpClient = new HttpClient(new SslContextFactory.Client());
                    httpClient.start();
                }
                connectedUserId = user.getId();
                final String channel = channelFor(connectedUserId);
                // One listener and one dispatcher per connect, reused by every resubscription of
                // this session.
                final ClientSessionChannel.MessageListener listener = new EventListener(new MessageDispatcher(context));
                final BayeuxClient session = new BayeuxClient(ServerConfig.getFayeUrl(),
                        new LongPollingTransport(new HashMap<String, Object>(), httpClient));
                // Subscriptions end with every (re)handshake: subscribe after each one.
                session.getChannel(Channel.META_HANDSHAKE).addListener(new ClientSessionChannel.MessageListener() {
                    @Override
                    public void onMessage(ClientSessionChannel handshake, Message message) {
                        if (message.isSuccessful()) {
                            session.getChannel(channel).subscribe(listener);
                            // connected again: what was written offline goes out now
                            mainThread().post(new Runnable() {
                                @Override
                                public void run() {
                                    BackgroundJobScheduler.startChatService(context);
                                }
                            });
                        }
                    }
                });
                // Assigned before the handshake, so publish already sees the session but refuses
                // until isHandshook() is true.
                client = session;
                session.handshake();
            } catch (Exception e) {
                e.printStackTrace();
                // If building or starting fails before client is assigned, connect returns with no
                // session and the error is only logged and reported.
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Clears both fields, so the next connect builds a fresh session instead of returning early.
     */
    public void disconnect() {
        synchronized (lock) {
            if (client != null) {
                client.disconnect();
                client = null;
                connectedUserId = null;
            }
        }
    }

    /** Publishes an event on a channel; the callback hears, on the main thread, whether the server took it. */
    public static void publish(String channel, final JSONObject data, final ResponseCallback callback) {
        // Reads the static field once, so the checks and the publish use the same session.
        BayeuxClient session = client;
        if (session == null || !session.isHandshook()) {
            // When not connected, the callback gets {"message": "The chat is not connected"} and a
            // null result.
            answer(callback, error("The chat is not connected"), null);
            return;
        }
        // Turns the org.json text into Jetty JSON maps and lists that the Bayeux client can
        // serialize.
        session.getChannel(channel).publish(JSON.parse(data.toString()), new ClientSessionChannel.MessageListener() {
            @Override
            public void onMessage(ClientSessionChannel channel, Message reply) {
                // On success the error is null and the result is the original data; on failure the
                // server's error field is passed on as text.
                answer(callback, reply.isSuccessful() ? null : error(String.valueOf(reply.get(Message.ERROR_FIELD))), data);
            }
        });
    }

    static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * A null callback is allowed; otherwise delivery is always deferred to the main thread, even
     * when publish fails at once.
     */
    static void answer(final ResponseCallback callback, final JSONObject error, final Object result) {
        if (callback == null) {
            return;
        }
        mainThread().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error, result);
            }
        });
    }

    /**
     * Unwraps each Bayeux message received on the user's channel and passes its data object to the
     * dispatcher.
     */
    static class EventListener implements ClientSessionChannel.MessageListener {
        MessageDispatcher dispatcher;

        EventListener(MessageDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public void onMessage(ClientSessionChannel channel, Message message) {
            try {
                // The message is re-read from its JSON text to get an org.json object; messages
                // without an object in the data field are dropped.
                final JSONObject event = new JSONObject(message.getJSON()).optJSONObject(Message.DATA_FIELD);
                if (event == null) {
                    return;
                }
                mainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown while dispatching are caught and printed, so one bad
                        // event does not escape the posted Runnable.
                        try {
                            dispatcher.dispatch(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
