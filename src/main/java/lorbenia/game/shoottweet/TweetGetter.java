/*
 * Fetches the friends timeline on a background thread every 60 seconds and queues the tweets
 * oldest first; the game loop takes them with peekTweet and removeFirstTweet. Each new author's
 * profile icon downloads on a thread of its own into a map that getImage reads. Authentication
 * happens in the constructor, either from a saved access token or through a dialog loop in which
 * getAuthURL must store a request token before authorize can succeed. start must be called to
 * begin fetching.
 */
package lorbenia.game.shoottweet;

import java.awt.Image;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/** TimeLineを定期的に取得し保持するクラス */
public class TweetGetter implements Runnable {

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/** ツイートを取得する間隔 */
	private static final long GET_INTERVAL = 60000;

	private RequestToken rToken = null;

	/** Twitterへアクセスするためにつかうクラス */
	private final Twitter twitter;

	/** 取得したツイートを溜めておくリスト */
	private final LinkedList<Tweet> tweets = new LinkedList<Tweet>();

	/**
	 * アイコン画像をキャッシュしておくマップ <userName, image>
	 */
	private final Map<String, Image> imageMap = Collections.synchronizedMap(new HashMap<String, Image>());

	/** 前に取得したツイートのID */
	private long lastGetId = 1;

	/**
	 * アプリ認証した際に取得できるトークンから作成する。
	 * 前回使ったトークンがあれば本コンストラクタ使用を推奨
	 *
	 * @param token
	 *            取得済みのトークン
	 */
	public TweetGetter(final AccessToken token) {
		twitter = new TwitterFactory().getOAuthAuthorizedInstance(CONSUMER_KEY, CONSUMER_SECRET, token);
	}

	/** ダイアログで認証して作成する。 */
	public TweetGetter() {
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		authByDialog();
	}

	/** ダイアログを使用して認証処理 */
	public void authByDialog() {
		// getAuthURL must run first, as it stores the request token that authorize exchanges for
		// an access token.
		final String url = getAuthURL();
		String message = "下のURLにアクセスして認証コードを入力してください";
		String pin;
		for (;;) {
			pin = AuthDialog.showDialog(message, url);
			// A null pin ends the whole program with status 0. A rejected PIN re-shows the dialog
			// with an error message, so this blocks until authorization succeeds.
			if (pin == null) {
				System.exit(0);
			}
			if (authorize(pin)) {
				return;
			} else {
				message = "認証エラー。もう一度お願いします。";
			}
		}
	}

	/** @return ユーザーが認証するためのURL */
	public String getAuthURL() {
		try {
			rToken = twitter.getOAuthRequestToken();
			return rToken.getAuthenticationURL();
		} catch (final TwitterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * pinからユーザー認証
	 *
	 * @param pin
	 *            PINコード
	 */
	public boolean authorize(final String pin) {
		try {
			// Without a request token from getAuthURL there is nothing to exchange, so the PIN is
			// rejected.
			if (rToken == null) {
				return false;
			}
			twitter.getOAuthAccessToken(rToken, pin);
			return true;
		} catch (final TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** @return 先頭のツイートを取得(削除しない) */
	public synchronized Tweet peekTweet() {
		// The tweets list is filled by the fetch thread and drained by the game loop, so each
		// access holds this object's lock.
		return tweets.peek();
	}

	/** listの最初のツイートを削除 */
	public synchronized void removeFirstTweet() {
		tweets.removeFirst();
	}

	/** リストの最後に対象のツイートを追加 */
	private synchronized void addTweet(final Tweet tweet) {
		tweets.addLast(tweet);
	}

	/** 画像を取ってくる */
	public Image getImage(final String userName) {
		return imageMap.get(userName);
	}

	/** 画像を取ってくる */
	private void downloadImage(final User user) {
		// 非同期
		new Thread() {
			@Override
			public void run() {
				try {
					final String url = user.getProfileImageURL().toString();
					// The map is synchronized, as download threads write it while the game thread
					// reads it. Keys are display names, not unique IDs.
					imageMap.put(user.getName(), ImageIO.read(new URL(new URI(url).toASCIIString())));
				} catch (final IOException e) {
					e.printStackTrace();
				} catch (final URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void run() {
		while (true) {
			// 実行開始時刻を取得
			final long startTime = System.currentTimeMillis();
			try {
				// Asks for up to 200 statuses newer than lastGetId; its starting value of 1 marks
				// the first fetch.
				final List<Status> list = twitter.getFriendsTimeline(new Paging(1, 200, lastGetId));
				System.out.println("get " + list.size() + " tweets.");
				int i = 0;
				final boolean isFirst = lastGetId == 1;
				if (!list.isEmpty()) {
					// The timeline arrives newest first, so element 0 gives the ID to resume from.
					// Reversing the list puts the queue in time order, which mainLoop relies on to
					// stop at the first tweet not yet due.
					lastGetId = list.get(0).getId();
					Collections.reverse(list);
					for (final Status status : list) {
						final long time = status.getCreatedAt().getTime();
						// Only the first fetch drops tweets older than TIME_OFFSET before this
						// cycle began, since mainLoop would release them at once. Later fetches
						// keep every new tweet.
						if (!isFirst || time >= startTime - GameMain.TIME_OFFSET) {
							final String userName = status.getUser().getName();
							addTweet(new Tweet(userName, status.getText(), time));
							// A download starts only when no icon is stored yet under that display
							// name.
							if (!imageMap.containsKey(userName)) {
								downloadImage(status.getUser());
							}
							i++;
						}
					}
					System.out.println(i + " valid tweets.");
				}
			} catch (final TwitterException e) {
				e.printStackTrace();
			}
			// 次の実行時刻までsleep
			try {
				// Sleeps for the rest of the 60 s period measured from this cycle's start.
				// Example: a 2500 ms fetch sleeps 57500 ms, and a fetch longer than 60 s sleeps 0.
				Thread.sleep(Math.max(0, GET_INTERVAL - (System.currentTimeMillis() - startTime)));
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** ツイート取得を開始 */
	public void start() {
		// The fetch loop never exits on its own, so this thread keeps running until the process
		// ends.
		new Thread(this).start();
	}
}
