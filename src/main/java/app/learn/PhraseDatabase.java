/*
 * Stores phrases, categories and favorites in an SQLite file built from the base.sql asset. On
 * first creation the helper runs that script, and in the lite edition it keeps only phrases whose
 * status is 1. On a version change, onUpgrade rebuilds the data while carrying favorites across.
 * The query methods share one column list for phrases, filter by the gender's non-empty trans_n
 * column, and flag favorites with a join against the favorite table. setFavorite and updateWeight
 * write that table, and its weight orders getFavoritePhrases.
 */
package app.learn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdelin.apps.learn.french.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.logging.AppLog;
import app.model.Category;
import app.model.Phrase;

public class PhraseDatabase extends SQLiteOpenHelper {

    private Context context;

    public PhraseDatabase(Context context) {
        // Version 20: raising it makes the next open call onUpgrade with the stored and new
        // versions.
        super(context, "learnapp.sqlite", null, 20);
        this.context = context;
    }

    private Boolean hasFavoriteTable(SQLiteDatabase db){
        // Checks the schema catalog for a table named favorite; onUpgrade uses this to tell the
        // two stored schemas apart.
        String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'favorite'";
        Boolean flag = false;
        Cursor c = db.rawQuery(sql, null);
        if (c!=null){
            if(c.getCount()>0){
                flag = true;
                c.close();
            } else {
                c.close();
            }
        }
        return flag;
    }

    private void loadBaseData(SQLiteDatabase db) throws IOException {
        AppLog.debug("Loading phrases...");

        InputStream ins = null;
        BufferedReader reader = null;
        try {
            ins = context.getAssets().open("base.sql");
            reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String sql = "";
            String lineSql = null;
            while ((lineSql = reader.readLine()) != null) {
                sql = sql + lineSql + "\n";
                // Lines accumulate until the buffer holds a ';', then the whole buffer runs as one
                // statement. Each statement must therefore end its last line with ';'. A ';'
                // inside a literal cuts the statement early, and text after the last ';' never
                // runs.
                if (sql.contains(";")) {
                    db.execSQL(sql);
                    sql = "";
                }
            }

            if (context.getString(R.string.app_edition).equalsIgnoreCase("lite")){
                // The lite edition removes every phrase whose status is not 1 right after loading.
                db.execSQL("DELETE FROM phrase WHERE status <> 1;");
            }

        } catch (IOException e) {
            AppLog.debug(e.getMessage());
        } finally {
            reader.close();
            ins.close();
        }

        AppLog.debug("DONE loading phrases.");
    }

    public int clearFavorites(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows and returns how many were removed.
        int deleted = db.delete("favorite", null, null);
        db.close();
        return deleted;
    }

    public List<Category> getCategories(){
		List<Category> list = new ArrayList<Category>();
		
		// Higher status comes first, then ascending weight; every column is read as a string.
		String sql = "SELECT _id,english,thumbnail,status,tips,weight FROM category ORDER BY status DESC, weight ASC";
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		if (c.moveToFirst()){
			do {
				Category category = new Category();
				category.setId(c.getString(0));
				category.setEnglish(c.getString(1));
                category.setThumbnail(c.getString(2));
                category.setStatus(c.getString(3));
				category.setTips(c.getString(4));
				category.setWeight(c.getString(5));
				list.add(category);
			} while (c.moveToNext());
		}
		c.close();
		
		return list;
	}

