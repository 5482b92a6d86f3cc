package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.House;

import org.junit.Test;

public class AgentFormsTest extends AppTest {

	/** Leaves the fields blank one after another (each toasts, nothing is sent), then sends the filled form. */
	private void sendsOnlyAFilledForm(Activity form) throws Exception {
		int[] fields = {R.id.am_et_phone, R.id.am_et_email, R.id.am_et_content};
		String[] tips = {"请输入手机号", "请输入邮箱地址", "请输入留言内容"};
		String[] values = {"13700000009", "a@b.example", "想看房"};
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.am_btn_submit).performClick();
			assertEquals(tips[i], toast());
			((TextView) form.findViewById(fields[i])).setText(values[i]);
		}
		assertTrue(server.messages.isEmpty());
		form.findViewById(R.id.am_btn_submit).performClick();
		awaitToast("留言成功，经纪人将尽快与您取得联系。");
		assertEquals("{\"agentid\":1,\"mobile\":\"13700000009\",\"client_mail\":\"a@b.example\",\"content\":\"想看房\"}",
				server.messages.get(0).toString());
	}

	@Test
	public void messageFromTheHouseGoesToItsAgent() throws Exception {
		login();
		HouseDetailTest.openHouse().findViewById(R.id.ahi_ll_order).performClick();
		sendsOnlyAFilledForm(openNext(MessageActivity.class));
	}

	/** Nothing in the app opens OrderActivity: its actionStart is called on the house's screen with its first agent. */
	@Test
	public void orderFormGoesToTheAgent() throws Exception {
		House house = new House();
		house.fromJSONString(api("api.example", "/api/Realestates?id=1", null).get("data").toString());
		OrderActivity.actionStart(HouseDetailTest.openHouse(), house.getAgents().get(0));
		sendsOnlyAFilledForm(openNext(OrderActivity.class));
	}
}
