/*
 * Maps server error codes to Chinese toast text. Any code starting with "ST" gets the maintenance
 * text, listed codes get their own text, and any other code gets a generic text with the code in
 * brackets. For example, "9999" gives 请求出错(9999).
 */
package httpcontrol;

/**
 * Turns the server's error codes into text for a toast.
 */
public class ErrorMsg {

	public static String getErrorMessage(String code) {
		// 维护中的代码都以ST开头
		if (code.startsWith("ST")) {
			return "系统维护中，请稍后再试";
		}
		// A string switch compares with equals, so codes must match exactly, including case and
		// spaces.
		switch (code) {
			case "1002":
				return "当前版本过旧，请升级后再试";
			case "1003":
				return "登录已失效，请重新登录";
			case "1004":
				return "请先登录";
			case "1005":
				return "请求参数不完整";
			case "2001":
				return "该账号已被注册";
			case "2002":
				return "账号不存在";
			case "2003":
				return "密码错误";
			case "2004":
				return "原密码错误";
			case "2005":
				return "邮箱已被绑定或无效";
			case "3001":
				return "话题或回复不存在";
			case "3002":
				return "你已经评价过了";
			case "3003":
				return "删除码错误";
			case "3004":
				return "内容为空或过长";
			case "4001":
				return "该专题暂未开放";
			case "4002":
				return "今天已经签到过了";
			case "4003":
				return "专题不存在";
			case "5001":
				return "群组不存在";
			case "5002":
				return "你已经是群成员了";
			case "5003":
				return "群主不能退出群组";
			case "5004":
				return "你已被禁言或屏蔽";
			case "5005":
				return "你不是该群成员";
			case "5006":
				return "只有群主可以操作";
			case "6001":
				return "上传失败";
			default:
				return "请求出错(" + code + ")";
		}
	}
}
