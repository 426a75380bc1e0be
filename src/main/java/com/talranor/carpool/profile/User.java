/*
 * Holds a user's profile fields and converts them to and from JSON. The JSON constructor and
 * fromJson both go through parseJson. It reads scalar fields, an optional device, a company given
 * as an object or an id string, profile resources and blocked ids. toJson writes the scalar
 * fields, company id, device and profiles and leaves empty values out; blocked, blockedBy,
 * carpools and company name and city are not written.
 */
package com.talranor.carpool.profile;

import com.talranor.carpool.match.Company;
import com.talranor.carpool.match.DeviceInfo;
import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.NullHelper;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.StringUtils;
import com.facebook.AccessToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User profile that is parsed from and serialized to JSON.
 */
public class User implements JsonModel, Serializable {
	
	/**
	 * String fields start as empty strings so getters and toJson do not meet null after default
	 * construction. Company name and city default to "Company" and keep it unless a company object
	 * is parsed.
	 */
	private String name = "", id = "", age = "", contact = "", email = "", image = "", regid = "",
			sex="", description="", companyId="", companyCity="Company", companyName = "Company", fbid = "";

	private ArrayList<Resource> profiles = new ArrayList<Resource>();
	private ArrayList<Ride> carpools = new ArrayList<Ride>();
	private ArrayList<String> blocked = new ArrayList<String>();

	private int blockedBy = 0;
	private DeviceInfo device;

	public User(){}

