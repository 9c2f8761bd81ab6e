/*
 * Collects the listener's replies and errors in two lists and polls their combined size to wait
 * for answers. It counts what the fake server received. One test checks that a server failure
 * arrives as a reply with a code, while a stopped server yields an error that keeps the original
 * message's fields. The other checks that a cacheable request reaches the server once until a copy
 * is marked not cacheable.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data2.ResponseData;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The request layer's rules: where failures go, and the reply cache. */
public class RequestSenderTest extends AppTestCase {

	/**
	 * Replies and errors are kept apart so each test can tell which path an answer took.
	 */
	private final ArrayList<Message> replies = new ArrayList<Message>();
	private final ArrayList<Message> errors = new ArrayList<Message>();

	private final MessageListener listener = new MessageListener() {
		public void handleMessage(Message msg) {
			replies.add(msg);
		}

		public void handleError(Message msg) {
			errors.add(msg);
		}
	};

	/**
	 * Both lists are counted together, so this waits for the nth answer of either kind.
	 */
	private void waitForAnswers(final int n) {
		waitFor(n + " answers", new Condition() {
			public boolean holds() {
				return replies.size() + errors.size() == n;
			}
		});
	}

	/**
	 * Counts the requests the fake server received whose text contains part.
	 */
	private int sent(String part) {
		int n = 0;
		for (String request : server.requests()) {
			if (request.contains(part)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aServerFailureIsARepliedCodeAndALostServerAnErrorWithTheRequest() {
		final RequestSender sender = RequestSender.getInstance(listener);
		// The server answers this request with a failure, which arrives as an ordinary reply
		// carrying code 404 and null data, not as an error.
		final Message detail = Message.obtain(null, 5012);
		RequestParams.put("urlnumber", "1", detail);
		sender.send(detail);
		waitForAnswers(1);
		assertEquals("404", ((ResponseData) replies.get(0).obj).code);
		assertNull(((ResponseData) replies.get(0).obj).data);

		// With the server stopped the request fails, and the error message keeps what, arg1, the
		// params and the very same obj, so the listener can tell which request failed.
		server.stop();
		final Object item = new Object();
		final Message blocks = Message.obtain(null, 5161, item);
		blocks.arg1 = 3;
		RequestParams.put("sorder", 20, blocks);
		sender.send(blocks);
		waitForAnswers(2);
		assertEquals(5161, errors.get(0).what);
		assertEquals(3, errors.get(0).arg1);
		assertEquals(20, RequestParams.getInt("sorder", errors.get(0)));
		assertSame(item, errors.get(0).obj);
	}

	@Test
	public void aCacheableRequestIsAskedOnceUntilItIsMarkedNotCacheable() {
		final RequestSender sender = RequestSender.getInstance(listener);
		// The second identical request is sent only after the first is answered, so it can be
		// served from the cache.
		for (int i = 0; i < 2; i++) {
			final Message msg = Message.obtain(null, 5161);
			RequestParams.put("sorder", 40, msg);
			sender.send(msg);
			waitForAnswers(i + 1);
		}
		assertEquals(1, sent("sorder=40"));
		final Message fresh = Message.obtain(null, 5161);
		RequestParams.put("sorder", 40, fresh);
		// Marking the message not cacheable sends it to the server even though a cached reply
		// exists, and the reply code matches the first one.
		RequestParams.setCacheable(fresh, false);
		sender.send(fresh);
		waitForAnswers(3);
		assertEquals(2, sent("sorder=40"));
		assertEquals(((ResponseData) replies.get(0).obj).code, ((ResponseData) replies.get(2).obj).code);
	}
}
