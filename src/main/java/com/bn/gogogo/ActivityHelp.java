/*
 * The about page with the help layout swapped in.
 */
package com.bn.gogogo;

/*
 * 帮助界面
 */
public class ActivityHelp extends ActivityAbout {
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}
}
