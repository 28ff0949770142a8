package de.pelravan.starter.model;

/**
 * The user's settings, kept in the preferences. Both are on for a new install.
 */
public class Settings {

	private boolean useCaching = true;
	private boolean showNews = true;

	public boolean isUseCaching() {
		return useCaching;
	}

	public void setUseCaching(boolean useCaching) {
		this.useCaching = useCaching;
	}

	public boolean isShowNews() {
		return showNews;
	}

	public void setShowNews(boolean showNews) {
		this.showNews = showNews;
	}
}
