package lorbenia.game.shoottweet;

/** 取得したツイート */
public class Tweet {
	/** 発言したユーザーの名前 */
	public final String userName;
	/** 本文 */
	public final String text;
	/** 発言時刻(ms) */
	public final long time;

	public Tweet(final String userName, final String text, final long time) {
		this.userName = userName;
		this.text = text;
		this.time = time;
	}
}
