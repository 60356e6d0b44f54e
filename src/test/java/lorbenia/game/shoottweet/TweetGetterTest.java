package lorbenia.game.shoottweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lorbenia.game.lib.Frames;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.TwitterStub;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/**
 * Sign-in and the timeline, against the stand-in for Twitter's API in stubs/. The saved-token test
 * runs first, so that the tweets the other posts do not queue ahead of its own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TweetGetterTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		TwitterStub.start();
	}

	/** The PIN that the authenticate page shows. */
	private static String pinAt(String url) throws Exception {
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return page.findWithinHorizon("\\d{7}", 0);
		}
	}

	private static <T> T within(long ms, Callable<T> found) throws Exception {
		T value = null;
		for (long end = System.currentTimeMillis() + ms; value == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			value = found.call();
		}
		return value;
	}

	/** Waits for the showing AuthDialog, types pin and presses OK; returns the dialog's message. */
	private static String answerDialog(final String pin) throws Exception {
		final AuthDialog dialog = within(10000, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof AuthDialog && w.isShowing()) {
					return (AuthDialog) w;
				}
			}
			return null;
		});
		final Container pane = dialog.getContentPane();
		final String url = ((JLabel) pane.getComponent(1)).getText().replaceAll(".*href=\"([^\"]*)\".*", "$1");
		final String typed = pin == null ? pinAt(url) : pin;
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) ((Container) pane.getComponent(2)).getComponent(1)).setText(typed);
			((JButton) ((Container) pane.getComponent(3)).getComponent(0)).doClick();
		});
		return ((JLabel) pane.getComponent(0)).getText();
	}

	@Test
	public void signsInByPinAndQueuesTheTimelineOldestFirst() throws Exception {
		final List<String> messages = new ArrayList<String>();
		Thread user = new Thread(() -> {
			try {
				messages.add(answerDialog(""));
				messages.add(answerDialog(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		user.start();
		TweetGetter getter = new TweetGetter();
		user.join();
		assertEquals("認証エラー。もう一度お願いします。", messages.get(1));

		long now = System.currentTimeMillis();
		TwitterStub.post("old", "backlog", now - 2 * GameMain.TIME_OFFSET);
		TwitterStub.post("alice", "first", now);
		TwitterStub.post("bob", "second", now + 1000);
		getter.start();
		List<String> queued = new ArrayList<String>();
		Tweet tweet = null;
		while (!queued.contains("bob: second") && (tweet = within(10000, getter::peekTweet)) != null) {
			queued.add(tweet.userName + ": " + tweet.text);
			if (tweet.userName.equals("alice")) {
				assertEquals(now / 1000 * 1000, tweet.time);
			}
			getter.removeFirstTweet();
		}
		assertEquals(Arrays.asList("alice: first", "bob: second"), queued.subList(queued.size() - 2, queued.size()));
		assertFalse(queued.contains("old: backlog"));
		assertTrue(within(10000, () -> getter.getImage("alice")) != null);
	}

	@Test
	public void aSavedTokenStartsTheGameAndAMinuteOldTweetAttacks() throws Exception {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("key", "secret");
		RequestToken request = twitter.getOAuthRequestToken();
		AccessToken token = twitter.getOAuthAccessToken(request, pinAt(request.getAuthenticationURL()));

		TwitterStub.post("carol", "attack", System.currentTimeMillis() - GameMain.TIME_OFFSET + 5000);
		final GameMain game = new GameMain(token.getToken(), token.getTokenSecret());
		game.initialize();
		assertTrue(within(10000, () -> {
			Frames.step(game, 1);
			return game.enemyList.isEmpty() ? null : true;
		}));
		assertEquals(1, game.enemyList.size());
	}
}
