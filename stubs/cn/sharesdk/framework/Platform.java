/*
 * Plain stand-in for the ShareSDK framework's Platform. No sharing platform is installed or
 * authorized here: nothing is ever valid, and share or showUser reports an error through the
 * listener (when one is set) saying the platform is not available.
 */
package cn.sharesdk.framework;

public class Platform {

	/**
	 * Share content. Nothing is sent anywhere here, so the values are not kept.
	 */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setUrl(String url) {
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		reportNotAvailable(8);
	}

	public void share(ShareParams params) {
		reportNotAvailable(9);
	}

	private void reportNotAvailable(int action) {
		if (listener != null) {
			listener.onError(this, action,
					new IllegalStateException(name + " is not available here"));
		}
	}
}
