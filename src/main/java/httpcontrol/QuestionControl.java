/*
 * Sends question-forum requests over HTTP POST and turns their JSON replies into node objects that
 * reach the UI through the handler. Each public request method follows the same order: build the
 * parameters with QuestionApi, wrap them in an AsyncHttpPost with a callback, run it on the shared
 * DefaultThreadPool, then add it to baseRequestList. In every callback, a success reply is parsed
 * first and then posted, a network failure posts the exception message, and a server error code
 * starting with "ST" goes to sendSystemMaintance instead of the request's own error code. The
 * parsers catch their exceptions and return whatever they had built, so a malformed reply arrives
 * as an empty or partly filled result rather than as an error.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.QuestionApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import httpnode.ActionNode;
import httpnode.AttachmentNode;
import httpnode.ForumTopicNode;
import httpnode.QuestionParentNode;
import httpnode.ReplyNode;
import httpnode.UserEasyNode;

import java.util.ArrayList;

import node.SimpleCalorieNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;

/**
 * Issues the question-forum requests and parses their JSON replies. Each request reports back
 * through the handler with three codes: the base code on success, base + 1 on a server error code
 * and base + 2 on a network failure (for example 205106, 205107 and 205108 for the home list).
 * ERR_BUILDING_JSON means the parameters could not be built and nothing was sent.
 */
public class QuestionControl extends BaseControl
{
	/**
	 * The handler passed here is where every callMessageBack result is delivered, on whatever
	 * thread it belongs to.
	 */
	public QuestionControl(Context ctx, Handler mHandler)
	{
		super(ctx, mHandler);
		// The request list is created in the constructor because every request method appends its
		// post to it right after starting it, so it must exist before the first request.
		baseRequestList = new ArrayList<>();
	}
	
