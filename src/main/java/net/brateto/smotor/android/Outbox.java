package net.brateto.smotor.android;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import net.brateto.data.ByteCipher;

/**
 * Processing queue for cached data, e.g. high scores and achievements
 */
public class Outbox {
    //load/save to storage
    final static String FILE_NAME = "data/outboad";
    /**
     * Appended to the package name to form the cipher key. Changing it makes existing files
     * unreadable, and loadLocal then starts with an empty queue.
     */
    final static String rand = "OUTBOX_KEY_PLACEHOLDER";

    private static Json json = new Json();
    final static long REQUEST_WORD_SCORE_PERIOD = 1000 * 60 * 5; //5 min

    //Achievements
    boolean distance5km = false;
    boolean distance10km = false;
    boolean distance50km = false;
    boolean distance100km = false;
    boolean distance500km = false;

    //leaderboards: score-1 ==> map1 etc
    float timeMap1 = -1f;
    float timeMap2 = -1f;
    float timeMap3 = -1f;
    float timeMap4 = -1f;

    /**
     * Only maps 1-3 are checked, the same slots uploadOutbox sends. A time of 0 or below counts as
     * nothing queued.
     */
    boolean isEmpty() {
        return !distance5km && !distance10km && !distance50km && !distance100km && !distance500km && timeMap1 <= 0
                && timeMap2 <= 0 && timeMap3 <= 0;
    }

    /**
     * The data goes through JSON, then ByteCipher.encode, then ByteCipher.crypt. Every exception
     * is swallowed, so a failed save loses this snapshot without notice.
     */
    public static void saveLocal(Outbox outbox, Context context) {
        try {
            String s = json.prettyPrint(outbox);
            String encoded = ByteCipher.encode(s);
            byte[] f = encoded.getBytes();
            byte[] e = f.clone();
            ByteCipher.crypt(f, e, (context.getPackageName() + rand).getBytes());
            Gdx.files.local(FILE_NAME).writeBytes(e, false);
        } catch (Exception e) {

        }
    }

    /**
     * Undoes saveLocal in reverse order: cipher, then decode, then JSON. Any failure, including no
     * file yet, yields a fresh empty Outbox.
     */
    public static Outbox loadLocal(Context context) {
        Outbox data;
        try {
            byte[] d = Gdx.files.local(FILE_NAME).readBytes();
            byte[] e = d.clone();
            ByteCipher.crypt(d, e, (context.getPackageName() + rand).getBytes());
            // Uses the platform default charset, the same one getBytes uses in saveLocal.
            String s = new String(e);

            s = ByteCipher.decode(s);
            data=json.fromJson(Outbox.class,s);
        } catch (Exception e) {
            data = new Outbox();
        }
        return data;
    }


    //set the leaderboard score for map index 1-3, keeping the lowest time
    public void updateLeaderboards(float time, int mapindex) {
        // Keeps the lowest time per map. With 72.5 queued, 80.0 is ignored and 65.2 replaces it. A
        // negative slot means nothing is queued, and other indices are ignored.
        switch (mapindex) {
            case 1:
                if (timeMap1 < 0 || time < timeMap1)
                    timeMap1 = time;
                break;
            case 2:
                if (timeMap2 < 0 || time < timeMap2)
                    timeMap2 = time;
                break;
            case 3:
                if (timeMap3 < 0 || time < timeMap3)
                    timeMap3 = time;
                break;
        }
    }

    //update archievements info. Distances in kilometers
    public void updateArchievements(float distance) {
        // These are not else-if, so 120 km sets the 5, 10, 50 and 100 flags together. Flags only
        // turn on here; uploadOutbox resets them.
        if (distance >= 5)
            distance5km = true;
        if (distance >= 10)
            distance10km = true;
        if (distance >= 50)
            distance50km = true;
        if (distance >= 100)
            distance100km = true;
        if (distance >= 500)
            distance500km = true;
    }

}
