/*
 * Models a carpool ride that arrives in two JSON shapes: a posted ride with a LineString route,
 * price, car and schedule details, or a live riding status with a current point and, when driving,
 * a destination. The riding flag picks the shape in both directions: parse sends data to parseRide
 * or parseRiding, and toJson sends it to toRideJson or toRidingJson. The flag must therefore be
 * set before fromJson or the string constructor parses. Both writers pass strings through
 * StringUtils.emptyToNull and turn zero numbers into null, which org.json's put treats as leaving
 * the key out.
 */
package com.talranor.carpool.match;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.JsonUtils;
import com.talranor.carpool.utils.helpers.StringUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ride implements com.talranor.carpool.match.JsonModel,Serializable{

    public String fromName="";
    public String toName="";
    public double startLng;
    public double startLat;
    public double endLng;
    public double endLat;
    public String notes="";

    /**
     * Filled only by parseRide, from the nested "company" object; companyId holds that object's
     * "_id" and is "" when there is no company.
     */
    public Company company;
    public String companyId = "";
    public String rideId = "";
    public String carModel="";
    public String chargePrice="";
    public String fuelType="";
    public String returnTime="";
    public String smoking="";
    public String startTime="";
    /**
     * Holds the relative-time text that DateTimeUtil derives from the ride's timestamp string;
     * setPolyline sets it.
     */
    public String polyline="";
       public String carType = "";
        public int views = 0;
       public String otherText = "";
        public String specificDay = "";
        public String timestampText = "";
       /**
        * These are Boolean so that an unset value is null, and toRideJson then omits
        * isRegularCarpool and hasCar; parseRide stores true or false in both.
        */
       public Boolean hasCar = null;
       public Boolean regularCarpool = null;
    public User user;
    private double verified = 0.0;
    public long timestamp;
    /**
     * Set to 1 by parseRiding.
     */
    public int loadState = 0;
    public int visibility = 0;

    /**
     * Live position and destination for the riding shape, each read from a GeoJSON [lng, lat]
     * pair.
     */
    public double locLat;
    public double locLng;
    public double toLocLat;
    public double toLocLng;

    public String destinationName = "";
    public long timestampMs = 0l;
    /**
     * Defaults to "isRiding"; isDriving compares this case-insensitively with "isDriving" to
     * decide whether a destination is parsed.
     */
    public String status = "isRiding";
    public long lastUpdated = 0l;
    public boolean shared = false;

    public boolean riding = false;


    /**
     * riding is assigned before parse because parse reads it to choose the format.
     */
    public Ride(String data,boolean riding){
        this.riding = riding;
        parse(data);
    }
    public Ride(){

    }

    public void setRiding(boolean riding) {
        this.riding = riding;
    }

    private void parse(String data){
        if(!riding)
            parseRide(data);
        else
            parseRiding(data);
    }

    /**
     * Reads the riding shape: id, status, share and car flags, destination name, millisecond
     * timestamp, current point and user. Any exception is printed and stops parsing at that step,
     * so a missing "loc" leaves the destination and the user unset.
     */
    private void parseRiding(String data){
        try{
            JSONObject jsonObject = new JSONObject(data);
            rideId = jsonObject.optString("_id");
            loadState = 1;
            status = jsonObject.optString("status");
            shared = jsonObject.optBoolean("isShared");
            hasCar = jsonObject.optBoolean("hasCar");

            destinationName = jsonObject.optString("toName");
            timestampMs = jsonObject.optLong("timestamp");

            JSONArray startLocArray =  jsonObject.optJSONObject("loc")
                    .optJSONArray("coordinates");

            locLng = startLocArray.optDouble(0);
            locLat = startLocArray.optDouble(1);

            if(isDriving())
                parseDestination(jsonObject);

            parseUser(jsonObject.optJSONObject("user"));


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws when "toLoc" is absent; the caller's catch then stops before parseUser runs.
     */
    private void parseDestination(JSONObject jsonObject) {

        JSONArray startLocArray =  jsonObject.optJSONObject("toLoc")
                .optJSONArray("coordinates");

        toLocLng = startLocArray.optDouble(0);
        toLocLat = startLocArray.optDouble(1);

    }

    public boolean isDriving(){
        return status.equalsIgnoreCase("isDriving");
    }

    /**
     * Reads the posted-ride shape. loc.coordinates holds [[startLng, startLat], [endLng, endLat]].
     * The four values are kept in locals and copied into fields only after the names, company and
     * times are read, so an early failure leaves the stored route at its previous values.
     */
    private void parseRide(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject jsonObject1 = jsonObject.getJSONObject("loc");
            JSONArray jsonArray1 = jsonObject1.getJSONArray("coordinates");
            Double endLng = jsonArray1.getJSONArray(1).getDouble(0);
            Double endLat = jsonArray1.getJSONArray(1).getDouble(1);
            Double startLng = jsonArray1.getJSONArray(0).getDouble(0);
            Double startLat = jsonArray1.getJSONArray(0).getDouble(1);
            JSONObject user = jsonObject.optJSONObject("user");

            // getString throws when either name is missing, which aborts the rest of the parse
            // through the outer catch.
            fromName = jsonObject.getString("fromName");
            toName = jsonObject.getString("toName");

            rideId = jsonObject.optString("_id");
            carModel=jsonObject.optString("carModel");
            verified = jsonObject.optDouble("verified");
            chargePrice=jsonObject.optString("chargePrice");
            fuelType=jsonObject.optString("fuelType");
            returnTime=jsonObject.optString("returnTime");
            visibility=jsonObject.optInt("visibility");
            carType = jsonObject.optString("carType");
            lastUpdated = jsonObject.optLong("lastUpdated");
            views = jsonObject.optInt("views");
            timestampText = jsonObject.optString("timestamp");
            hasCar = jsonObject.optBoolean("hasCar");
            otherText = jsonObject.optString("otherText");
            specificDay = jsonObject.optString("specificDay");
            regularCarpool = jsonObject.optBoolean("isRegularCarpool");
            // The explicit default of 0 keeps score at 0 instead of NaN when the key is missing,
            // and toRideJson then leaves it out.
            score = jsonObject.optDouble("score", 0);
            rank = jsonObject.optString("rank");
            JSONObject companyJsonObject = jsonObject.optJSONObject("company");

            companyId = companyJsonObject==null ? "" : extractId(companyJsonObject);
            if(companyJsonObject != null){
                company = new com.talranor.carpool.match.Company();
                company.fromJson(companyJsonObject);
            }

            // Strips a trailing unit: "18:30 Hrs" becomes "18:30"; values without " Hrs" stay
            // unchanged.
            if (returnTime.contains(" Hrs")) {
                returnTime = returnTime.split(" Hrs")[0];
            }
            smoking=jsonObject.optString("smoking");
            startTime=jsonObject.optString("startTime");
            if (startTime.contains(" Hrs")) {
                startTime = startTime.split(" Hrs")[0];
            }

            this.endLat=endLat;
            this.endLng=endLng;
            this.startLat=startLat;
            this.startLng=startLng;
            // The raw "timestamp" text feeds both the relative-time label here and the epoch value
            // below.
            setPolyline(jsonObject.optString("timestamp"));

            try {
                // Fallback chain: PreferenceHelper.parseTimestamp comes first. If it throws, a
                // numeric string such as "12345" is taken as-is, anything else gets
                // PreferenceHelper.getTimestamp(), and the ride id is logged through
                // ViewUtils.logMissingId.
                timestamp = PreferenceHelper.parseTimestamp(jsonObject.optString("timestamp"));
            }catch (Exception e){
                e.printStackTrace();
                try{
                    String timestamp = jsonObject.optString("timestamp");
                    if(ViewUtils.isNumeric(timestamp)){
                        this.timestamp = Long.valueOf(timestamp);
                    }else{
                        this.timestamp = PreferenceHelper.getTimestamp();
                    }
                    ViewUtils.logMissingId(rideId);
                }catch (Exception exception){
                    this.timestamp = PreferenceHelper.getTimestamp();
                }
            }


            // Builds the user from top-level fields plus a Facebook profile resource keyed by
            // "fbid". A missing top-level "name" makes getString throw, and the user is then built
            // from the nested "user" object instead.
            try{

                User user1 = new User();

                user1.setName(jsonObject.getString("name"));
                user1.setAge(jsonObject.optString("age"));
                user1.setSex(jsonObject.optString("sex"));
                user1.setContact(jsonObject.optString("contact"));
                user1.setEmail(jsonObject.optString("email"));
                user1.setRegid(jsonObject.optString("regid"));

                ArrayList<Resource> resources = new ArrayList<>();
                Resource resource = new Resource();
                resource.type= AppConfig.facebookProvider;
                resource.id=jsonObject.optString("fbid");
                resource.url="https://www.facebook.com/profile.php?id="+jsonObject.optString("fbid");

                resources.add(resource);
                user1.setProfiles(resources);
                this.user = user1;

            }catch (Exception e){
                e.printStackTrace();
                parseUser(user);
            }

        } catch (JSONException e) {
            // Only JSONException is caught here, and it is also sent to Crashlytics; other runtime
            // exceptions reach the caller.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the object's "_id", or "" when it is absent.
     */
    public String extractId(JSONObject jsonObject){
        String id = "";
        try{
            id = jsonObject.optString("_id");
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    private void parseUser(JSONObject userJson){
        User user1 = new User(userJson);
        // userJson may be null; the regid is then set to "".
        user1.setRegid(userJson == null ? "" : userJson.optString("regid"));
        user = user1;
    }

    /**
     * Null-safe getters that return "" in place of null; toRideJson reads otherText, returnTime
     * and startTime through them.
     */
    public String getOtherText(){
        return otherText ==null ? "" : otherText;
    }

    public String getFuelType() {
        return fuelType == null ? "" : fuelType;
    }

    public String getReturnTime() {
        return returnTime ==null ? "" : returnTime;
    }

    public String getStartTime() {
        return startTime ==null ? "" : startTime;
    }

    public void setPolyline(String timestamp) {
        this.polyline = DateTimeUtil.getRelativeTimeFromString(timestamp);
    }

    @Override
    public JSONObject toJson() {

        // Uses the same riding flag as parsing, so a ride is written back in the shape it was read
        // from.
        return riding ? toRidingJson() : toRideJson();
    }

    /**
     * Writes the posted-ride shape. If user is null, the put at the end throws and is caught, so
     * the object is returned without "user".
     */
    public JSONObject toRideJson() {

        JSONObject _json = new JSONObject();

        try {

            _json.put("_id",StringUtils.emptyToNull(rideId));
            _json.put("carModel",StringUtils.emptyToNull(carModel));
            _json.put("chargePrice",StringUtils.emptyToNull(chargePrice));

            _json.put("fromName",StringUtils.emptyToNull(fromName));
            _json.put("lastUpdated",lastUpdated == 0l ? null : lastUpdated);
            _json.put("carType",StringUtils.emptyToNull(carType));
            _json.put("specificDay",StringUtils.emptyToNull(specificDay));


                JSONObject locJson = new JSONObject();
                locJson.put("type","LineString");

                JSONArray coordinates = new JSONArray();
                JSONArray start = new JSONArray();
                JSONArray end = new JSONArray();

                // Zero coordinates are replaced by null before JsonUtils.validateCoordinates and
                // validateCoordinatesObject process the array and the loc object.
                start.put(0,startLng == 0.0 ? null : startLng);
                start.put(1,startLat == 0.0 ? null : startLat);
                end.put(0,endLng == 0.0 ? null : endLng);
                end.put(1,endLat == 0.0 ? null : endLat);

                coordinates.put(0,start.length() == 0 ? null :start);
                coordinates.put(1,end.length() == 0 ? null :end);
                locJson.put("coordinates" ,JsonUtils.validateCoordinates(coordinates));

            _json.put("loc", JsonUtils.validateCoordinatesObject(locJson));

            _json.put("otherText",StringUtils.emptyToNull(getOtherText()));
            _json.put("returnTime",StringUtils.emptyToNull(getReturnTime()));
            _json.put("startTime",StringUtils.emptyToNull(getStartTime()));
            _json.put("toName",StringUtils.emptyToNull(toName)); // destination
            _json.put("timestamp",StringUtils.emptyToNull(timestampText)); // timestamp for the ride
            
            // views is always written, even when 0, unlike visibility and score just below.
            _json.put("views",views);
            _json.put("visibility",visibility == 0 ? null : visibility);

            _json.put("isRegularCarpool",regularCarpool);
            _json.put("hasCar",hasCar);
            _json.put("score",score == 0 ? null : score);
            _json.put("rank",StringUtils.emptyToNull(rank));

            _json.put("user", user.toJson());


        }catch (Exception e){
            e.printStackTrace();
        }
        return _json;
    }

    /**
     * Writes the riding shape: two GeoJSON Points, "loc" for the current position and "toLoc" for
     * the destination, built the same way with zeros replaced by null. A null user throws at the
     * last put, after every other key is set.
     */
    public JSONObject toRidingJson() {

        JSONObject _json = new JSONObject();

        try{

            _json.put("_id",StringUtils.emptyToNull(rideId));
            _json.put("isShared",shared);
            _json.put("status",status);
            _json.put("hasCar",hasCar);
            // A timestampMs of 0 is left out of the output.
            _json.put("timestamp",timestampMs == 0L ? null : timestampMs);
            _json.put("toName",StringUtils.emptyToNull(destinationName));

            JSONObject locJson = new JSONObject();
            locJson.put("type","Point");

            JSONArray startArray = new JSONArray();
            startArray.put(0,locLng == 0.0 ? null : locLng);
            startArray.put(1,locLat == 0.0 ? null : locLat);

            locJson.put("coordinates" ,JsonUtils.validateCoordinates(startArray));

            _json.put("loc", JsonUtils.validateCoordinatesObject(locJson));

            JSONObject destinationJson = new JSONObject();
            destinationJson.put("type","Point");


            JSONArray destinationArray = new JSONArray();
            destinationArray.put(0,toLocLng == 0.0 ? null : toLocLng);
            destinationArray.put(1,toLocLat == 0.0 ? null : toLocLat);
            destinationJson.put("coordinates" ,JsonUtils.validateCoordinates(destinationArray));

            _json.put("toLoc", JsonUtils.validateCoordinatesObject(destinationJson));

            _json.put("user",user.toJson());

        }catch (Exception e){
            e.printStackTrace();
        }

        return _json;
    }

    public String getCarModel() {
        return carModel==null ? "" : carModel;
    }

    public String getChargePrice() {
        return chargePrice==null ? "" : chargePrice;
    }

    /**
     * Re-parses through the string path using the current riding flag, so call setRiding first for
     * riding data. Returns null when parsing throws or when UserUtils.hasUserEmail rejects the
     * parsed user.
     */
    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        try{
            parse(jsonObject.toString());
            if(!UserUtils.hasUserEmail(user) || rideId == null)
                return null;
        }catch (Exception e){
            return null;
        }

        return this;
    }

    /** Search results only: how well the ride fits the searched route (higher first), and its rank. */
    public double score;
    /**
     * Set only by parseRide, from the keys "score" and "rank", and written back only by
     * toRideJson; the riding shape ignores both.
     */
    public String rank = "";
}
