package httpnode;

import java.io.Serializable;

/**
 * String fields start as "" rather than null, so callers can read them without a null check unless
 * a setter was passed null.
 */
public class AttachmentNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type = 0;//  int  类型  0 无附件 1 底管  2图片 3音频 4视频
	private int uploadStatus = 0;                     //上传状态 ，1 已上传， -1上传错误 
	private long savetime;//  long             附件创建时间
	private String localPath = "";
	private String webUrl = "";
	private String tempCameraPath = "";
	/**
	 * Size is kept as text and must be parsed before any arithmetic.
	 */
	private String fileSize = "";//文件大小
	/**
	 * Constants exist only for codes 2, 3 and 4. The default 0 and code 1 have none, so compare
	 * those as raw numbers.
	 */
	public static final int FILE_TYPE_IMAGE = 2;
	public static final int FILE_TYPE_AUDIO = 3;
	public static final int FILE_TYPE_VIDEO = 4;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the uploadStatus
	 */
	public int getUploadStatus() {
		return uploadStatus;
	}
	/**
	 * @param uploadStatus the uploadStatus to set
	 */
	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	/**
	 * @return the savetime
	 */
	public long getSavetime() {
		return savetime;
	}
	/**
	 * @param savetime the savetime to set
	 */
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}
	/**
	 * @param localPath the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}
	/**
	 * @param webUrl the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	/**
	 * @return the tempCameraPath
	 */
	public String getTempCameraPath() {
		return tempCameraPath;
	}
	/**
	 * @param tempCameraPath the tempCameraPath to set
	 */
	public void setTempCameraPath(String tempCameraPath) {
		this.tempCameraPath = tempCameraPath;
	}
	/**
	 * @return the fileSize
	 */
	public String getFileSize() {
		return fileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	

}
