/*
 * Uploads picture files for avatars, group covers and post attachments, each in its own pool job.
 * upload reads the reply with AsyncHttpPost.getErrorCode and maps the outcome onto the three
 * message codes the caller picked, so avatar and attachment results differ by what. These jobs are
 * not added to baseRequestList, so cancelRequest does not stop them.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a local file to the picture server under a web path such as "/avatar/59/95/12.png" or
 * "/att/59/95/12_1234.jpg". The upload runs on DefaultThreadPool. OK carries the web path, FAIL
 * carries the text of the network failure, ERROR carries the server's error code, and codes
 * starting with ST go to SYSTEM_MAINTAINING instead.
 */
public class UpyunControl extends BaseControl {
	/**
	 * The web path is appended directly to this value, so it must start with "/".
	 */
	private static final String UPLOAD_URL = "https://upload.foodapi.example/upload";

	public UpyunControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
	}

	/**
	 * 上传头像或群封面
	 */
	public void uploadAvatar(String localPath, String webPath) {
		upload(localPath, webPath, MsgCode.UPLOAD_UPYUN_SUCCESS, MsgCode.UPLOAD_UPYUN_FAIL,
				MsgCode.UPLOAD_UPYUN_ERROR);
	}

	/**
	 * 上传帖子附件照片
	 */
	public void uploadAttachment(String localPath, String webPath) {
		upload(localPath, webPath, MsgCode.UPYUN_ATTACHMENT_OK, MsgCode.UPYUN_ATTACHMENT_FAIL,
				MsgCode.UPYUN_ATTACHMENT_ERROR);
	}

	private void upload(final String localPath, final String webPath, final int okCode,
			final int failCode, final int errorCode) {
		DefaultThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String response;
				try {
					response = postFile(localPath, webPath);
				} catch (IOException e) {
					// The message may be "HTTP " followed by the status from finishPost, or null
					// when the exception carries none.
					callMessageBack(failCode, e.getMessage());
					return;
				}

				String code = AsyncHttpPost.getErrorCode(response);
				if (code == null) {
					// The reply body is not passed on; callers get back the web path they asked
					// for.
					callMessageBack(okCode, webPath);
				} else if (code.startsWith("ST")) {
					sendSystemMaintance(code);
				} else {
					callMessageBack(errorCode, code);
				}
			}
		});
	}

	/**
	 * POSTs the file's bytes as application/octet-stream and returns the body of a 200 reply.
	 */
	private String postFile(String localPath, String webPath) throws IOException {
		File file = new File(localPath);
		InputStream in = new FileInputStream(file);
		try {
			// The request length is taken from the file size before reading. The read limit here
			// is 60 seconds, twice that of form posts.
			return AsyncHttpPost.finishPost(AsyncHttpPost.openPost(UPLOAD_URL + webPath,
					"application/octet-stream", file.length(), 60000), in);
		} finally {
			in.close();
		}
	}
}
