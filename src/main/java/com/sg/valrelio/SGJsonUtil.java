/*
 * Null-tolerant static helpers around org.json objects and arrays. Getters return the caller's
 * default when the container is null, the key or index is absent, or the value can't be read as
 * the requested type, and they drop the exception silently. Putters do nothing on a null target
 * and only print a failure. The stringify methods pretty-print with four-space indentation and
 * fall back to empty literals.
 */
package com.sg.valrelio;

import org.json.JSONArray;
import org.json.JSONObject;

public class SGJsonUtil
{
	// PUBLIC
	public static JSONArray createJSONArray(JSONObject out_object, String in_name)
	{
		try {
			if (out_object != null) {
				JSONArray array = new JSONArray();
				// The array is attached before it is returned, so later appends show up in out_object.
				out_object.put(in_name, array);
				return array;
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		// Reached when out_object is null or put throws, for example on a null name, so no array
		// is created or attached.
		return null;
	}
	
	
	
	
	public static JSONObject createJSONObject() {
		return createJSONObject(null);
	}
	
	public static JSONObject createJSONObject(String in_str)
	{
		try {
			// A null string gives an empty object; a malformed string throws, the trace is printed
			// and null is returned, so callers must check the result for null.
			return (in_str != null) ? new JSONObject(in_str) : new JSONObject();
		}
		catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	
	
	
	
	public static JSONObject getJSONArrayObject(JSONArray in_array, int in_index, JSONObject in_def_value)
	{
		if (in_array != null) {
			try {
				// An out-of-range index or a non-object element throws and falls through to
				// in_def_value.
				return in_array.getJSONObject(in_index);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static JSONArray getJSONObjectArray(JSONObject in_object, String in_name, JSONArray in_def_value)
	{
		if (in_object != null) {
			try {
				// A key holding a non-array value, or JSON null, counts as a failure and yields
				// in_def_value.
				return in_object.getJSONArray(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static double getJSONObjectDouble(JSONObject in_object, String in_name, double in_def_value)
	{
		if (in_object != null) {
			try {
				return in_object.getDouble(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static int getJSONObjectInt(JSONObject in_object, String in_name, int in_def_value)
	{
		if (in_object != null) {
			try {
				// org.json getInt also converts other numeric values and numeric strings by
				// truncating, so 2.9 gives 2; anything it can't convert gives in_def_value.
				return in_object.getInt(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static long getJSONObjectLong(JSONObject in_object, String in_name, long in_def_value)
	{
		if (in_object != null) {
			try {
				return in_object.getLong(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static JSONObject getJSONObjectObject(JSONObject in_object, String in_name, JSONObject in_def_value)
	{
		if (in_object != null) {
			try {
				return in_object.getJSONObject(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	public static String getJSONObjectString(JSONObject in_object, String in_name, String in_def_value)
	{
		if (in_object != null) {
			try {
				return in_object.getString(in_name);
			}
			catch (Exception e) {}
		}
		return in_def_value;
	}
	
	
	
	
	public static void putJSONArrayObject(JSONArray in_array, JSONObject in_value)
	{
		if (in_array != null) {
			try {
				in_array.put(in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void putJSONObjectDouble(JSONObject out_object, String in_name, double in_value)
	{
		if (out_object != null) {
			try {
				// org.json rejects NaN and infinite doubles by throwing, so such a value is only
				// printed and the key is left unset.
				out_object.put(in_name, in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void putJSONObjectInt(JSONObject out_object, String in_name, int in_value)
	{
		if (out_object != null) {
			try {
				out_object.put(in_name, in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void putJSONObjectLong(JSONObject out_object, String in_name, long in_value)
	{
		if (out_object != null) {
			try {
				out_object.put(in_name, in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void putJSONObjectObject(JSONObject out_object, String in_name, JSONObject in_value)
	{
		if (out_object != null) {
			try {
				out_object.put(in_name, in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void putJSONObjectString(JSONObject out_object, String in_name, String in_value)
	{
		if (out_object != null) {
			try {
				out_object.put(in_name, in_value);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	
	
	
	public static String stringifyJSONArray(JSONArray in_array)
	{
		if (in_array != null) {
			try {
				// After a printed failure, control falls through to the same empty literal
				// returned for a null array.
				return in_array.toString(4);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		return "[\n]\n";
	}
	
	public static String stringifyJSONObject(JSONObject in_object)
	{
		if (in_object != null) {
			try {
				return in_object.toString(4);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		return "{\n}\n";
	}

}
