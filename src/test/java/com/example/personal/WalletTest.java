/*
 * Tests the wallet screen. This covers its balance and its income and withdrawal lists, the
 * withdrawal screen's amount and password checks, bank-data entry for a coach with no card, and
 * surviving a recreate while requests are still open. wallet opens the personal page, clicks the
 * wallet row and returns the set-up controller once the backend has answered. Tests can then pause
 * and resume the controller to make the wallet reload. row builds one list row through the adapter
 * and reads a TextView from it.
 */
package com.example.personal;

import static com.example.personal.PersonalTest.click;
import static com.example.personal.PersonalTest.next;
import static com.example.personal.PersonalTest.open;
import static com.example.personal.PersonalTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.adapter.OutWalletAdapter;
import com.example.data.BankDataActivity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.OutWallet;
import com.example.mode.User;
import com.example.student.StartStudentActivity;
import com.example.xueche.R;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	static ActivityController<MyWalletActivity> wallet(String mobile) throws Exception {
		PersonalActivity page = open(mobile);
		page.findViewById(R.id.layout_personal_mywallet).performClick();
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, next()).setup();
		TestBackend.idle();
		return wallet;
	}

	static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceAndBothLists() throws Exception {
		MyWalletActivity wallet = wallet("13800001012").get();
		assertEquals("￥3500", text(wallet, R.id.tv_mywallet_money));
		assertEquals("￥1200", text(wallet, R.id.tv_remainpoints));
		ListView in = (ListView) wallet.findViewById(R.id.listview_Inwallet);
		assertEquals(5, in.getCount());
		// newest first
		assertEquals("黄敏", row(in, 0, R.id.item_inwallet_name));
		assertEquals("科目一", row(in, 0, R.id.item_inwallet_xiangmu));
		assertEquals("￥1000", row(in, 0, R.id.item_inwallet_money));
		// A negative amount is shown with the minus sign before the currency sign.
		assertEquals("-￥300", row(in, 3, R.id.item_inwallet_money));
		assertEquals("￥3000", row(in, 4, R.id.item_inwallet_money));
		// Tapping the first income row starts StartStudentActivity for that row's student.
		in.performItemClick(null, 0, 0);
		TestBackend.idle();
		Intent open = next();
		assertEquals(StartStudentActivity.class.getName(), open.getComponent().getClassName());
		StartStudentActivity p = Robolectric.buildActivity(StartStudentActivity.class, open).setup().get();
		TestBackend.idle();
		assertEquals("黄敏", text(p, R.id.tv_starttudent_name));
		// The pager strip's first child holds the tab titles; clicking the second title turns the
		// pager to page 1.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) wallet.findViewById(R.id.pagerStrip)).getChildAt(0);
		assertEquals("提现明细", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) wallet.findViewById(R.id.vp_raceDrtail_dataCenter)).getCurrentItem());
		ListView out = (ListView) wallet.findViewById(R.id.listview_outwallet);
		assertEquals(1, out.getCount());
		assertEquals("中国工商银行(1012)", row(out, 0, R.id.item_outwallet_name));
		assertEquals("￥1500", row(out, 0, R.id.item_outwallet_money));

		NewsActivity help = click(wallet, R.id.textView4, NewsActivity.class);
		assertEquals("常见问题", text(help, R.id.title));
		click(wallet, R.id.tv_mywallet_moneys, CashActivity.class);
	}

	@Test
	public void withdrawalListAnsweringBeforeTheAccountDoesNotCrash() throws Exception {
		MyWalletActivity wallet = wallet("13800001012").get();
		// Clearing the static account fields stands for the withdrawal list answering before the
		// account has loaded; a row must still build and show its amount.
		MyWalletActivity.bankno = null;
		MyWalletActivity.bankname = null;
		ListView out = (ListView) wallet.findViewById(R.id.listview_outwallet);
		OutWallet card = (OutWallet) out.getAdapter().getItem(0);
		OutWalletAdapter adapter = new OutWalletAdapter(wallet, Arrays.asList(card));
		View row = adapter.getView(0, null, out);
		assertEquals("￥1500", ((TextView) row.findViewById(R.id.item_outwallet_money)).getText().toString());
	}

	@Test
	public void withdrawChecksAmountAndPasswordThenLowersBalance() throws Exception {
		ActivityController<MyWalletActivity> wallet = wallet("13800001012");
		CashActivity cash = click(wallet.get(), R.id.tv_mywallet_moneys, CashActivity.class);
		// The card shows as the bank name, two spaces and the masked number.
		assertEquals("中国工商银行  6222*******1012", text(cash, R.id.tv_cash_bankno));
		EditText amount = (EditText) cash.findViewById(R.id.tv_cash_money);
		// The hint offers the whole balance of 3500.
		assertEquals("本次可提现3500元", amount.getHint().toString());
		amount.setText("3500.5");
		cash.findViewById(R.id.tv_cash_tixian).performClick();
		// 3500.5 is above the balance, so a popup shows instead of the password prompt.
		assertTrue(cash.sbpopupWindow.isShowing());
		amount.setText("0");
		cash.findViewById(R.id.tv_cash_tixian).performClick();
		assertEquals("提现金额不能为0!", ShadowToast.getTextOfLatestToast());
		amount.setText(".");
		cash.findViewById(R.id.tv_cash_tixian).performClick();
		assertEquals("输入数字不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the three refused amounts opened the password dialog.
		assertNull(ShadowDialog.getLatestDialog());

		amount.setText("500");
		cash.findViewById(R.id.tv_cash_tixian).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.et_cash_password)).setText("wrong1");
		prompt.findViewById(R.id.btn_exit_yes).performClick();
		TestBackend.idle();
		assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no screen.
		assertNull(next());

		cash.findViewById(R.id.tv_cash_tixian).performClick();
		prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.et_cash_password)).setText("pass1012");
		prompt.findViewById(R.id.btn_exit_yes).performClick();
		TestBackend.idle();
		Intent done = next();
		assertEquals(MoneySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(cash.isFinishing());
		MoneySuccessActivity success = Robolectric.buildActivity(MoneySuccessActivity.class, done).setup().get();
		assertTrue(text(success, R.id.tv_moneysuccess_tishi).startsWith("您已成功提现￥500，"));
		// Pausing and resuming makes the wallet read the balance again: 3500 minus 500 leaves
		// 3000.
		wallet.pause().resume();
		TestBackend.idle();
		assertEquals("￥3000", text(wallet.get(), R.id.tv_mywallet_money));
	}

	@Test
	public void coachWithoutBankDataEntersItThenWithdraws() throws Exception {
		ActivityController<MyWalletActivity> wallet = wallet("13800001000");
		// A coach with no bank data is sent to the bank-data screen instead of the withdrawal
		// screen.
		BankDataActivity bank = click(wallet.get(), R.id.tv_mywallet_moneys, BankDataActivity.class);
		// the bank name comes from BankDialog's wheel
		((TextView) bank.findViewById(R.id.tv_studentdata_banknames)).setText("中国银行");
		((EditText) bank.findViewById(R.id.ed_coachdata_bankusername)).setText("张三");
		((EditText) bank.findViewById(R.id.ed_coachdata_acount)).setText("6217000010002000300");
		((EditText) bank.findViewById(R.id.ed_coachdata_bankno)).setText("6217000010002000300");
		bank.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
		assertTrue(bank.isFinishing());
		assertEquals("11", User.showExpand);// teaching data still missing
		assertEquals(0, User.CheckStatus);// the sign-up status is not the card's
		wallet.pause().resume();
		// tapped before the wallet has read the new card: no card to show, the screen closes
		assertTrue(click(wallet.get(), R.id.tv_mywallet_moneys, CashActivity.class).isFinishing());
		TestBackend.idle();
		// the wallet still holds the Coach it was opened with, whose bank account is empty
		CashActivity cash = click(wallet.get(), R.id.tv_mywallet_moneys, CashActivity.class);
		// The 19-digit card keeps its first four and last four digits, with seven stars between.
		assertEquals("中国银行  6217*******0300", text(cash, R.id.tv_cash_bankno));
	}

	/** A wallet recreated (say on rotation) before its lists fail does not crash; left, it leaves the screen list. */
	@Test
	public void walletLeftBeforeItsListsFailDoesNotCrash() throws Exception {
		open("13800001012").findViewById(R.id.layout_personal_mywallet).performClick();
		ServerSocket mute = new ServerSocket(0);// takes the requests, answers none
		Config.URL = "http://127.0.0.1:" + mute.getLocalPort() + "/FdServer/";
		// Requests started here hang on the mute socket until it closes.
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, next()).setup();
		MyWalletActivity first = wallet.get();
		// recreate replaces the first instance while its requests are still pending, so their
		// failures arrive after that instance is gone.
		wallet.recreate();
		mute.close();// now they fail
		TestBackend.idle();
		wallet.get().findViewById(R.id.image_back).performClick();
		wallet.pause().stop().destroy();
		// Both the replaced instance and the current one must be off MyApplication.list once the
		// current one is destroyed.
		assertFalse(MyApplication.list.contains(first));
		assertFalse(MyApplication.list.contains(wallet.get()));
	}
}
