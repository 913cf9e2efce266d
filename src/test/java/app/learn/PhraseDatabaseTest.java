/*
 * Robolectric tests of PhraseDatabase. A test may first write learnapp.sqlite in an older shape,
 * stamped version 19. It then opens PhraseDatabase and checks which favourites survive, what the
 * lite edition shows, and which categories appear. Expected ids and texts come from the phrase
 * data the app supplies, not from the rows inserted here. For example, old ids 40 and 41 come back
 * as 5 and 1.
 */
package app.learn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static app.screens.Host.english;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhraseDatabaseTest {

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the statements on a fresh file, sets its version to 19 and closes it, so PhraseDatabase
     * finds an existing older database. The returned handle is already closed.
     */
    SQLiteDatabase oldDatabase(String... statements) {
        File file = context.getDatabasePath("learnapp.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        db.setVersion(19);
        db.close();
        return db;
    }

    @Test
    public void upgradeFromAFavoriteTableKeepsTheFavouritesByEnglishText() {
        // The favourites have weights 0, 1 and 2 for old phrases 42, 40 and 41. Phrase 42's text
        // no longer exists, so it is dropped. ' Hello ' still finds Hello, which leaves Thank you
        // and then Hello.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY, english VARCHAR)",
                "CREATE TABLE playlist (_id INTEGER PRIMARY KEY)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, category_id INTEGER, english VARCHAR)",
                "CREATE TABLE favorite (_id INTEGER PRIMARY KEY, playlist_id INTEGER, phrase_id INTEGER, weight INTEGER)",
                "INSERT INTO phrase VALUES (40, 1, 'Thank you'), (41, 1, ' Hello '), (42, 1, 'A phrase no longer there')",
                "INSERT INTO favorite (playlist_id, phrase_id, weight) VALUES (0, 42, 0), (0, 40, 1), (0, 41, 2)");

        PhraseDatabase db = new PhraseDatabase(context);
        assertEquals(Arrays.asList("Thank you", "Hello"), english(db.getFavoritePhrases("male")));
        assertEquals(Arrays.asList(5, 1), db.getFavoritePhraseIds());
        // The old category table had no rows, yet four categories come back.
        assertEquals(4, db.getCategories().size());
        db.close();
    }

    @Test
    public void upgradeFromAFavoriteColumnKeepsTheFavouritesById() {
        // Old phrases 2 and 9 carry favorite = 1, so Good evening and Two stay starred under the
        // female voice as well.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY, english VARCHAR)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, category_id INTEGER, english VARCHAR, favorite INTEGER)",
                "INSERT INTO phrase VALUES (2, 1, 'Good evening', 1), (3, 1, 'How are you?', 0), (9, 2, 'Two', 1)");

        PhraseDatabase db = new PhraseDatabase(context);
        assertEquals(Arrays.asList("Good evening", "Two"), english(db.getFavoritePhrases("female")));
        // The second phrase of category 1 has the male native text Bonsoir.
        assertEquals("Bonsoir", db.getPhrasesByCategory("1", "male").get(1).getMaleNative());
        db.close();
    }

    @Test
    public void liteEditionKeepsOnlyFreePhrases() {
        // No old file is written first. Category 3 and a search for bread give nothing, category 1
        // has seven phrases, and the four categories come in this order.
        PhraseDatabase db = new PhraseDatabase(context);
        assertTrue(db.getPhrasesByCategory("3", "male").isEmpty());
        assertTrue(db.searchPhrases("bread", "male").isEmpty());
        assertEquals(7, db.getPhrasesByCategory("1", "male").size());
        assertEquals(Arrays.asList("Greetings", "Numbers", "Food", "Travel"), Arrays.asList(db.getCategories().stream().map(c -> c.getTitle()).toArray()));
        db.close();
    }
}
