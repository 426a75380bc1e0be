/*
 * Finds a user's friends or coworkers and reports them through FriendsCallback. findMutualFriends
 * picks the source from the sign-in provider. For the Facebook provider it asks the Graph API for
 * /me/friends. For the LinkedIn provider with a non-empty company id it loads that company's users
 * from the app's server. Any other case reports no friends. Graph responses are turned into
 * name/id StringPair lists by toPersons, while server results arrive as User lists with the given
 * users taken out by removeUser. Network calls run asynchronously, so answers come back only
 * through the callbacks, and most failures end in onNoFriends. The static fields are shared by all
 * calls and hold the last results.
 */
package com.talranor.carpool.friends;

import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.NullHelper;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutualFriends {

    /**
     * Last company-user list from matchCompanyUsers, with the caller removed; it is the same list
     * object handed to onCompanyUsers.
     */
    static List<User> friends;
    /**
     * Last list from fetchCommonFriends, with both users removed before it is handed to
     * onCompanyUsers.
     */
    static List<User> companyUsers;
    /**
     * Shared by every removeUser call and replaced with a fresh iterator at the start of each one.
     */
    static ListIterator iterator;

    /**
     * The provider is compared ignoring case. A null provider throws inside matches, and the catch
     * below turns that into onNoFriends. context and user are only used on the company path.
     */
    public static void findMutualFriends(String provider, Context context,
                                         User user,
                                         final FriendsCallback callback) {
        try {

            if (matches(provider, AppConfig.facebookProvider)) {
                fetchFacebookFriends(callback);
            } else {
                tryCompanyMatch(provider, context, user, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onNoFriends();
        }
    }

    /**
     * Company matching needs both the LinkedIn provider and a non-empty company id. A null or
     * empty id, or any other provider, reports no friends at once and returns what onNoFriends
     * returns. Otherwise it returns true right after starting the asynchronous load.
     */
    private static boolean tryCompanyMatch(String provider, Context context, User user, final FriendsCallback callback) {
        if (matches(provider, AppConfig.linkedinProvider) && user.getCompanyId() != null && !user.getCompanyId().isEmpty()) {
            matchCompanyUsers(context, user, callback);
        } else {
            return callback.onNoFriends();
        }
        return true;
    }

    private static boolean matches(String provider, String userProvider) {
        return provider.equalsIgnoreCase(userProvider);
    }

    /**
     * Loads all users of the caller's company, removes the caller and passes the rest to
     * onCompanyUsers; an empty or failed load reports onNoFriends. Returns true before the load
     * finishes.
     */
    private static boolean matchCompanyUsers(Context context, final User user, final FriendsCallback callback) {
        fetchCompanyUsers(context, user.getCompanyId(), new UsersCallback() {
            @Override
            public boolean onUsersLoaded(List<User> users) {
                handleCompanyUsers(users);
                return true;
            }

            private void handleCompanyUsers(List<User> users) {
                try {
                    friends = users;
                    // Without this step the caller would appear in their own result list.
                    removeUser(friends, user);
                    callback.onCompanyUsers(friends);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onNoFriends();
                }
            }

            @Override
            public boolean onNoUsers() {
                callback.onNoFriends();
                return false;
            }
        });
        return true;
    }

    /**
     * Asks the Graph API, with the current access token, for the signed-in user's friends. The
     * request runs asynchronously and the method returns true before any answer arrives.
     */
    private static boolean fetchFacebookFriends(final FriendsCallback callback) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            final JSONObject object = response.getJSONObject();
                            // A response with no JSON body reports no friends; otherwise the body
                            // is parsed.
                            NullHelper.ifNull(object, new NullHelper.NullCallback() {
                                @Override
                                public void onNull() {
                                    callback.onNoFriends();
                                }

                                @Override
                                public void onNotNull() {
                                    parseFriendsData(object, callback);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onNoFriends();
                        }
                    }
                });
        request.executeAsync();
        return true;
    }

    /**
     * Expects the body to hold a "data" array of friend objects. A missing array, or a friend
     * without name or id, throws; that is caught and reported as onNoFriends. An empty array still
     * reaches onFriends, with an empty list.
     */
    static void parseFriendsData(JSONObject object, final FriendsCallback callback) {
        try {
            List<StringPair> friends = new ArrayList<>();
            JSONArray friendsArray = object.getJSONArray("data");
            friends = toPersons(friendsArray);
            callback.onFriends(friends);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onNoFriends();
        }
    }

    /**
     * Requests the Graph node for userFbId with only its context.mutual_friends field. The answer
     * is therefore nested under context rather than sitting at the top level as in
     * fetchFacebookFriends.
     */
    public static void fetchMutualFriends(String userFbId, final FriendsCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "context.fields(mutual_friends)");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + userFbId,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            response.getError();
                            final JSONObject object = response.getJSONObject();
                            NullHelper.ifNull(object, new NullHelper.NullCallback() {
                                @Override
                                public void onNull() {
                                    callback.onNoFriends();
                                }

                                @Override
                                public void onNotNull() {
                                    // parseMutualFriendsContext catches its own errors, so this
                                    // catch only logs.
                                    try {
                                        parseMutualFriendsContext(object, callback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onNoFriends();
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Walks context, then mutual_friends, then data; if context or mutual_friends is absent,
     * onNoFriends is sent. For example
     * {"context":{"mutual_friends":{"data":[{"name":"A","id":"1"}]}}} yields one StringPair (A,
     * 1).
     */
    static void parseMutualFriendsContext(JSONObject object, final FriendsCallback callback) {
        try {
            List<StringPair> friends = new ArrayList<>();
            if (object.has("context")) {
                if (object.getJSONObject("context").has("mutual_friends")) {
                    JSONArray friendsArray = object.getJSONObject("context").getJSONObject("mutual_friends").getJSONArray("data");
                    friends = toPersons(friendsArray);
                    callback.onFriends(friends);
                } else {
                    callback.onNoFriends();
                }
            } else {
                callback.onNoFriends();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onNoFriends();
        }
    }
	
	/**
	 * Converts each element to StringPair(name, id) in array order. One element lacking either key
	 * throws JSONException, and no partial list is returned.
	 */
	private static List<StringPair> toPersons(JSONArray friendsArray) throws JSONException {
        List<StringPair> friends = new ArrayList<>();
        for (int i = 0; i < friendsArray.length(); i++) {
            JSONObject currFriendJson = friendsArray.getJSONObject(i);
            StringPair currFriend = new StringPair(currFriendJson.getString("name"), currFriendJson.getString("id"));
            friends.add(currFriend);
        }
        return friends;
    }

    /**
     * Loads the users of user1's company, removes both user1 and user2, and passes the remainder
     * to onCompanyUsers. Only user1's company id is used, and no Facebook data is read.
     */
    public static void fetchCommonFriends(final User user1, final User user2, final Context context, final FriendsCallback callback) {
        try {
            fetchCompanyUsers(context, user1.getCompanyId(), new UsersCallback() {
                @Override
                public boolean onUsersLoaded(List<User> users) {
                    handleCompanyUsers(users);
                    return true;
                }

                @Override
                public boolean onNoUsers() {
                    callback.onNoFriends();
                    return false;
                }

                private void handleCompanyUsers(List<User> users) {
                    try {
                        companyUsers = users;
                        removeUser(companyUsers, user1);
                        removeUser(companyUsers, user2);
                        callback.onCompanyUsers(companyUsers);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNoFriends();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onNoFriends();
        }
    }

    /**
     * Fills the fetch_company_users string resource with companyId via String.format, appends it
     * to the API base URL and requests a list of User objects. Users are delivered only when there
     * is no error and at least one entry; an error or an empty list both go to onNoUsers.
     */
    public static void fetchCompanyUsers(Context context, String companyId, final UsersCallback callback) {
        String command = context.getResources().getString(R.string.fetch_company_users);
        String request = String.format(command, companyId);
        String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(request).toString();
        RequestService service = new RequestService<>(context, url, User.class);
        service.sendRequestWithListCallback(false, null, new ListCallback() {
            @Override
            public void onList(JSONObject error, ArrayList data) {
                if (error == null && data.size() > 0) {
                    callback.onUsersLoaded(data);
                } else {
                    callback.onNoUsers();
                }
            }
        });
    }

    /**
     * Removes every entry whose id equals the given user's id ignoring case, so duplicates are all
     * dropped. The list is changed in place through the iterator, which avoids a
     * ConcurrentModificationException, so the list must support removal.
     */
    private static void removeUser(List<User> friends, User user) {
        iterator = friends.listIterator();
        while (iterator.hasNext()) {
            User friend = (User) iterator.next();
            if (friend.getId().equalsIgnoreCase(user.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Results of the friend lookups. Graph-based calls answer with onFriends and server-based
     * calls with onCompanyUsers; either kind may answer with onNoFriends instead.
     */
    public interface FriendsCallback {
        void onFriends(List<StringPair> friends);

        void onCompanyUsers(List<User> users);

        boolean onNoFriends();
    }

    /**
     * Outcome of fetchCompanyUsers: onUsersLoaded for a non-empty list, onNoUsers otherwise.
     */
    public interface UsersCallback {
        boolean onUsersLoaded(List<User> users);

        boolean onNoUsers();
    }
}
