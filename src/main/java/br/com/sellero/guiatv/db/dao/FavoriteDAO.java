/*
 * Stores, finds, removes and lists favorites in the favorites table of the database reached
 * through DAOAdapter. A favorite is identified by its id together with its type, so the same id
 * may exist under several types. Every public method opens the database itself, read-only for
 * lookups, and closes it before returning normally. Rows are turned back into Favorite objects by
 * one shared mapper.
 */
package br.com.sellero.guiatv.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.sellero.guiatv.db.utils.DAOAdapter;
import br.com.sellero.guiatv.models.favorites.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDAO extends DAOAdapter {

	/**
	 * Column names of the favorites table. The insert, the filters and the mapper all refer to
	 * columns through these names.
	 */
	private final String FAVORITE_TYPE = "favorite_type";
	private final String FAVORITE_ID = "favorite_id";
	private final String FAVORITE_URL = "url";
	private final String FAVORITE_THUMB_URL = "thumb_url";
	private final String FAVORITE_TITLE = "title";
	private final String FAVORITE_SUBTITLE = "subtitle";

	public FavoriteDAO(Context context) {
		super(context);
	}

	public long save(Favorite favorite) {

		open();

		// save
		ContentValues contentValues = new ContentValues();
		contentValues.put(FAVORITE_ID, favorite.getFavoriteId());
		contentValues.put(FAVORITE_TYPE, favorite.getType().getValue());
		contentValues.put(FAVORITE_URL, favorite.getUrl());
		contentValues.put(FAVORITE_THUMB_URL, favorite.getThumbURL());
		contentValues.put(FAVORITE_SUBTITLE, favorite.getSubtitle());
		contentValues.put(FAVORITE_TITLE, favorite.getTitle());
		// The type is stored as its numeric value. The result is the new row id, or -1 if SQLite
		// rejects the insert.
		long result = getDB().insert("favorites", null, contentValues);

		close();

		return result;

	}

	public Favorite get(Favorite favorite) {

		openReadOnly();

		// find it
		Cursor cursor = getDB().query(true, "favorites", new String[] {FAVORITE_ID, FAVORITE_TYPE, FAVORITE_URL, FAVORITE_THUMB_URL, FAVORITE_SUBTITLE, FAVORITE_TITLE},
				FAVORITE_ID + "=" + favorite.getFavoriteId() + " AND " + FAVORITE_TYPE + "=" + favorite.getType().getValue(), null, null, null, null, null);

		// Matches on both id and type, and only the first matching row is mapped. Null is returned
		// when nothing matches, and the cursor and database are closed on both paths.
		if (cursor.moveToFirst()) {
			Favorite f =  create(cursor);
			cursor.close();
			close();
			return f;
		}

		// cleaning up
		cursor.close();
		close();

		return null;

	}

	public boolean remove(Favorite favorite) {

		// Deletes every row with this id and type. It returns true if at least one row was removed
		// and false if none matched.
		open();

		// remove from DB
		boolean result = getDB().delete("favorites", FAVORITE_ID + "=" + favorite.getFavoriteId() + " AND " + FAVORITE_TYPE + "=" + favorite.getType().getValue(), null) > 0;

		close();

		return result;

	}

	public List<Favorite> list() {

		openReadOnly();

		// create it
		List<Favorite> favorites = new ArrayList<Favorite>();

		// find it
		Cursor cursor = getDB().query("favorites", new String[] {FAVORITE_ID, FAVORITE_TYPE, FAVORITE_URL, FAVORITE_THUMB_URL, FAVORITE_SUBTITLE, FAVORITE_TITLE},
				null, null, null, null, null);

		// On an empty result, moveToFirst leaves the cursor past the end, so the loop body never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {

			// create it
			Favorite f = create(cursor);
			favorites.add(f);

			// move next
			cursor.moveToNext();

		}

		cursor.close();
		close();

		return favorites;

	}

	public List<Favorite> listMedias() {

		// Returns favorites of the VIDEO or PICTURE types and leaves out TV shows.
		openReadOnly();

		// create it
		List<Favorite> favorites = new ArrayList<Favorite>();

		// find it
		Cursor cursor = getDB().query(true, "favorites", new String[] {FAVORITE_ID, FAVORITE_TYPE, FAVORITE_URL, FAVORITE_THUMB_URL, FAVORITE_SUBTITLE, FAVORITE_TITLE},
				FAVORITE_TYPE + "=" + Favorite.FavoriteType.VIDEO.getValue() + " OR " + FAVORITE_TYPE + "=" + Favorite.FavoriteType.PICTURE.getValue(), null, null, null, null, null);

		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {

			// create it
			Favorite f = create(cursor);
			favorites.add(f);

			// move next
			cursor.moveToNext();

		}

		cursor.close();
		close();

		return favorites;

	}

	public List<Favorite> listTVShows() {

		// Uses the same loop as list, restricted to the TVSHOW type.
		openReadOnly();

		// create it
		List<Favorite> tvShows = new ArrayList<Favorite>();

		// find it
		Cursor cursor = getDB().query(true, "favorites", new String[] {FAVORITE_ID, FAVORITE_TYPE, FAVORITE_URL, FAVORITE_THUMB_URL, FAVORITE_SUBTITLE, FAVORITE_TITLE},
				FAVORITE_TYPE + "=" + Favorite.FavoriteType.TVSHOW.getValue(), null, null, null, null, null);

		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {

			// create it
			Favorite f = create(cursor);
			tvShows.add(f);

			// move next
			cursor.moveToNext();

		}

		cursor.close();
		close();

		return tvShows;

	}

	private Favorite create(Cursor cursor) {

		// build it
		Favorite favorite = new Favorite();
		// Columns are looked up by name, so their order in the query projection does not matter.
		// The stored number is mapped back to a type through fromValue.
		favorite.setFavoriteId(cursor.getInt(cursor.getColumnIndex(FAVORITE_ID)));
		favorite.setType(Favorite.FavoriteType.fromValue(cursor.getInt(cursor.getColumnIndex(FAVORITE_TYPE))));
		favorite.setUrl(cursor.getString(cursor.getColumnIndex(FAVORITE_URL)));
		favorite.setThumbURL(cursor.getString(cursor.getColumnIndex(FAVORITE_THUMB_URL)));
		favorite.setSubtitle(cursor.getString(cursor.getColumnIndex(FAVORITE_SUBTITLE)));
		favorite.setTitle(cursor.getString(cursor.getColumnIndex(FAVORITE_TITLE)));

		return favorite;

	}

}
