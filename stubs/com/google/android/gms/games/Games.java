// Stand-in for the Google Play games service (stubs/): no network; scores and unlocks are kept here
// for a signed-in helper, and each screen is an Intent naming it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.a.a.a.a_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	static void checkSignedIn(a_2 client) {
		if (!client.b()) {
			throw new IllegalStateException("not signed in");
		}
	}

	public static final class Leaderboards {
		public static final Map<String, Long> scores = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(a_2 client) {
			checkSignedIn(client);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public static void submitScore(a_2 client, String leaderboardId, long score) {
			checkSignedIn(client);
			final Long best = scores.get(leaderboardId);
			if (best == null || score < best) {
				scores.put(leaderboardId, score);
			}
		}
	}

	public static final class Achievements {
		public static final Set<String> unlocked = new HashSet<String>();

		public static Intent getAchievementsIntent(a_2 client) {
			checkSignedIn(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(a_2 client, String achievementId) {
			checkSignedIn(client);
			unlocked.add(achievementId);
		}
	}
}
