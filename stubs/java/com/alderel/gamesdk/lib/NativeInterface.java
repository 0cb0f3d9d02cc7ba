// Stand-in for the publisher SDK's native uninstall watcher (com.alderel.gamesdk.lib.NativeInterface),
// written from SystemUtils' call. It watches nothing.
package com.alderel.gamesdk.lib;

public class NativeInterface {

	public void uninstall(String packagePath, String key) {
	}
}
