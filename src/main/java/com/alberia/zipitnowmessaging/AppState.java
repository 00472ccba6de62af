package com.alberia.zipitnowmessaging;

/**
 * App-wide reactions to changes of the stored data.
 */
public final class AppState {
	private static final AppState instance = new AppState();

	private AppState() { }

	public static AppState getInstance() { return instance; }

	/**
	 * After every table was dropped and recreated no account is left, so the settings go back to
	 * their defaults, as after the last account is gone.
	 */
	public void onDatabaseReset() {
		AppSettings.getInstance().resetDefaults();
	}
}
