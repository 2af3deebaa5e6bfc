/*
 * Robolectric tests for QueryActivity, which is driven only through its keypad buttons. 查询 looks
 * the number up locally, and 在线查询 asks StubServer from a worker thread. setUp first empties
 * QueryActivity.selfLocationDir, the folder from which extra lookup records are read; the file
 * named 186 written in localLookup holds a record of four digits and a place, ended by CRLF.
 * online waits for lookupWorker.task to clear and then idles the main looper so the posted answer
 * is shown.
 */
package com.selnovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The number lookup screen (QueryActivity), used through its keypad. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	/**
	 * Index i holds the id of key i, so type maps each character c to DIGITS[c - '0']. A non-digit
	 * character would index out of range.
	 */
	private static final int[] DIGITS = { R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
			R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 };
	private QueryActivity activity;

	@Before
	public void setUp() {
		File dir = new File(QueryActivity.selfLocationDir);
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is absent, and then nothing is deleted.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			click(DIGITS[c - '0']);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types a number, taps 查询 and returns the result line. */
	private String lookup(String digits) {
		type(digits);
		click(R.id.number_query);
		return text(R.id.number_result);
	}

	/** Types a number, taps 在线查询, waits (bounded) for the thread, then runs its answer on the main looper; returns the note. */
	private String online(String digits) throws InterruptedException {
		type(digits);
		click(R.id.number_online);
		// The thread clears lookupWorker.task after posting its answer; a tap before that gets 稍等.
		for (int i = 0; i < 200 && activity.lookupWorker.task != null; i++) {
			// At most 200 sleeps of 50 ms, about 10 s. On timeout the test goes on and reads
			// whatever note is shown.
			Thread.sleep(50);
		}
		// The worker posts its answer to the main looper, and idle runs it before the note is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return text(R.id.number_note);
	}

	@Test
	public void localLookup() throws Exception {
		// An 11-digit mobile number is shown by its first seven digits, then place and carrier.
		assertEquals("1380013\n广东.广州 移动", lookup("13800135678"));
		assertEquals("本地查询到，点击结果可复制", text(R.id.number_note));
		// A number starting 010 matches as an area code.
		assertEquals("010\n北京 区号", lookup("01012345678"));
		assertEquals("10086\n中国移动客服", lookup("10086"));
		new File(QueryActivity.selfLocationDir).mkdirs();
		// The record 0555湖北.武汉 in the file 186 makes prefix 1860555 resolve to that place.
		FileOutputStream out = new FileOutputStream(QueryActivity.selfLocationDir + "186");
		out.write("0555湖北.武汉\r\n".getBytes("UTF-8"));
		out.close();
		assertEquals("1860555\n湖北.武汉 联通", lookup("18605551234"));
		// Seven digits are enough for a lookup. A prefix with no data shows 未知归属地 and points to
		// the online query.
		assertEquals("1390000\n未知归属地 移动", lookup("1390000"));
		assertEquals("本地无数据，可试试在线查询", text(R.id.number_note));
		// Two digits are too short to query.
		lookup("12");
		assertEquals("请正确输入号码", text(R.id.number_note));
	}

	@Test
	public void editing() {
		type("1380");
		click(R.id.number_delete);
		assertEquals("138", text(R.id.number_input));
		// A long press on delete clears the whole input.
		activity.findViewById(R.id.number_delete).performLongClick();
		assertEquals("", text(R.id.number_input));

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Pasting keeps only the plus sign and digits, so spaces, dashes and the newline are
		// dropped.
		clipboard.setPrimaryClip(ClipData.newPlainText("", " +86 138-0013-8000\n"));
		click(R.id.number_clip);
		assertEquals("+8613800138000", text(R.id.number_input));
		click(R.id.number_query);
		// Tapping the result copies its text and toasts 已复制.
		click(R.id.number_result);
		assertEquals("1380013\n广东.广州 移动", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		// Typing after a result starts a new number and clears the old result.
		type("5");
		assertEquals("5", text(R.id.number_input));
		assertEquals("", text(R.id.number_result));

		// Input is capped at 20 characters. A 24-digit paste keeps its first 20, and the further
		// key press is ignored.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "123456789012345678901234"));
		click(R.id.number_clip);
		type("5");
		assertEquals("12345678901234567890", text(R.id.number_input));
	}

	@Test
	public void onlineLookupIsShownSavedAndFoundLocally() throws Exception {
		StubServer.start();
		assertEquals("已保存，点击结果可复制", online("1370571"));
		assertEquals("1370571\n浙江.杭州 移动", text(R.id.number_result));
		assertEquals("1370571\n浙江.杭州 移动", lookup("13705719999"));
		assertEquals("本地查询到，点击结果可复制", text(R.id.number_note));
	}

	@Test
	public void onlineLookupFailures() throws Exception {
		StubServer.start();
		assertEquals("查询不到，服务器暂无数据", online("1590000"));
		assertEquals("1590000\n未知归属地", text(R.id.number_result));
		// With the server stopped, the online query fails to connect. The finally block restarts
		// it so later steps and tests find it running.
		StubServer.stop();
		try {
			assertEquals("网络连接失败", online("1590000"));
		} finally {
			StubServer.start();
		}
		// Five digits are refused before any request is made.
		assertEquals("请输入正确的手机号码", online("12345"));
	}
}
