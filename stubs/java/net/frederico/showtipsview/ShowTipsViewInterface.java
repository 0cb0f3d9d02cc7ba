// Stand-in for the ShowTipsView library's callback interface (net.frederico.showtipsview),
// written from what DataManager implements.
package net.frederico.showtipsview;

public interface ShowTipsViewInterface {
	/** Called once when the tip goes away, by a tap or by its auto-clear time. */
	void gotItClicked();
}
