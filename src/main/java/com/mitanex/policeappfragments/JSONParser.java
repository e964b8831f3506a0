package com.mitanex.policeappfragments;

public class JSONParser {

	/** Answers the JSON text at the given URL */
	public String getJSONFromUrl(String url) {
		return Repeatables.queryRESTurl(url);
	}
}
