/*
 * Exercises the request layer against a local HTTP server. BaseDigital's sendGET and sendPOST
 * encode a parameter map, DigitalResult parses the ret/data answer, and a BaseCommand subclass
 * maps each data row to a model. A nonzero ret or a non-JSON body leaves a null result and a
 * BaseMessage on the command, and that message's type and head survive a Parcel round trip.
 * BaseMessageUtil shows the message as a toast when it has a context; with a null context it logs
 * under its tag and shows no toast.
 */
package org.ym.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.ym.common.base.util.BaseMessageUtil;

import standin.StandInServer;

/** Requests, DigitalResult, failures into BaseMessage and showing them. */
@RunWith(RobolectricTestRunner.class)
public class BaseCommandTest {

	/** A caller's command: each row's name through JsonUtil. */
	static class NameCommand extends BaseCommand {
		/**
		 * The lambda turns each JSON row into its name string, and the DigitalResult is what the
		 * command parses the answer into.
		 */
		NameCommand() {
			super(o -> o.optString("name"), new DigitalResult());
		}

		Object get(String url) {
			// The tests below check two outcomes: the mapped rows on success, or null with the
			// failure recorded in getMessage().
			return resultHandler(url, null, null, true, "其他", true);
		}
	}

	/** An echo answering {"ret":0,"data":{"list":["METHOD query body"]}}. */
	static void echo() throws Exception {
		// start() hands back the running server, which may be reused across tests. Any earlier
		// /echo context is removed first, because createContext rejects a path that is already
		// registered.
		HttpServer server = StandInServer.start();
		try {
			server.removeContext("/echo");
		} catch (IllegalArgumentException e) {
			// not there yet
		}
		server.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Echoes the method, raw query and body as the only list entry, so the caller sees
			// exactly what was sent.
			byte[] out = ("{\"ret\":0,\"data\":{\"list\":[\"" + ex.getRequestMethod() + " "
					+ ex.getRequestURI().getRawQuery() + " " + body + "\"]}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	@Test
	public void getAndPostCarryTheirParamsAndDataParsesIntoModels() throws Exception {
		echo();
		BaseDigital digital = new BaseDigital();
		Map<String, Object> params = new TreeMap<>();
		params.put("k", "音 乐");
		DigitalResult result = new DigitalResult();
		result.parse(digital.sendGET("/echo", params));
		assertTrue(result.isSuccess());
		// TreeMap keeps keys sorted, so the params follow test=test in key order. The space
		// becomes + and each UTF-8 byte is percent-encoded. The trailing space is the empty GET
		// body.
		assertEquals("GET test=test&k=%E9%9F%B3+%E4%B9%90 ", result.getDataArray().getString(0));
		Map<String, Object> typed = new TreeMap<>();
		typed.put("b", true);
		typed.put("d", 1.5);
		typed.put("l", 7L);
		result = new DigitalResult();
		result.parse(digital.sendGET("/echo", typed));
		// Boolean, double and long values are written in their plain string forms.
		assertEquals("GET test=test&b=true&d=1.5&l=7 ", result.getDataArray().getString(0));

		params.put("n", 5);
		result = new DigitalResult();
		// A POST with null as the second argument sends no query (hence null). The same params go
		// into the body, without the test=test pair that GET adds.
		result.parse(digital.sendPOST("/echo", null, params));
		assertEquals("POST null k=%E9%9F%B3+%E4%B9%90&n=5", result.getDataArray().getString(0));

		// data as an array, each row into the caller's model
		assertEquals(Arrays.asList("流行", "摇滚", "民谣", "电子"), new NameCommand().get("/api/types"));
	}

	@Test
	public void failuresBecomeMessagesShownAsToastOrLog() throws Exception {
		// These calls use the server's fixed /api and /files paths rather than /echo.
		StandInServer.start();
		// the server's ret 1, then an answer that is not JSON
		NameCommand command = new NameCommand();
		// The failing call returns null, and the message is typed urgent prompt with the no-data
		// head.
		assertNull(command.get("/api/lists/99/new/1/10"));
		assertMessage(command, BaseMessage.TYPE_DESC_URGENCYPROMPT, "没有请求到数据");
		DigitalResult noRet = new DigitalResult();
		// An answer with no ret at all also counts as a failure.
		noRet.parse(new JSONObject("{\"data\":[]}"));
		assertFalse(noRet.isSuccess());

		command = new NameCommand();
		// The non-JSON body is reported with the error type and the server-connection-failure
		// head.
		assertNull(command.get("/files/readme.txt"));
		assertMessage(command, BaseMessage.TYPE_DESC_ERROR, BaseException.SERVER_CONN_FAILD_MSGSTR);

		// the message crosses a Parcel as another component reads it
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(command.getMessage(), 0);
		parcel.setDataPosition(0);
		BaseMessage read = parcel.readParcelable(BaseMessage.class.getClassLoader());
		assertEquals(BaseMessage.TYPE_DESC_ERROR, read.getTypeStr());
		assertEquals(BaseException.SERVER_CONN_FAILD_MSGSTR, read.getHead());

		// With the application as context, the message head becomes the toast text.
		new BaseMessageUtil(RuntimeEnvironment.getApplication(), "caller").print(command.getMessage());
		assertEquals(BaseException.SERVER_CONN_FAILD_MSGSTR, ShadowToast.getTextOfLatestToast());
		new BaseMessageUtil(null, "caller").print(new BaseMessage(BaseMessage.MessageType.prompt, "只写日志"));
		assertEquals("只写日志", ShadowLog.getLogsForTag("caller").get(0).msg);
		// Only the first print made a toast; the context-less one went to the log alone.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	static void assertMessage(BaseCommand command, String type, String head) {
		assertEquals(type, command.getMessage().getTypeStr());
		assertEquals(head, command.getMessage().getHead());
	}
}
