package com.ixneren.readerapi.beans.respBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader server's task states, one per task: a non-zero state means the task has news to
 * show as a red dot.
 */
public class TaskRedDotRespBody {
	public int[] states;

	public TaskRedDotRespBody(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("states");
		states = new int[array.length()];
		for (int i = 0; i < states.length; i++) {
			states[i] = array.getInt(i);
		}
	}
}
