/*
 * Gives every api class the same two-field form layout. A new list is built on each call, so
 * callers may keep or change it.
 */
package httpbase;

import java.util.ArrayList;

/**
 * Base of the api classes. Every request sends the same two form fields: "action" with the action
 * name and "data" with the serialized JSON object.
 */
public class BindParam {

	protected static ArrayList<RequestParameter> bindParams(String action, String json) {
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("action", action));
		params.add(new RequestParameter("data", json));
		return params;
	}
}
