/*
 * Loads a church's notes from a JSON feed, keeps those already published, and joins each with the
 * user's saved note text. loadEntriesFromFeed fetches the feed and skips work when its updated
 * stamp is unchanged. Otherwise it rebuilds the entries through decodeItem, which also fills
 * indexByUrl so getNoteByUrl can find a note by its alternate URL. Saved text lives in a database
 * keyed by alternate URL; older text kept in settings under the note id is moved there during a
 * load, and saveNote writes edits back. Static helpers keep a per-area email in the settings.
 */
package com.vallenor.library.area;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.notes.NoteDetailFragment;
import com.vallenor.library.fragment.notes.NotesFragment;
import com.vallenor.library.fragment.notes.SavedNote;
import com.vallenor.library.fragment.notes.SavedNoteDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.thub.UserProfileUtil;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class NotesArea extends AbstractFeedArea<Note, NotesFragment> implements AbstractFeedArea.TwoPanelDisplay<NoteDetailFragment> {

	private static final String TAG = "NotesArea";
	private static final boolean DEBUG = false;

	public static final String AREA_TYPE = "notedoc";

	/**
	 * Set on every load before items are decoded; notes dated at or after this are skipped as not
	 * yet published.
	 */
	private long firstSecondOfTomorrow;
	/**
	 * Maps alternate URL to decoded note; decodeItem fills it and clearEntries empties it, so it
	 * holds only notes of the latest load, and a later note with the same URL replaces an earlier
	 * one.
	 */
	private final Map<String, Note> indexByUrl = new HashMap<String, Note>();

	public NotesArea(Church church, String id) {
		// The feed URL is the default_church_notes_url resource formatted with the church id.
		super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_notes_url, church.getId()));
	}

	@Override
	protected Note parseEntry(Church church, Element item) {
		// notes are decoded from JSON in loadEntriesFromFeed instead
		return null;
	}

	private Note decodeItem(JSONObject item) throws JSONException {
		Note note = new Note(church);
		Date date = null;
		if (item.has("pubDate")) {
			try {
				date = ISO8601DateParser.parse(item.getString("pubDate"));
			} catch (Exception e) {
				date = null;
			} 
		}
		// A missing or unparsable pubDate leaves date null, so the note is dropped; so is any note
		// whose date part is not before firstSecondOfTomorrow, which keeps notes dated tomorrow or
		// later out of the list.
		if (date != null && DateUtils.getDatePartInSeconds(date) < firstSecondOfTomorrow) {
			note.setDate(date);
			// id and title are read with getString, so an item lacking either throws JSONException
			// up into loadEntriesFromFeed; the other fields fall back through optString.
			note.setId(item.getString("id"));
			note.setTitle(item.getString("title"));
			note.setSubtitle(item.optString("subtitle"));
			note.setAuthor(item.optString("author"));
			note.setAlternateURL(item.optString("htmlUrl"));
			note.setImageURL(item.optString("imageUrl"));
			if (item.has("updated")) {
				try {
					Date updated = ISO8601DateParser.parse(item.optString("updated"));
					note.setUpdated(updated);
				} catch (Exception e) {
					// no update date
				} 
			}
			note.setAreaId(getId());
			indexByUrl.put(note.getAlternateURL(), note);
			return note;
		}
		return null;
	}

    public static String getEmail(String areaId) {
        LibApplication application = LibApplication.getInstance();
        // A stored address wins; with none stored, the default is the email from getTHubUtils when
        // isIdentified reports true, else an empty string.
        String defaultEmail = application.getTHubUtils().isIdentified() ? application.getTHubUtils().getEmail() : "";
        return application.getSettings().getString(String.format("PREFS_SERMON_NOTES_EMAIL_%1$s", areaId), defaultEmail);
    }

    public static void restoreEmail(SharedPreferences.Editor editor, String areaId, String email) {
        if (StringUtils.isNotBlank(email)) {
            editor.putString(String.format("PREFS_SERMON_NOTES_EMAIL_%1$s", areaId), email);
        } else {
            editor.remove(String.format("PREFS_SERMON_NOTES_EMAIL_%1$s", areaId));
        }
    }

    public static void setEmail(String areaId, String email) {
        // oldEmail may be that default rather than a stored value, so saving the address the
        // default already gives triggers no profile sync.
        String oldEmail = getEmail(areaId);

        SharedPreferences.Editor editor = LibApplication.getInstance().getSettings().edit();
        restoreEmail(editor, areaId, email);
        editor.apply();
        if (!email.equals(oldEmail)) {
            UserProfileUtil.saveAppDataAsync();
        }
	}

    @Override
	public NotesFragment getFragment() {
		return NotesFragment.newInstance(getArguments());
	}

	public Note getNoteByUrl(String link) {
		return indexByUrl.get(link);
	}

	public void saveNote(final Note note, final String data) {
		if (null == note) {
			return;
		} else {
			// The in-memory note changes at once; the database row is written later on its own
			// thread.
			note.setData(data);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				SavedNoteDao dao = application.getDatabase().savedNoteDao();
				SavedNote savedNote = dao.loadById(note.getAlternateURL());
				// The row, keyed by alternate URL, is written only when none exists or its text
				// differs, so unchanged saves cause no profile sync; saveAppDataSync blocks only
				// this background thread.
				if (savedNote == null || !savedNote.getNote().equals(data)) {
					dao.insertAll(new SavedNote(note.getAlternateURL(), data));
					UserProfileUtil.saveAppDataSync();
				}
			}
		}).start();
	}

	@Override
	protected int loadEntriesFromFeed(int currentPage) {
		String feed = getPageURL(currentPage);
		int entries = 0;

		// The first page and any pending refresh bypass the cache; the pending flag is cleared
		// here so it applies to a single load.
		boolean forceRefresh = currentPage == 0 || refreshPending;
		refreshPending = false;

		IOUtils loader = getApplication().getLoader();

		try {
			String data = loader.getCachedString(feed, forceRefresh);
			if (data != null) {
				JSONObject dom = new JSONObject(data);
				Date lastUpdate = ISO8601DateParser.parse(dom.getString("updated"));
				// Must be set before the loop below, because decodeItem compares each note's date
				// with it.
				firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(new Date());

				// An unchanged updated stamp returns the current entry count and also skips the
				// saved-note restore below.
				if (this.lastUpdate != null && this.lastUpdate.equals(lastUpdate)) {
					// no new entries
					return getEntriesCount();
				}

				// clearEntries also empties indexByUrl through the override at the end of this
				// class, so the map is rebuilt from the new items.
				this.clearEntries();
				this.lastUpdate = lastUpdate;
				this.loaded = true;

				JSONArray items = dom.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					// A JSONException from an item ends the loop and jumps to the catch below,
					// keeping the notes added so far but skipping the restore block.
					Note note = decodeItem(items.getJSONObject(i));
					if (note != null) {
						addEntry(note);
						entries++;
					}
				}
			}

			// restore any saved notes
			{
				// Runs over whatever entries exist, even when the feed returned null. Text found
				// in settings under PREFS_SERMON_NOTES_DATA_ plus the note id is moved to the
				// database under the alternate URL and its key is removed; otherwise the database
				// row, if any, is used.
				SavedNoteDao dao = application.getDatabase().savedNoteDao();

				SharedPreferences settings = application.getSettings();
				SharedPreferences.Editor editor = settings.edit();

				List<SavedNote> newSaveNotes = new ArrayList<SavedNote>();

				for(Note entry : getEntries()) {
					String dataKey = String.format("PREFS_SERMON_NOTES_DATA_%1$s", entry.getId());
					String noteData = settings.getString(dataKey, "");
					if (StringUtils.isNotBlank(noteData)) {
						// restore from shared prefs
						newSaveNotes.add(new SavedNote(entry.getAlternateURL(), noteData));
						editor.remove(dataKey);
						entry.setData(noteData);
					} else {
						// try restore from database
						SavedNote savedNote = dao.loadById(entry.getAlternateURL());
						if (savedNote != null) {
							entry.setData(savedNote.getNote());
						}
					}
				}
				// The batch insert, the settings removal and the profile sync happen only when at
				// least one note was moved, so an ordinary load writes nothing.
				if (!newSaveNotes.isEmpty()) {
					dao.insertAll(newSaveNotes.toArray(new SavedNote[0]));
					editor.apply();
					UserProfileUtil.saveAppDataAsync();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		// Counts only notes decoded in this call, unlike the early return above, which gives the
		// total entry count.
		return entries;
	}

	@Override
	public NoteDetailFragment getDetailFragment() {
		final NoteDetailFragment fragment = new NoteDetailFragment();
		fragment.setArguments(getArguments());
		return fragment;
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
	}

	@Override
	public AbstractArea.FragmentProviderArea<NoteDetailFragment> getDetailFragmentProvider(final Bundle arguments) {
		// Unlike getDetailFragment, which uses this area's own arguments, each fragment built here
		// gets the arguments passed in, and every getFragment call makes a new one.
		return new AbstractArea.FragmentProviderArea<NoteDetailFragment>() {
			@Override
			public NoteDetailFragment getFragment() {
				NoteDetailFragment fragment = new NoteDetailFragment();
				fragment.setArguments(arguments);
				return fragment;
			}
		};
	}

	@Override
	public boolean hasFragment() {
		return true;
	}

	@Override
	public void clearEntries() {
		super.clearEntries();
		indexByUrl.clear();
	}
}
