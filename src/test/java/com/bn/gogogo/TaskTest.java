/*
 * Seeds the game's saved "info" preferences, then reaches the task screen through the hub's task
 * button. Its three rows (normal, VIP and elite) are checked through shows for task text,
 * done/total progress and whether the claim button is visible. A claim is made by clicking a row's
 * button and idling. The tests then check gold and items in DataManager, the gold text on screen,
 * the row's next task, and the saved task index and progress.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The task screen: normal, VIP and elite task, progress, rewards. */
public class TaskTest extends GameTest {
	/**
	 * Row index 0 is the normal task, 1 the VIP task and 2 the elite task, in step with the Const
	 * lists passed to shows.
	 */
	private static final int[] TITLES = {R.id.task1Title, R.id.task2Title, R.id.task3Title};
	private static final int[] PROGRESS = {R.id.task1JinDu, R.id.task2JinDu, R.id.task3JinDu};
	private static final int[] CLAIM = {R.id.btGainTask1, R.id.btGainTask2, R.id.btGainTask3};

	/**
	 * Callers must commit the returned editor before opening the screen, so the seeded keys are
	 * saved by the time it loads.
	 */
	private static SharedPreferences.Editor player() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit();
	}

	private static ActivityTask toTasks() {
		ActivityMain hub = toHub();
		click(hub, R.id.btTask);
		return follow(hub, ActivityTask.class);
	}

	private static String text(ActivityTask tasks, int id) {
		return ((TextView) tasks.findViewById(id)).getText().toString();
	}

	/** Checks row i shows the task's text and progress, and the claim button only when done. */
	private static void shows(ActivityTask tasks, int i, Const.sTask task, String progress) {
		assertEquals(task.sContent, text(tasks, TITLES[i]));
		assertEquals(progress, text(tasks, PROGRESS[i]));
		// For "1/2", 1 >= 2 is false, so the claim button must not be visible; "3/3" requires it
		// to be visible.
		String[] p = progress.split("/");
		assertEquals(Integer.parseInt(p[0]) >= Integer.parseInt(p[1]),
				tasks.findViewById(CLAIM[i]).getVisibility() == View.VISIBLE);
	}

	@Test
	public void threeTasksWithTheirProgress() {
		player().putInt("maTaskJinDu[0]", 1).commit();
		ActivityTask tasks = toTasks();
		shows(tasks, 0, Const.NORMAL_TASK[0], "1/2");
		shows(tasks, 1, Const.VIP_TASK[0], "0/1");
		shows(tasks, 2, Const.GOOD_TASK[0], "0/3");
		assertEquals("1000", text(tasks, R.id.task1Gain1Num));
		assertEquals("[急速飞驰]x1", text(tasks, R.id.task2Gain2Num));
	}

	@Test
	public void claimingADoneTaskPaysAndShowsTheNext() {
		// Progress 2 finishes the first normal task (total 2); its 1000 gold on top of 500 gives
		// the 1500 checked below, shown as "1,500".
		player().putInt("maTaskJinDu[0]", 2).putLong("mlGoldNum", 500).commit();
		ActivityTask tasks = toTasks();
		tasks.findViewById(R.id.btGainTask1).performClick();
		idle();
		assertEquals(1500, DataManager.getInstance().getGoldNum());
		assertEquals("1,500", text(tasks, R.id.goldNum));
		shows(tasks, 0, Const.NORMAL_TASK[1], "0/1");
		// a normal task done counts toward the elite task "finish 3 normal tasks"
		shows(tasks, 2, Const.GOOD_TASK[0], "1/3");
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("info", 0);
		// The saved state has moved to the second normal task: index 1, with progress reset to 0.
		assertEquals(1, saved.getInt("maTaskIndexs[0]", 0));
		assertEquals(0, saved.getInt("maTaskJinDu[0]", -1));
	}

	@Test
	public void vipLevelDoesTheVipTaskWhoseClaimGivesGoldAndAnItem() {
		// 2 yuan spent makes VIP1
		player().putInt("miCostMoneny", 2).commit();
		ActivityTask tasks = toTasks();
		shows(tasks, 1, Const.VIP_TASK[0], "1/1");
		tasks.findViewById(R.id.btGainTask2).performClick();
		idle();
		assertEquals(6000, DataManager.getInstance().getGoldNum());
		assertEquals(6, DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
		shows(tasks, 1, Const.VIP_TASK[1], "0/50");
	}

	@Test
	public void vipTaskProgressIsKeptOverARestart() {
		// Index 1 with 30 done selects the second VIP task, so the row must show 30/50 and not the
		// first task.
		player().putInt("miCostMoneny", 2).putInt("maTaskIndexs[1]", 1).putInt("maTaskJinDu[1]", 30).commit();
		ActivityTask tasks = toTasks();
		shows(tasks, 1, Const.VIP_TASK[1], "30/50");
	}

	@Test
	public void eliteTasksStartAfreshWhenTheListComesRound() {
		// Three normal tasks done completes the first elite task (0/3 in the first test), so its
		// claim button shows.
		player().putInt("maTaskJinDu[2]", 3).commit();
		ActivityTask tasks = toTasks();
		tasks.findViewById(R.id.btGainTask3).performClick();
		idle();
		assertEquals(10000, DataManager.getInstance().getGoldNum());
		// the elite reward's items are rockets
		assertEquals(8, DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
		// the other two elite tasks are done in races; the screen refreshes when it is back in focus
		int[] raceActions = {Const.TASK_TYPE_USE_COVER_UNHIT, Const.TASK_TYPE_TEN_PIAO_YI_AND_NO_HIT};
		// For i = 1 and 2, each remaining elite task is driven to done and then claimed. The
		// asserts expect 10000 gold per claim: 10000 after the first and 30000 after all three,
		// after which row 2 wraps round to GOOD_TASK[0] at 0/3.
		for (int i = 1; i <= 2; i++) {
			while (Const.GOOD_TASK[i].iNowJinDu < Const.GOOD_TASK[i].iJinDuTotal) {
				DataManager.getInstance().onTaskAction(raceActions[i - 1]);
			}
			tasks.onWindowFocusChanged(true);
			tasks.findViewById(R.id.btGainTask3).performClick();
			idle();
		}
		assertEquals(30000, DataManager.getInstance().getGoldNum());
		shows(tasks, 2, Const.GOOD_TASK[0], "0/3");
	}
}
