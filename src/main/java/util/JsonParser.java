/*
 * Takes one speech dictation result in JSON and joins the first candidate word of each segment
 * into plain text.
 */
package util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {
	
	/**
	 * 取听写结果的文字
	 * @description
	 * 结果形如{"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]}，
	 * 每个ws取第一个候选词，连起来得到"今天天气"。
	 * @param json
	 * @return String，不会为null；解析出错时返回出错前已取得的文字
	 */
	public static String parseIatResult(String json){
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.optJSONArray("ws");
			if (words != null) {
				int num = words.length();
				for (int i = 0; i < num; i++) {
					JSONArray items = words.getJSONObject(i).optJSONArray("cw");
					// A segment with no candidate list, or an empty one, is skipped instead of
					// ending the parse.
					if (items != null && items.length() > 0) {
						// optString gives "" for a missing w, so such a word adds nothing.
						sb.append(items.getJSONObject(0).optString("w"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
