/*
 * Builds the form parameters for the subject list, one subject's detail, and sending a local
 * record to the server. Every method returns the two-field list from bindParams and leaves the
 * posting to the caller.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subject requests. As in FeedApi, each method packs its arguments into one JSONObject and hands
 * the serialized text to bindParams with the action name; nothing is checked here.
 */
public class SubjectApi extends BindParam {
	public static final String GET_SUBJECT_HOME_LIST = "getSubjectHomeList";
	public static final String GET_SUBJECT_DETAIL = "getSubjectDetail";
	public static final String EXPORT_TO_WEB = "exportToWeb";

	/**
	 * lastSubID is sent as "subid", the same key getSubjectDetail uses for the subject itself.
	 */
	public static ArrayList<RequestParameter> getSubjectHomeList(int uid,
			int lastSubID, String device, int length) throws JSONException {
		// Values go into the JSON exactly as passed. An id of 0 is sent as 0 and not left out.
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("subid", lastSubID);
		obj.put("device", device);
		obj.put("length", length);

		return bindParams(GET_SUBJECT_HOME_LIST, obj.toString());
	}

	/**
	 * appVer is the client's version code, sent as an int under "appversion".
	 */
	public static ArrayList<RequestParameter> getSubjectDetail(int uid,
			int subID, String device, int appVer) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("subid", subID);
		obj.put("device", device);
		obj.put("appversion", appVer);

		// Uses the same uid, subid and device keys as the list request, with appversion in place
		// of length.
		return bindParams(GET_SUBJECT_DETAIL, obj.toString());
	}

	/**
	 * locId is the local record id, sent as "locid". calorieNum stays a string under
	 * "calorienum", while category, unit and type go out as ints.
	 */
	public static ArrayList<RequestParameter> exportToWeb(int uid, int locId,
			String device, String name, String calorieNum, int category,
			int unit, int type) throws JSONException {
		// Builds eight keys, each taken unchanged from the arguments.
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("locid", locId);
		obj.put("device", device);
		obj.put("name", name);
		obj.put("calorienum", calorieNum);
		obj.put("category", category);
		obj.put("unit", unit);
		obj.put("type", type);

		// The name and calorie text are escaped only by the JSON serializer here and by the form
		// encoder later.
		return bindParams(EXPORT_TO_WEB, obj.toString());
	}
}
