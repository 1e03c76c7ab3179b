/*
 * Sends subject requests to the food API in the background and reports each outcome to the caller
 * through the message-code callbacks inherited from BaseControl. Each public method follows the
 * same path. It builds a parameter list with SubjectApi, wraps it in an AsyncHttpPost with an
 * anonymous RequestResultCallback, runs it on the shared DefaultThreadPool, and records it in
 * baseRequestList. Successful responses are parsed into node objects by the private parsers at the
 * bottom. Network failures, server errors and maintenance errors each go back under their own
 * message code.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.SubjectApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import httpnode.SubjectCangNode;
import httpnode.SubjectHugeNode;
import httpnode.SubjectNode;
import httpnode.SubjectSourceNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectControl extends BaseControl {

	public SubjectControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		// Every request method appends to this list, so it must be created here before any request
		// is issued.
		baseRequestList = new ArrayList<>();
	}

	/**
	 * Posts a request for the home subject list and delivers the parsed ArrayList of SubjectNode
	 * under GET_HOME_SUBJECT_OK. The list can be empty when the body has no usable "result" array.
	 */
	public void getHomeSubjectList(int uid, int lastSubID, String device,
			int length) {
		final ArrayList<RequestParameter> params;
		try {
			params = SubjectApi.getSubjectHomeList(uid, lastSubID, device,
					length);
		} catch (JSONException e) {

			e.printStackTrace();
			// If the parameters cannot be built, the caller gets ERR_BUILDING_JSON and no request
			// is sent or tracked.
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=getSubjectHomeList",
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						// parseSubjectList never returns null, so the caller always receives a
						// list even when the body is malformed.
						ArrayList<SubjectNode> mNode = parseSubjectList(string);

						callMessageBack(MsgCode.GET_HOME_SUBJECT_OK,
								mNode);

					}

					@Override
					public void onNetFail(Exception e) {

						// Only the exception's message string is sent on, not the exception
						// itself, and that message may be null.
						callMessageBack(MsgCode.GET_HOME_SUBJECT_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						// Error codes beginning with "ST" go to sendSystemMaintance instead of
						// this request's own error code. Every request in these controllers
						// applies the same split.
						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.GET_HOME_SUBJECT_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		// The post is added to the tracking list only after it has been handed to the thread pool.
		baseRequestList.add(post);

	}

	/**
	 * Requests one subject's detail and delivers a SubjectHugeNode under GET_SUBJECT_DETAIL_OK.
	 * Its source list stays unset if the response has no "result" array.
	 */
	public void getSubjectDetails(int uid, int subID, String device, int appVer) {
		final ArrayList<RequestParameter> params;
		try {
			params = SubjectApi.getSubjectDetail(uid, subID, device, appVer);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=getSubjectDetail",
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						SubjectHugeNode mNode = parseHugeSubjectNode(string);

						callMessageBack(
								MsgCode.GET_SUBJECT_DETAIL_OK, mNode);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.GET_SUBJECT_DETAIL_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.GET_SUBJECT_DETAIL_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Uploads one item, described by name, calorie figure, category, unit and type, through
	 * SubjectApi.exportToWeb. The caller then receives the integer that parseIntegerString
	 * extracts.
	 */
	public void startExportSqlite(int uid, int locId, String device, String name, String calorieNum, 
			int category, int unit, int type) {
		final ArrayList<RequestParameter> params;
		try {
			params = SubjectApi.exportToWeb(uid, locId, device, name,
					calorieNum, category, unit, type);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=exportToWeb", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						// A missing or unparsable value arrives as 0 under EXPORT_WEB_OK, so 0
						// cannot be told apart from a real zero result.
						int mParsed = parseIntegerString(string);

						callMessageBack(
								MsgCode.EXPORT_WEB_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.EXPORT_WEB_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.EXPORT_WEB_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Expects a body shaped like {"result":[{...},...]} and maps each element to a SubjectNode.
	 * Missing fields fall back to the opt* defaults: 0 for numbers and an empty string for text.
	 */
	private ArrayList<SubjectNode> parseSubjectList(String string) {

		ArrayList<SubjectNode> mList = new ArrayList<SubjectNode>();

		try {

			JSONObject jObject = new JSONObject(string);

			// A missing or JSON-null "result" skips parsing and returns the empty list.
			if (!jObject.isNull("result")) {

				JSONArray jsonArray = jObject.optJSONArray("result");

				if (jsonArray != null) {
					int num = jsonArray.length();

					for (int i = 0; i < num; i++) {

						// The cast assumes every array element is an object. Anything else throws
						// and is caught below.
						JSONObject object = (JSONObject) jsonArray.get(i);

						SubjectNode temp = new SubjectNode();
						temp.setSubID(object.optInt("subid"));
						temp.setTitle(object.optString("title"));
						temp.setContent(object.optString("content"));
						temp.setCoverUrl(object.optString("cover"));
						temp.setFreeStatus(object.optInt("viewfree"));
						temp.setStyle(object.optInt("viewmode"));
						temp.setSavetime(object.optLong("savetime"));
						temp.setQaID(object.optInt("qaid"));

						mList.add(temp);
					}
				}

			}

		} catch (Exception e) {
			// Because the whole loop sits inside this try, an error part way through returns the
			// nodes parsed up to that point. For example, if element 2 of 5 is bad, elements 0 and
			// 1 are returned.
			e.printStackTrace();
		}

		return mList;
	}

	/**
	 * Builds a SubjectHugeNode from {"result":[source,...]}. Each source may carry its own
	 * "cangList" array of typed entries that become SubjectCangNode objects.
	 */
	private SubjectHugeNode parseHugeSubjectNode(String string) {

		SubjectHugeNode mDetail = new SubjectHugeNode();

		try {

			JSONObject jsonObject = new JSONObject(string);

			if (!jsonObject.isNull("result")) {

				JSONArray jsonArray = jsonObject.optJSONArray("result");

				if (jsonArray != null) {

					int num = jsonArray.length();

					ArrayList<SubjectSourceNode> sourceList = new ArrayList<SubjectSourceNode>();

					for (int i = 0; i < num; i++) {

						JSONObject object = (JSONObject) jsonArray.get(i);

						SubjectSourceNode srcNode = new SubjectSourceNode();
						srcNode.setSourceID(object.optInt("srcid"));
						srcNode.setSourceContent(object
								.optString("content"));
						srcNode.setSourceImageUrl(object
								.optString("imgurl"));
						// Here savetime is read with optInt, while parseSubjectList reads its
						// savetime with optLong.
						srcNode.setSourceSaveTime(object
								.optInt("savetime"));
						srcNode.setSourceLikeNum(object.optInt("likeNum"));
						srcNode.setNumberFormat(object.optString("showorder"));
						
						ArrayList<SubjectCangNode> cangList = new ArrayList<SubjectCangNode>();
						// A source without a "cangList" array still gets an empty list, not null.
						JSONArray cangArray = object.optJSONArray("cangList");
						
						if (cangArray != null){
							
							int size = cangArray.length();
							
							for (int j = 0; j < size; j++){
								
								JSONObject subObj = (JSONObject) cangArray.get(j);
								
								int cangType = subObj.optInt("cangtype");
								
								JSONObject itemObj = subObj.optJSONObject("itemNode");
								
								
								SubjectCangNode cNode = new SubjectCangNode();
								
								cNode.setCangType(cangType);
								
								// other types carry no item details
								if (cangType == 21){
									
									// For type 21 the entry fills ID, content, unit and data from
									// comid, title, type and data.
									cNode.setCangID(itemObj.optInt("comid"));
									cNode.setContent(itemObj.optString("title"));
									cNode.setUnit(itemObj.optString("type"));
									cNode.setData(itemObj.optString("data"));
																		
								}
								else if (cangType == 22){
									
									// Type 22 fills the same setters from different keys. The
									// price string goes into data, and it also sets the image and
									// buy link.
									cNode.setCangID(itemObj.optInt("prodid"));
									cNode.setContent(itemObj.optString("name"));
									cNode.setUnit(itemObj.optString("type"));
									
									cNode.setData(itemObj.optString("price"));
									cNode.setCangImgUrl(itemObj.optString("prodimg"));
									cNode.setBuyUrl(itemObj.optString("buylink"));
									
								}
								
								// Entries of every type are added. Types other than 21 and 22
								// carry only their cangType.
								cangList.add(cNode);
								
							}
						}
						
						srcNode.setCangList(cangList);

						sourceList.add(srcNode);
					}

					// The source list is attached only after all sources are parsed, so an
					// exception in the loop leaves mDetail without any sources.
					mDetail.setSourceList(sourceList);

				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught here. The returned node is still the empty or partly
			// filled object created above.
			e.printStackTrace();
		}

		return mDetail;
	}

	/**
	 * Reads the nested integer at result.result. For example, {"result":{"result":7}} returns 7.
	 * Returns 0 if the outer "result" is not an object, the inner key is missing, or the body is
	 * not JSON.
	 */
	private int parseIntegerString(String string) {

		int mID = 0;

		try {

			JSONObject jO = new JSONObject(string);
			JSONObject jsonData = jO.optJSONObject("result");

			if (jsonData != null) {
				mID = jsonData.optInt("result");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mID;
	}
}
