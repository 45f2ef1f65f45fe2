/*
 * End-to-end check of the leaderboard thread against a running Parse Server. The test empties the
 * PoliceChase class and seeds five rows. It writes a returning player's user info and save file,
 * starts the game, and waits for both leaderboard files. It then rewrites the save file and the
 * user info file and waits for the server row and the boards to follow. Each rewritten file gets a
 * later modification time, because the thread goes by those times.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.utils.Globals;
import com.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The leaderboard thread against the Parse Server that server/start runs, at the address of the
 * app's parse_server_url.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	/**
	 * Player slots per board file. Board's exact size check depends on it.
	 */
	static final int PLAYERS = 1000;

	/**
	 * Sends one REST request with the app's ids in headers and an optional JSON body, and returns
	 * the whole response. The "\\A" delimiter makes next() read the stream to its end. An error
	 * status makes getInputStream throw.
	 */
	private static String call(String method, String path, JSONObject body) throws Exception {
		String server = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
		HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		http.setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY");
		if (body != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return in.hasNext() ? in.next() : "";
		}
	}

	private static void seed(String name, String country, int levels, int stars, int time, int score) throws Exception {
		call("POST", "classes/PoliceChase", new JSONObject().put("userName", name).put("countryName", country)
				.put("LP", levels).put("TS", stars).put("TT", time).put("Score", score));
	}

	private static JSONObject row(String objectId) throws Exception {
		return new JSONObject(call("GET", "classes/PoliceChase/" + objectId, null));
	}

	/** A leaderboard file as ParseUtils lays it out. */
	static class Board {
		List<String> ids = new ArrayList<>(), names = new ArrayList<>(), countries = new ArrayList<>();
		int[] stars = new int[PLAYERS], times = new int[PLAYERS], levels = new int[PLAYERS], scores = new int[PLAYERS];
		String playerName, playerCountry;
		int rank;
		long modified;

		/**
		 * Column by column: 1000 ids, names and countries as 32-byte fields, then 1000 each of
		 * stars, times, levels and scores as little-endian ints, then the player's name, country
		 * and rank. That totals 1000 × 112 + 68 = 112068 bytes.
		 */
		Board(String fileName) throws Exception {
			File file = new File(Globals.imPath, fileName);
			modified = file.lastModified();
			ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(PLAYERS * (3 * 32 + 4 * 4) + 2 * 32 + 4, data.limit());
			for (List<String> column : List.of(ids, names, countries))
				for (int i = 0; i < PLAYERS; i++)
					column.add(text(data));
			for (int[] column : new int[][] { stars, times, levels, scores })
				for (int i = 0; i < PLAYERS; i++)
					column[i] = data.getInt();
			playerName = text(data);
			playerCountry = text(data);
			rank = data.getInt();
		}

		static String text(ByteBuffer data) {
			byte[] field = new byte[32];
			data.get(field);
			// Zero padding is dropped, so an empty slot reads back as "".
			return new String(field, StandardCharsets.UTF_8).replace("\0", "");
		}
	}

	/**
	 * Polls up to 600 times, 100 ms apart, about a minute. Null, an exception or a failed
	 * assertion all count as not yet. The last call afterwards lets its failure through.
	 */
	private static <T> T waitFor(Callable<T> value) throws Exception {
		for (int i = 0; i < 600; i++, Thread.sleep(100)) {
			try {
				T v = value.call();
				if (v != null)
					return v;
			} catch (Exception | AssertionError notYet) {
			}
		}
		return value.call();
	}

	@Test
	public void playerRowIsSavedAndLeaderboardsFollowTheSaveFile() throws Exception {
		// Every existing row is deleted first, so order and rank depend only on the rows seeded
		// here.
		JSONArray old = new JSONObject(call("GET", "classes/PoliceChase?limit=1000&keys=objectId", null)).getJSONArray("results");
		for (int i = 0; i < old.length(); i++)
			call("DELETE", "classes/PoliceChase/" + old.getJSONObject(i).getString("objectId"), null);
		seed("Ace", "France", 10, 30, 500, 100);
		seed("Bolt", "Spain", 8, 30, 400, 900);
		seed("Crash", "Italy", 2, 5, 0, 0);
		seed("Dash", "Peru", 3, 2, 100, 50);
		seed(null, "Chile", 1, 1, 10, 5); // a row without a name

		// A returning player whose saved row is gone, with three levels played.
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		Globals.imPath = files.getAbsolutePath();
		UserInfo.GetInstance().SetName("Racer");
		UserInfo.GetInstance().SetCountryName("India");
		// An object id with no server row must end with a new id, as checked below.
		UserInfo.GetInstance().SetObjectID("goneRow123");
		UserInfo.GetInstance().Write();
		// Three levels are played, with stars 3, 2, 1 and times 30, 40, 50. The fourth entry lies
		// past the level count, so the row should total 6 stars and 120 time.
		Phone.writeSaveData(files, 3, new int[] { 3, 2, 1, 3 }, new int[] { 30, 40, 50, 99 }, 4, 1500);
		Phone.start();

		Board sur = waitFor(() -> new Board("surLB.sda"));
		Board pro = new Board("proLB.sda");
		String id = UserInfo.GetInstance().GetObjectID();
		assertNotEquals("goneRow123", id);
		// Clearing the singleton forces a fresh read of the file, proving the new id was written
		// and not only set in memory.
		Phone.clearStatic(UserInfo.class, "_ref");
		assertEquals(id, UserInfo.GetInstance().GetObjectID());
		JSONObject mine = row(id);
		assertEquals("Racer", mine.getString("userName"));
		assertEquals("India", mine.getString("countryName"));
		assertEquals(3, mine.getInt("LP"));
		assertEquals(6, mine.getInt("TS"));
		assertEquals(120, mine.getInt("TT"));
		assertEquals(1500, mine.getInt("Score"));

		// Stars descending, then time ascending; no player without time, not the player.
		assertEquals(List.of("Bolt", "Ace", "Dash", "unnamed", "unnamed"), pro.names.subList(0, 5));
		assertEquals(List.of("Spain", "France", "Peru", "Chile", "unnamed"), pro.countries.subList(0, 5));
		assertEquals("", pro.ids.get(4));
		assertEquals(30, pro.stars[0]);
		assertEquals(400, pro.times[0]);
		assertEquals(8, pro.levels[0]);
		assertEquals(0, pro.scores[0]);
		assertEquals("Racer", pro.playerName);
		assertEquals("India", pro.playerCountry);
		// The player's 6 stars come after Bolt and Ace and before Dash's 2, which is index 2
		// counting from 0.
		assertEquals(2, pro.rank);

		assertEquals(List.of("Bolt", "Ace", "Dash", "unnamed", "unnamed"), sur.names.subList(0, 5));
		assertEquals(900, sur.scores[0]);
		assertEquals(0, sur.stars[0]);
		// The player's 1500 beats every seeded score, so the survival rank is 0. That board's
		// stars column holds 0.
		assertEquals(0, sur.rank);
		assertFalse(pro.names.contains("Racer") || sur.names.contains("Racer"));

		// More stars: the row is saved again and only the pro board is composed again.
		Thread.sleep(1000);
		File save = Phone.writeSaveData(files, 3, new int[] { 30, 30, 1 }, new int[] { 30, 40, 50 }, 4, 1500);
		save.setLastModified(System.currentTimeMillis() + 2000);
		// 30 + 30 + 1 = 61 stars puts the player first on the pro board. The survival file keeps
		// its old time, showing only the pro board was rewritten.
		assertEquals(0, (int) waitFor(() -> new Board("proLB.sda").rank == 0 ? 0 : null));
		assertEquals(61, (int) waitFor(() -> row(id).getInt("TS") == 61 ? 61 : null));
		assertEquals(sur.modified, new Board("surLB.sda").modified);

		// A lower score ranks the player behind three others on the survival board.
		save = Phone.writeSaveData(files, 3, new int[] { 30, 30, 1 }, new int[] { 30, 40, 50 }, 4, 10);
		save.setLastModified(System.currentTimeMillis() + 4000);
		// A score of 10 falls behind 900, 100 and 50, which is index 3.
		assertEquals(3, (int) waitFor(() -> new Board("surLB.sda").rank == 3 ? 3 : null));
		assertEquals(10, row(id).getInt("Score"));

		// A new name in the user info file is saved too.
		UserInfo.GetInstance().SetName("Racer X");
		UserInfo.GetInstance().Write();
		// The user info file is watched too; its later time stamp gets the new name uploaded.
		new File(UserInfo.GetInstance().GetFilePath()).setLastModified(System.currentTimeMillis() + 6000);
		assertEquals("Racer X", waitFor(() -> row(id).getString("userName").equals("Racer X") ? "Racer X" : null));
	}
}