	/**
	 * 获取首页trade 板求助
	 * */
	public void getHomeTopicList(int uid, int lastTopicID, String deviceCode, int length)
	{
		// If the parameters cannot be built, only ERR_BUILDING_JSON goes back and no request is
		// queued or recorded.
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.getHomeTopicList(uid, lastTopicID, deviceCode, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		// The server action is chosen by the do query parameter, and the same endpoint serves
		// every request in this class.
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getHomeTopicList", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// parseHomeTopicList returns an empty list when the reply cannot be read, so
				// FORUM_HOME_LIST_OK can carry zero topics and the receiver cannot tell a bad
				// reply from an empty page.
				ArrayList<ForumTopicNode> mList = parseHomeTopicList(response);
				callMessageBack(MsgCode.FORUM_HOME_LIST_OK, mList);
			}

			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.FORUM_HOME_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(String errorCode)
			{
				// Error codes with the "ST" prefix are routed to the maintenance notice, so for
				// those codes the caller gets no FORUM_HOME_LIST_ERR message from this method.
				if(errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.FORUM_HOME_LIST_ERR, errorCode);
				}
			}
		});
		// The post is handed to the pool before it is recorded, so the request may already be
		// running by the time it is added to baseRequestList.
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	// 获取首页对应分类 板的求助
	public void getHomeBoardTopicList(int uid, int mBoardID, int lastTopicID,
			String deviceCode, int length)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			// The board id is the only extra parameter compared with the home list; the cursor and
			// page length are passed the same way.
			params = QuestionApi.getBoardTopicList(uid, mBoardID, lastTopicID, deviceCode, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getBoardTopicList", params, new RequestResultCallback()
		{
			
			@Override
			public void onSuccess(String response)
			{
				// Board lists have the same reply shape as the home list, so the same parser is
				// reused and only the message codes differ.
				ArrayList<ForumTopicNode> mList = parseHomeTopicList(response);
				callMessageBack(MsgCode.GET_BOARD_TOPIC_LIST_OK, mList);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.GET_BOARD_TOPIC_LIST_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.GET_BOARD_TOPIC_LIST_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/**
	 * 发起提问
	 * */
	public void askNewQuestion(int uid, String nickname, String device,
			String question, String boardID, int hasAttach,
			JSONArray mList, JSONArray mPhotoList, int draftStatus)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			// The calorie list and photo list are passed as ready-built JSON arrays, so a
			// JSONException here comes from building the request and ends with ERR_BUILDING_JSON
			// before anything is sent.
			params = QuestionApi.askNewQuestion(uid, nickname, device, question, 
					boardID, hasAttach, mList, mPhotoList, draftStatus);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=postNewQuestion", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// The new question id is read from result.qaid; if it is missing or unreadable,
				// parseIntegerString gives 0, and POST_NEW_QUESTION_OK is still sent with that 0.
				int mQuestionID = parseIntegerString(response, "qaid");
				callMessageBack(MsgCode.POST_NEW_QUESTION_OK, mQuestionID);
			}
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.POST_NEW_QUESTION_FAIL, e.getMessage());
			}
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.POST_NEW_QUESTION_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	// 获取原文
	public void getQuestionParent(int uid, int qaID, String device, int length)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.getQuestionParent(uid, qaID, device, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getQuestionParent", params, new RequestResultCallback()
		{
			
			@Override
			public void onSuccess(String response)
			{
				// parseQuestionParent always returns a node, so QA_PARENT_OK is sent even when the
				// reply could not be read, with the node left empty or partly filled.
				QuestionParentNode mParent = parseQuestionParent(response);
				callMessageBack(MsgCode.QA_PARENT_OK, mParent);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.QA_PARENT_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.QA_PARENT_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/*
	 * 管理员删帖
	 * */
	public void deleteDirtyUserTopic(int adminUID, int qaID, int replyID, int objUID,
			String device, String token, String verifyCode)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			// The token and verify code go only into the request parameters; this method does no
			// checking of its own before sending.
			params = QuestionApi.deleteDirtyTopic(adminUID, qaID, replyID, objUID, device, token, verifyCode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=deleteDirtyTopic", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// Success reports the qaid field from the reply's result object, which is 0 when
				// the server leaves it out.
				int mDeleted = parseIntegerString(response, "qaid");
				callMessageBack(MsgCode.DELETE_DIRTY_TOPIC_OK, mDeleted);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.DELETE_DIRTY_TOPIC_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.DELETE_DIRTY_TOPIC_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	//获取 回复
	public void getQuestionReplyList(int uid, int qaID, int lastRepltID,
			String device, int length)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.getQuestionReplyList(uid, qaID, lastRepltID, device, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getQuestionReplyList", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				 // Uses the same per-reply mapping that parseQuestionParent applies to its
				 // replyList, so both places give the same ReplyNode fields.
				 ArrayList<ReplyNode> mReply = parseReplyList(response);
				 callMessageBack(MsgCode.QA_REPLY_LIST_OK, mReply);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.QA_REPLY_LIST_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.QA_REPLY_LIST_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/*
	 * 踩、顶、采纳
	 * */
	public void takeActionOnReply(int uid, int qaID, int replyID,
			int actionFlag, String device, int objUID)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			// actionFlag is passed through unchanged; this class does not check which actions it
			// allows.
			params = QuestionApi.actionOnReply(uid, qaID, replyID, actionFlag, device, objUID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=actionOnReply", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// parseActionNode gives an ActionNode with all fields 0 when result is missing, so
				// receivers should not treat a zero action id as a real action.
				ActionNode mNode = parseActionNode(response);
				callMessageBack(MsgCode.ACTION_ON_REPLY_OK, mNode);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.ACTION_ON_REPLY_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.ACTION_ON_REPLY_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/*
	 * 回复问题
	 * */
	public void postQuestionReply(int uid, int qaID, String nickname,
			String replyCont, String device, int hasAttach, 
			JSONArray mCalorieList, JSONArray attachList)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.postQuestionReply(uid, qaID, nickname, replyCont, device,
					hasAttach, mCalorieList, attachList);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=postQuestionReply", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// The reply body is not parsed on success; the fixed value 1 is the only payload
				// of POST_QUESTION_REPLY_OK.
				callMessageBack(MsgCode.POST_QUESTION_REPLY_OK, 1);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.POST_QUESTION_REPLY_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.POST_QUESTION_REPLY_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	//获取 同样问题的人
	public void getAlsoAskersList(int uid, int qaID, int alsoID, String device,
			int length)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.getAskersPage(uid, qaID, alsoID, device, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getAskersList", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// Each entry becomes a UserEasyNode whose alsoid is stored with setSomeID, next to
				// the user's uid, nickname and time.
				ArrayList<UserEasyNode> mData = parseAlsoAskersList(response);
				callMessageBack(MsgCode.GET_ALSO_ASKERS_OK, mData);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.GET_ALSO_ASKERS_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.GET_ALSO_ASKERS_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	// 获得 精华组 求助内容
	public void getBestTopicList(int uid, int lastTopicID, String deviceCode,
			int length)
	{
		ArrayList<RequestParameter> params = null;
		try
		{
			params = QuestionApi.getSelectedQuestionList(uid, lastTopicID, deviceCode, length);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost post  = new AsyncHttpPost("https://www.foodforum.example/api/food.php?do=getSelectedQuestion", params, new RequestResultCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				// The selected-question list also has the home-list shape, so parseHomeTopicList
				// is reused here as well.
				ArrayList<ForumTopicNode> mList = parseHomeTopicList(response);
				callMessageBack(MsgCode.GET_SELECTED_TOPIC_OK, mList);
			}
			
			@Override
			public void onNetFail(Exception e)
			{
				callMessageBack(MsgCode.GET_SELECTED_TOPIC_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode)
			{
				if (errorCode.startsWith("ST"))
				{
					sendSystemMaintance(errorCode);
				}
				else
				{
					callMessageBack(MsgCode.GET_SELECTED_TOPIC_ERR, errorCode);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	// 解析 帖子 概览
	public static ArrayList<ForumTopicNode> parseHomeTopicList(String response)
	{
		// Static, so it can be called without an instance. A reply such as
		// {"result":[{"qaid":5,"detail":{"viewnum":3}}]} gives one node with qaID 5, viewNumber 3
		// and replyNumber 0, because optInt falls back to 0 for missing keys.
		ArrayList<ForumTopicNode> list = new ArrayList<ForumTopicNode>();
		try
		{
			JSONObject jObject = new JSONObject(response);
			// isNull is true both when result is absent and when it is JSON null, and either case
			// skips straight to the empty list.
			if (!jObject.isNull("result"))
			{
				// If result is an object or a string instead of an array, optJSONArray returns
				// null and the empty list is returned.
				JSONArray jsonArray = jObject.optJSONArray("result");
				if (jsonArray != null)
				{
					int num = jsonArray.length();
					for (int i = 0; i < num; i++)
					{
						// An element that is not a JSON object fails the cast. The catch then
						// returns the list holding the topics parsed before it.
						JSONObject object = (JSONObject) jsonArray.get(i);
						ForumTopicNode temp = new ForumTopicNode();
						temp.setQaID(object.optInt("qaid"));
						temp.setUid(object.optInt("uid"));
						temp.setAskerNick(object.optString("nickname"));
						temp.setQuestion(object.optString("question"));
						temp.setAskTime(object.optLong("savetime"));
						temp.setBoardID(object.optInt("boardid"));
						temp.setHonourStatus(object.optInt("honour"));
						// detail is optional: without it, the view, reply, attachment and also
						// counts keep whatever defaults ForumTopicNode has.
						JSONObject detailObj = object.optJSONObject("detail");
						if (detailObj != null)
						{
							temp.setViewNumber(detailObj.optInt("viewnum"));
							temp.setReplyNumber(detailObj.optInt("replynum"));
							temp.setHasAttach(detailObj.optInt("hasattach"));
							temp.setAlsoNumber(detailObj.optInt("alsonum"));
						}
						// lastReply is optional and fills only the latest replier's uid, nickname
						// and time.
						JSONObject replyObj = object.optJSONObject("lastReply");
						if(replyObj != null)
						{
							temp.setReplyUID(replyObj.optInt("uid"));
							temp.setReplyNick(replyObj.optString("nickname"));
							temp.setReplyTime(replyObj.optLong("savetime"));
						}
						
						JSONArray attArray = object.optJSONArray("attach");
						if (attArray != null)
						{
							temp.setDeleteStatus(attArray.length());
						}
						
						
						list.add(temp);
					}
					return list;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	// 解析 原文
	private QuestionParentNode parseQuestionParent(String response)
	{
		// Expects result to be an object with a required detail object and optional connList,
		// replyList and attachParent arrays; the pieces are filled into mResult in that order.
		QuestionParentNode mResult = new QuestionParentNode();
		try
		{
			JSONObject jObject = new JSONObject(response);
			if (!jObject.isNull("result"))
			{
				JSONObject resultObject = jObject.optJSONObject("result");
				if (resultObject != null)
				{
					// detail has no null check, so when it is missing the first setter throws, the
					// catch returns mResult, and nothing has been set on it.
					JSONObject detailObj = resultObject.optJSONObject("detail");
					ForumTopicNode mQuestion = new ForumTopicNode();
					mQuestion.setQaID(detailObj.optInt("qaid"));
					mQuestion.setUid(detailObj.optInt("uid"));
					mQuestion.setAskerNick(detailObj.optString("nickname"));
					mQuestion.setQuestion(detailObj.optString("question"));
					mQuestion.setViewNumber(detailObj.optInt("viewnum"));
					mQuestion.setReplyNumber(detailObj.optInt("replynum"));
					mQuestion.setAlsoNumber(detailObj.optInt("alsonum"));
					mQuestion.setAskTime(detailObj.optLong("savetime"));
					mQuestion.setHonourStatus(detailObj.optInt("honour"));
					mQuestion.setMenuID(detailObj.optInt("menuid"));
					mQuestion.setAdID(detailObj.optInt("adid"));
					
					// connList holds calorie entries tied to the question; when it is absent,
					// setConnList is not called on the question at all.
					JSONArray connObj = resultObject.optJSONArray("connList");
					if(connObj != null)
					{
						int connLen = connObj.length();
						ArrayList<SimpleCalorieNode> caList = new ArrayList<SimpleCalorieNode>();
						for (int cc = 0; cc < connLen; cc++)
						{
							SimpleCalorieNode scNode = new SimpleCalorieNode();
							JSONObject scObj = (JSONObject) connObj.get(cc);
							// calorienum is read as a string while recclass and unit are read as
							// integers, matching the SimpleCalorieNode setters.
							scNode.setCalorie(scObj.optString("calorienum"));
							scNode.setCategory(scObj.optInt("recclass"));
							scNode.setName(scObj.optString("name"));
							scNode.setUnit(scObj.optInt("unit"));
							caList.add(scNode);
						}
						mQuestion.setConnList(caList);
						LogUtil.ShowLog("Parsed conn size=" + caList.size());
					}
					
					// The question is stored before the replies are parsed, so a failure further
					// down leaves the parent set but the reply and attachment lists unset.
					mResult.setQuestionParent(mQuestion);
					
					JSONArray replyArray = resultObject.optJSONArray("replyList");
					// The reply list is created before the array check, so a reply without
					// replyList still gets an empty list rather than none.
					ArrayList<ReplyNode> mList = new ArrayList<ReplyNode>();
					if (replyArray != null)
					{
						int num = replyArray.length();
						for (int i = 0; i < num; i++)
						{
							JSONObject object = (JSONObject) replyArray.get(i);
							ReplyNode temp = new ReplyNode();
							temp.setReplyId(object.optInt("repid"));
							temp.setReplyerUid(object.optInt("uid"));
							temp.setReplyCont(object.optString("content"));
							temp.setReplyNick(object.optString("nickname"));
							temp.setReplyTime(object.optLong("savetime"));
							temp.setDingNumber(object.optInt("dingnum"));
							temp.setCaiNumber(object.optInt("cainum"));
							temp.setHonourNumber(object.optInt("honour"));
							temp.setHasAttach(object.optInt("hasattach"));
							
							// Each reply can have its own calorie entries under connReplyList;
							// they are parsed exactly as the question's connList.
							JSONArray repObj = object.optJSONArray("connReplyList");
							if(repObj != null)
							{
								int repLen = repObj.length();
								ArrayList<SimpleCalorieNode> repCalList = new ArrayList<SimpleCalorieNode>();
								for (int mm = 0; mm < repLen; mm++)
								{
									SimpleCalorieNode rcNode = new SimpleCalorieNode();
									JSONObject scObj = (JSONObject) repObj.get(mm);
									rcNode.setCalorie(scObj.optString("calorienum"));
									rcNode.setCategory(scObj.optInt("recclass"));
									rcNode.setName(scObj.optString("name"));
									rcNode.setUnit(scObj.optInt("unit"));
									repCalList.add(rcNode);
								}
								temp.setConnList(repCalList);
							}
							
							// Reply attachments store only the path and file type; a non-object
							// entry throws and drops every reply not yet added.
							JSONArray attObj = object.optJSONArray("replyAttach");
							if (attObj != null)
							{
								ArrayList<AttachmentNode> mReplyAttach = new ArrayList<AttachmentNode>();
								int attSize = attObj.length();
								for (int j = 0; j < attSize; j++)
								{
									JSONObject attObject = (JSONObject) attObj.get(j);
									AttachmentNode mAttach = new AttachmentNode();
									mAttach.setWebUrl(attObject.optString("attpath"));
									mAttach.setType(attObject.optInt("filetype"));
									mReplyAttach.add(mAttach);
								}
								temp.setAttachList(mReplyAttach);
							}
							
							mList.add(temp);
						}
					}
					mResult.setReplyList(mList);
					
					// Attachments of the question itself come from attachParent, and the list is
					// set even when it is empty.
					JSONArray attArray = resultObject.optJSONArray("attachParent");
					ArrayList<AttachmentNode> mAttList = new ArrayList<AttachmentNode>();
					if (attArray != null)
					{
						int num = attArray.length();
						for(int i = 0; i < num; i++)
						{
							JSONObject attObject = (JSONObject) attArray.get(i);
							AttachmentNode mAtt = new AttachmentNode();
							mAtt.setWebUrl(attObject.optString("attpath"));
							mAtt.setType(attObject.optInt("filetype"));
							mAttList.add(mAtt);
						}
					}
					mResult.setAttachList(mAttList);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mResult;
	}
	// 解析 回复 列表
	private ArrayList<ReplyNode> parseReplyList(String response)
	{
		// Same mapping as the replyList loop in parseQuestionParent, applied to a top-level result
		// array; any change to one mapping should be made to both to keep the two screens
		// consistent.
		ArrayList<ReplyNode> list = new ArrayList<ReplyNode>();
		try
		{
			JSONObject jObject = new JSONObject(response);
			if (!jObject.isNull("result"))
			{
				// A result that is not an array gives an empty list, just as in the topic parser.
				JSONArray jsonArray = jObject.optJSONArray("result");
				if (jsonArray != null)
				{
					int num = jsonArray.length();
					for (int i = 0; i < num; i++)
					{
						JSONObject object = (JSONObject) jsonArray.get(i);
						ReplyNode temp = new ReplyNode();
						temp.setReplyId(object.optInt("repid"));
						temp.setReplyerUid(object.optInt("uid"));
						temp.setReplyCont(object.optString("content"));
						temp.setReplyNick(object.optString("nickname"));
						temp.setReplyTime(object.optLong("savetime"));
						temp.setDingNumber(object.optInt("dingnum"));
						temp.setCaiNumber(object.optInt("cainum"));
						temp.setHonourNumber(object.optInt("honour"));
						temp.setHasAttach(object.optInt("hasattach"));
						
						// connReplyList and replyAttach are optional. When they are absent, the
						// reply keeps whatever list defaults ReplyNode has.
						JSONArray repObj = object.optJSONArray("connReplyList");
						if(repObj != null)
						{
							int repLen = repObj.length();
							ArrayList<SimpleCalorieNode> repCalList = new ArrayList<SimpleCalorieNode>();
							for (int mm = 0; mm < repLen; mm++)
							{
								SimpleCalorieNode rcNode = new SimpleCalorieNode();
								JSONObject scObj = (JSONObject) repObj.get(mm);
								rcNode.setCalorie(scObj.optString("calorienum"));
								rcNode.setCategory(scObj.optInt("recclass"));
								rcNode.setName(scObj.optString("name"));
								rcNode.setUnit(scObj.optInt("unit"));
								repCalList.add(rcNode);
							}
							temp.setConnList(repCalList);
						}
						
						JSONArray attObj = object.optJSONArray("replyAttach");
						if (attObj != null)
						{
							ArrayList<AttachmentNode> mReplyAttach = new ArrayList<AttachmentNode>();
							int attSize = attObj.length();
							for (int j = 0; j < attSize; j++)
							{
								JSONObject attObject = (JSONObject) attObj.get(j);
								AttachmentNode mAttach = new AttachmentNode();
								mAttach.setWebUrl(attObject.optString("attpath"));
								mAttach.setType(attObject.optInt("filetype"));
								mReplyAttach.add(mAttach);
							}
							temp.setAttachList(mReplyAttach);
						}
						
						// Replies are appended in server order; the loop does no sorting or
						// removal of duplicates.
						list.add(temp);
					}
					return list;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	// 解析 踩，顶，采纳
	private ActionNode parseActionNode(String response)
	{
		// Reads action, uid and repid from the result object. A missing result or missing field
		// leaves the defaults in place, so on those inputs the returned node is never null.
		ActionNode mActionNode = new ActionNode();
		try
		{
			// Only JSONException is caught here, unlike the list parsers, which catch any
			// Exception.
			JSONObject jsonData = new JSONObject(response).optJSONObject("result");
			if (jsonData != null)
			{
				mActionNode.setActionID(jsonData.optInt("action"));
				mActionNode.setUid(jsonData.optInt("uid"));
				mActionNode.setReplyID(jsonData.optInt("repid"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return mActionNode;
	}
	// 解析 整型 ID
	public static int parseIntegerString(String response, String mFieldName)
	{
		// Returns 0 when the reply cannot be parsed, when result is not an object, or when the
		// field is absent. optInt also turns a numeric string into a number:
		// {"result":{"qaid":"42"}} gives 42.
		int mID = 0;
		try
		{
			JSONObject jsonData = new JSONObject(response).optJSONObject("result");
			if (jsonData != null)
			{
				mID = jsonData.optInt(mFieldName);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return mID;
	}
	// 解析 同样问题的用户
	private ArrayList<UserEasyNode> parseAlsoAskersList(String response)
	{
		// Same structure as the other list parsers: a top-level result array where each object
		// becomes one node, and an unreadable reply gives an empty list.
		ArrayList<UserEasyNode> list = new ArrayList<UserEasyNode>();
		try
		{
			JSONObject jObject = new JSONObject(response);
			if (!jObject.isNull("result"))
			{
				JSONArray jsonArray = jObject.optJSONArray("result");
				if (jsonArray != null)
				{
					int num = jsonArray.length();
					for (int i = 0; i < num; i++)
					{
						JSONObject object = (JSONObject) jsonArray.get(i);
						UserEasyNode temp = new UserEasyNode();
						temp.setSomeID(object.optInt("alsoid"));
						temp.setUid(object.optInt("uid"));
						temp.setNickname(object.optString("nickname"));
						// savetime is read as a long, as in the topic and reply parsers.
						temp.setSaveTime(object.optLong("savetime"));
						list.add(temp);
					}
					return list;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
