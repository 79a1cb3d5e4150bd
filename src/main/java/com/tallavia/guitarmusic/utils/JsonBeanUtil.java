/*
 * data() parses an answer and turns any code other than "200" into a JSONException. content()
 * takes the content array out of data, and both list readers go through it. getPageInfo goes
 * through data() directly. Each public reader catches that exception, so a bad code and bad JSON
 * end the same way. Songs and singers share toSinger, so a song's singer is read the same way as
 * an entry in the singer list.
 */
package com.tallavia.guitarmusic.utils;

import com.tallavia.guitarmusic.bean.Page;
import com.tallavia.guitarmusic.bean.Singer;
import com.tallavia.guitarmusic.bean.Song;
import com.tallavia.guitarmusic.bean.XlFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's page answers: {"code":"200","data":{"content":[...],"number":n,
 * "lastPage":b}}. The list readers give null when the answer is no such page.
 */
public class JsonBeanUtil {

	public static List<Song> jsonToSongs(String json) {
		try {
			// Bad JSON, a bad code, or a missing id or name in any one item throws here or in the
			// loop, and the whole list is dropped for null, not just the bad item.
			JSONArray content = content(json);
			List<Song> songs = new ArrayList<Song>();
			for (int i = 0; i < content.length(); i++) {
				JSONObject o = content.getJSONObject(i);
				Song song = new Song();
				song.setId(o.getLong("id"));
				song.setName(o.getString("name"));
				// A song without a singer still gets an empty Singer whose id and name are null,
				// not a null singer.
				song.setSinger(toSinger(o.optJSONObject("singer")));
				JSONObject file = o.optJSONObject("imageFile");
				if (file != null) {
					XlFile imageFile = new XlFile();
					// optLong gives 0 when the file has no id, and md5 is optional too, while name
					// and path are required.
					imageFile.setId(file.optLong("id"));
					imageFile.setName(file.getString("name"));
					imageFile.setPath(file.getString("path"));
					imageFile.setMd5(file.optString("md5"));
					song.setImageFile(imageFile);
				}
				songs.add(song);
			}
			return songs;
		} catch (JSONException e) {
			return null;
		}
	}

	public static List<Singer> jsonToSingers(String json) {
		try {
			JSONArray content = content(json);
			List<Singer> singers = new ArrayList<Singer>();
			for (int i = 0; i < content.length(); i++) {
				singers.add(toSinger(content.getJSONObject(i)));
			}
			return singers;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The paging state of an answer. An answer that is no page counts as the last page, so the
	 * list stops asking for more.
	 */
	public static Page getPageInfo(String json) {
		Page page = new Page();
		try {
			JSONObject data = data(json);
			// number and lastPage are both required. For {"code":"500"}, data throws, number stays
			// 0 and the catch sets lastPage to true; if only lastPage is missing, number keeps the
			// value it was just given.
			page.setNumber(data.getInt("number"));
			page.setLastPage(data.getBoolean("lastPage"));
		} catch (JSONException e) {
			page.setLastPage(true);
		}
		return page;
	}

	private static Singer toSinger(JSONObject o) throws JSONException {
		Singer singer = new Singer();
		// A null object gives a Singer with id and name unset, so callers need no null check on
		// the result.
		if (o != null) {
			singer.setId(o.getLong("id"));
			singer.setName(o.getString("name"));
		}
		return singer;
	}

	private static JSONObject data(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// getString throws when code is missing. Any code other than "200" is turned into a
		// JSONException so that the callers' catch blocks handle it.
		if (!"200".equals(o.getString("code"))) {
			throw new JSONException("code " + o.getString("code"));
		}
		return o.getJSONObject("data");
	}

	private static JSONArray content(String json) throws JSONException {
		return data(json).getJSONArray("content");
	}
}
