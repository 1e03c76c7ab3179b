package httpbase;

/**
 * Outcome of one AsyncHttpPost, called on the pool thread that ran it.
 */
public interface RequestResultCallback {

	/**
	 * HTTP 200 whose body carries no "error" code. The body is passed as received, JSON or not.
	 */
	public void onSuccess(String response);

	/**
	 * The request could not be completed: an IOException or a status other than 200.
	 */
	public void onNetFail(Exception e);

	/**
	 * The body is a JSON object with a non-empty "error" string, e.g. "1003" or "ST1001".
	 */
	public void onError(String errorCode);
}
