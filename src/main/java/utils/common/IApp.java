/*
 * Each method is a request that native code makes through AppJniHelper. The library update takes
 * paths and a version as strings, and payCallback carries only a success flag.
 */
package utils.common;

/**
 * The host Activity's side of AppJniHelper: what native code asks of the app. Implementations
 * must be Activities, since AppJniHelper casts them.
 */
public interface IApp {
	public void updateCLib(String paths, String version);

	public void installApk(String path);

	public void exitGame();

	public void onNativeCrashed();

	public void payCallback(boolean isSuccess);

	public void showLoading();

	public void hideLoading();
}