	public User(JSONObject json){
		parseJson(json);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAge() {
		return NullHelper.orEmpty(age);
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getContact() {
		return NullHelper.orEmpty(contact);
	}
	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEmail() {
		return NullHelper.orEmpty(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		// A blank or whitespace-only image falls back to AppConfig.defaultProfileImageUrl; toJson
		// turns that URL back into no image.
		return image.trim().isEmpty() ? AppConfig.defaultProfileImageUrl : image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public String getRegid() {
		return NullHelper.orEmpty(regid);
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

    public String getSex(){return NullHelper.orEmpty(sex);}

    public void setSex(String sex){this.sex = sex;}

    public String getDescription() {
        return NullHelper.orEmpty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Resource> getProfiles() {
        // When the list is null, a fresh empty list is returned but not stored, so adding to it
        // does not change this user; getCarpools works the same way.
        return profiles == null ? new ArrayList<Resource>() : profiles;
    }

    public void setProfiles(ArrayList<Resource> profiles) {
        this.profiles = profiles;
    }


	public void setDevice(DeviceInfo device) {
		this.device = device;
	}

	public DeviceInfo getDevice() {
		return device;
	}

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyCity(String city) {
        this.companyCity = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

	public String getFbid() {
		return fbid == null ? "" : fbid;
	}

	public void setFbid(String fbid) {
		this.fbid = fbid;
	}

	public boolean selected = false;

	AccessToken facebook;

	public void setFacebook(AccessToken accessToken) {
		this.facebook = accessToken;
	}

	public ArrayList<Ride> getCarpools() {
		return carpools != null ? carpools : new ArrayList<Ride>();
	}

	public void setCarpools(ArrayList<Ride> carpools) {
		this.carpools = carpools;
	}

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

	public ArrayList<String> getBlocked() {
		return blocked;
	}

	public void unblock(String userId) {
		// remove(Object) drops only the first matching id, so an id listed twice stays blocked
		// once.
		if (blocked.contains(userId)) {
			blocked.remove(userId);
		}
	}

	public String findFacebookProfileId() {
		try {
			for (Resource r : profiles) {
				// String.matches treats the provider constant as a regular expression over the
				// whole lowercase type. The first matching resource's id is returned, and "" comes
				// back when none matches or a lookup throws.
				if (r.getLowerCaseType().matches(AppConfig.facebookProvider)) {
					return r.id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void parseJson(JSONObject json) {
		try {
			// optString yields "" for missing keys, so absent fields become empty strings rather
			// than null.
			setId(json.optString("_id"));
			setAge(json.optString("age"));
			setContact(json.optString("contact"));

			JSONObject deviceObj = json.optJSONObject("device");
			if (deviceObj != null) {
				int os = deviceObj.optInt("OS");
				String deviceId = deviceObj.optString("device_id");
				String device_name = deviceObj.optString("device_name");
				setDevice(new DeviceInfo(os, deviceId, device_name));
			}

			setEmail(json.optString("email"));
			setImage(json.optString("image"));
			setFbid(json.optString("fbid"));
			setRegid(json.optString("regid"));
			setName(json.optString("name"));
			setSex(json.optString("sex"));

			parseCompanyField(json);

			// When "profiles" is absent, arr is null and arr.length() throws; this inner catch
			// keeps the profile list unchanged so blocked and blockedBy are still read.
			try {
				JSONArray arr = json.optJSONArray("profiles");

				for(int i=0;i<arr.length();i++){
					// Entries are appended, so fromJson on an already populated user adds to its
					// existing profiles, and blocked ids behave the same way.
					profiles.add(new Resource(arr.optJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			parseBlocked(json);
			blockedBy = json.optInt("blockedBy");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseCompany(JSONObject json) {
		JSONObject companyObject = json.optJSONObject("company");
		try {
			Company comp = new Company(companyObject);
			setCompanyId(comp.id);
			setCompanyName(comp.name);
			setCompanyCity(comp.domain);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void parseCompanyField(JSONObject json) {

		try {
			JSONObject companyObject = json.optJSONObject("company");
			if (companyObject != null ) {
				parseCompany(json);
			}

			// For a company object the id is its "_id", overriding what parseCompany set;
			// otherwise the field is read as a plain id string. Example: {"company":"c42"} gives
			// "c42", while {"company":null} reads as the text "null" and gives "".
			String companyId = companyObject == null ? readCompanyString(json) : companyObject.optString("_id") ;
			setCompanyId(companyId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private String readCompanyString(JSONObject json) {
		String comp = json.optString("company");
		return (comp==null || comp.equalsIgnoreCase("null")) ? "" : comp;
	}

	private void parseBlocked(JSONObject json) {
		try {
			if (blocked == null) {
				blocked = new ArrayList<String>();
			}
			// A missing "blocked" array is replaced by an empty one, leaving the list as it was.
			JSONArray blockedArr = json.optJSONArray("blocked") == null ? new JSONArray() : json.optJSONArray("blocked");
			for (int i = 0; i < blockedArr.length(); i++) {
				blocked.add(blockedArr.optString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson(){
		JSONObject object = new JSONObject();
		try {
			// org.json's put removes the key when given null, so values turned into null here are
			// left out of the output rather than written as empty strings.
			object.put("_id", StringUtils.emptyToNull(getId()));
			object.put("name", StringUtils.emptyToNull(getName()));
			object.put("image", getImage().equals(AppConfig.defaultProfileImageUrl) ? null : getImage());
			object.put("email", StringUtils.emptyToNull(getEmail()));
			object.put("fbid", StringUtils.emptyToNull(getFbid()));
			object.put("age", StringUtils.emptyToNull(getAge()));
			object.put("sex", StringUtils.emptyToNull(getSex()));
			object.put("regid", StringUtils.emptyToNull(getRegid()));
			object.put("contact",StringUtils.emptyToNull(getContact()));
			// Only the company id is written under "company". Parsing this output again restores
			// companyId through readCompanyString, while name and city keep their defaults.
			object.put("company",StringUtils.emptyToNull(getCompanyId()));
			object.put("device",getDevice() == null ? null : getDevice().toJson());
			JSONArray array = new JSONArray();

			for(Resource res:profiles){
				array.put(res.toJson());
			}
			// An empty profile list produces no "profiles" key, which parseJson then reads as an
			// absent array.
			object.put("profiles", array.length() == 0 ? null : array);
		}catch(Exception e){
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JsonModel fromJson(JSONObject json) {
		parseJson(json);
		return this;
	}
}