    public List<Integer> getFavoritePhraseIds(){
        List<Integer> list = new ArrayList<Integer>();

        String sql = "SELECT _id, phrase_id, weight FROM favorite ORDER BY _id ASC ";
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        if (c.moveToFirst()){
            do {
                // Column 1 is phrase_id, listed in ascending favorite _id order.
                list.add(c.getInt(1));
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

    public List<Phrase> getFavoritePhrases(String gender){
        List<Phrase> list = new ArrayList<Phrase>();

        // INNER JOIN keeps only favorited phrases, so the favorite column is always 1 here. Any
        // gender other than male, in any case, selects the female column, and phrases with an
        // empty translation for that gender are skipped.
        String sql = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male," +
                "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                "p.voice, p.status " +
                "FROM phrase p " +
                "INNER JOIN favorite f ON p._id = f.phrase_id " +
                "WHERE "+(gender.equalsIgnoreCase("male")?"p.trans_n_male <> '' ":"p.trans_n_female <> '' ")+
                "ORDER BY f.weight ASC ";
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        if (c.moveToFirst()){
            do {
                Phrase phrase = new Phrase();
                // Indices follow the SELECT list order, so changing the column list means changing
                // these getters too.
                phrase.setId(c.getInt(0));
                phrase.setCategoryId(c.getInt(1));
                phrase.setEnglish(c.getString(2));
                phrase.setTipsMale(c.getString(3));
                phrase.setTipsFemale(c.getString(4));
                phrase.setTransPMale(c.getString(5));
                phrase.setTransPFemale(c.getString(6));
                phrase.setTransNMale(c.getString(7));
                phrase.setTransNFemale(c.getString(8));
                phrase.setFavorite(c.getInt(9));
                phrase.setVoice(c.getString(10));
                phrase.setStatus(c.getInt(11));

                list.add(phrase);
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }
	
	public List<Phrase> getPhrasesByCategory(String categoryId, String gender){
		List<Phrase> list = new ArrayList<Phrase>();

		// LEFT JOIN keeps every phrase in the category; favorite is 1 where a favorite row exists,
		// else 0.
		String sql = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male," +
                "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
				"CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                "p.voice, p.status " +
				"FROM phrase p " +
				"LEFT JOIN favorite f ON p._id = f.phrase_id " +
				"WHERE p.category_id = ? "+
                (gender.equalsIgnoreCase("male")?"AND p.trans_n_male <> '' ":"AND p.trans_n_female <> '' ") +
                "ORDER BY p._id ASC ";
		AppLog.debug("sql---->"+sql);
		// The category id is bound as a parameter; only the gender choice is spliced into the SQL
		// text.
		Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(categoryId)});
		if (c.moveToFirst()){
			do {
				Phrase phrase = new Phrase();
                phrase.setId(c.getInt(0));
                phrase.setCategoryId(c.getInt(1));
                phrase.setEnglish(c.getString(2));
                phrase.setTipsMale(c.getString(3));
                phrase.setTipsFemale(c.getString(4));
                phrase.setTransPMale(c.getString(5));
                phrase.setTransPFemale(c.getString(6));
                phrase.setTransNMale(c.getString(7));
                phrase.setTransNFemale(c.getString(8));
                phrase.setFavorite(c.getInt(9));
                phrase.setVoice(c.getString(10));
                phrase.setStatus(c.getInt(11));

                list.add(phrase);
			} while (c.moveToNext());
		}
		c.close();
		
		return list;
	}

    public List<Phrase> searchPhrases(String keyword, String gender){
        List<Phrase> list = new ArrayList<Phrase>();

        try {
            String sql = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male," +
                    "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                    "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                    "p.voice, p.status " +
                    "FROM phrase p " +
                    "LEFT JOIN favorite f ON p._id = f.phrase_id " +
                    "WHERE p.english LIKE ? "+
                    (gender.equalsIgnoreCase("male")?"AND p.trans_n_male <> '' ":"AND p.trans_n_female <> '' ") +
                    "ORDER BY p._id ASC ";
            AppLog.debug("sql: " + sql);
            // The keyword is wrapped in % for a substring match. A % or _ in the keyword acts as a
            // wildcard, and SQLite's LIKE ignores ASCII case.
            Cursor c = getReadableDatabase().rawQuery(sql, new String[]{"%" + keyword + "%"});
            if (c.moveToFirst()) {
                do {
                    Phrase phrase = new Phrase();
                    phrase.setId(c.getInt(0));
                    phrase.setCategoryId(c.getInt(1));
                    phrase.setEnglish(c.getString(2));
                    phrase.setTipsMale(c.getString(3));
                    phrase.setTipsFemale(c.getString(4));
                    phrase.setTransPMale(c.getString(5));
                    phrase.setTransPFemale(c.getString(6));
                    phrase.setTransNMale(c.getString(7));
                    phrase.setTransNFemale(c.getString(8));
                    phrase.setFavorite(c.getInt(9));
                    phrase.setVoice(c.getString(10));
                    phrase.setStatus(c.getInt(11));

                    list.add(phrase);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e){
            // Any failure is logged, and the list built so far, possibly empty, is returned.
            AppLog.debug(e.getMessage());
        }

        return list;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        try {
            // Runs when the database file is new, and is also called from onUpgrade after the old
            // tables are dropped.
            loadBaseData(db);
        } catch (IOException e){
            AppLog.debug("Can not setupBasedataFromAssets!");
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.debug("Update database from"+ oldVersion + " to "+ newVersion);

        // These tables are dropped outright before onCreate re-runs base.sql.
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS playlist");

        // A favorite table marks the newer schema. Without it, favorites are read from a favorite
        // column of phrase, as the final insert below does.
        Boolean flag = hasFavoriteTable(db);
        if (flag){
            AppLog.debug("-----New database structure");

            db.execSQL("DROP TABLE IF EXISTS 'favorite_old'");
            // favorite_old keeps each favorite's English text so it can be matched to the reloaded
            // phrases. Its phrase_id is UNIQUE, so a duplicate would make the copy fail.
            db.execSQL("CREATE TABLE 'favorite_old' ("+
                    "'_id' INTEGER PRIMARY KEY  NOT NULL ,"+
                    "'playlist_id' INTEGER NOT NULL  DEFAULT (0) ,"+
                    "'phrase_id' INTEGER UNIQUE NOT NULL DEFAULT (0),"+
                    "'weight' INTEGER DEFAULT (0), "+
                    "'english' VARCHAR )");
            db.execSQL("INSERT INTO favorite_old (playlist_id, phrase_id, weight, english) SELECT f.playlist_id, f.phrase_id, f.weight, p.english FROM favorite f INNER JOIN phrase p ON p._id = f.phrase_id");

            db.execSQL("DROP TABLE IF EXISTS favorite");
            db.execSQL("DROP TABLE IF EXISTS phrase");
        } else {
            AppLog.debug("-----Old database structure");

            db.execSQL("DROP TABLE IF EXISTS 'phrase_old'");
            // The old phrase table is kept as phrase_old until its favorite flags are copied after
            // onCreate.
            db.execSQL("ALTER TABLE phrase RENAME TO phrase_old");
            db.execSQL("DROP TABLE IF EXISTS phrase");
        }

        onCreate(db);

        if (flag){
            AppLog.debug("INSERT INTO favorite (playlist_id, phrase_id, weight) SELECT playlist_id, phrase_id, weight FROM favorite_old");
            // Favorites are relinked by matching trimmed English text to the new phrases, and a
            // favorite whose text no longer exists is dropped. This insert needs base.sql to have
            // recreated the favorite table.
            db.execSQL("INSERT INTO favorite (playlist_id, phrase_id, weight) SELECT fo.playlist_id, p._id, fo.weight FROM favorite_old fo INNER JOIN phrase p ON trim(p.english) = trim(fo.english)");

            db.execSQL("DROP TABLE IF EXISTS favorite_old");
        } else {
            AppLog.debug("INSERT INTO favorite (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1");
            // The old schema kept favorites as a flag on phrase, so its ids are copied directly
            // into favorite.
            db.execSQL("INSERT INTO favorite (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1");

            db.execSQL("DROP TABLE IF EXISTS phrase_old");
        }
	}

    public long setFavorite(Integer phraseId, Integer mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;

        if(mode == 0){
            // Mode 0 deletes and returns the number of rows removed. Any other mode inserts and
            // returns the new row id, or -1 if the insert fails.
            id = db.delete("favorite", "phrase_id="+phraseId, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("phrase_id", phraseId);
            id = db.insert("favorite", null, values);
        }

        return id;
    }

    public long updateWeight(Integer phraseId, Integer weight) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("weight", weight);
        // Returns the number of rows updated, which is 0 if the phrase is not a favorite.
        // getFavoritePhrases sorts by this weight.
        return db.update("favorite", values, "phrase_id = ?", new String[]{String.valueOf(phraseId)});
    }
	
}
