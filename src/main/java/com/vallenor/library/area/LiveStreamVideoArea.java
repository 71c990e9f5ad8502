/*
 * Exposes a live stream area whose chat data is published through one LiveData object that this
 * area creates once and then reuses. reloadLiveStreamChat looks up the stream by directId, which
 * initFromXML or setDirectId supplies. A background task then fills the LiveData with either the
 * stream itself or a chat decoded from the stream's feed. getLiveStreamChat hands out the same
 * object and starts that load only on first use. Static helpers keep a per-area chat username in
 * the application settings, and getFragment builds the player fragment from the area arguments.
 */
package com.vallenor.library.area;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.livestream.LiveStreamVideoChatPlayerFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveStreamVideoArea extends AbstractArea implements AbstractArea.FragmentProviderArea<LiveStreamVideoChatPlayerFragment> {

	private static final String TAG = "LiveStreamVideoArea";
	private static final boolean DEBUG = false;

	public static final String AREA_TYPE = "livestream";

	private MutableLiveData<LiveStreamChat> liveStreamChatLD;
	private String directId;

	public LiveStreamVideoArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

    /**
     * Prefers the name stored for this area, then the first name from getTHubUtils when
     * isIdentified reports true, and otherwise returns an empty string.
     */
    public static String getSuggestedUsername(String areaId) {
        LibApplication application = LibApplication.getInstance();
        String username = LiveStreamVideoArea.getUsername(areaId);
        if (StringUtils.isNotBlank(username)) {
            return username;
        } else if (application.getTHubUtils().isIdentified()) {
            return application.getTHubUtils().getFirstName();
        }
        return "";
    }

	public static String getUsername(String areaId) {
		// Keys are per area: areaId 42 reads PREFS_PROFILE_USER_NAME_42, and null comes back when
		// nothing was stored.
		return LibApplication.getInstance().getSettings().getString(String.format("PREFS_PROFILE_USER_NAME_%1$s", areaId), null);
	}

    /**
     * Only stages the change on the caller's editor, so the caller must apply or commit it; a
     * blank name removes the key instead of storing it.
     */
    public static void restoreUsername(SharedPreferences.Editor editor, String areaId, String username) {
        if (StringUtils.isNotBlank(username)) {
            editor.putString(String.format("PREFS_PROFILE_USER_NAME_%1$s", areaId), username);
        } else {
            editor.remove(String.format("PREFS_PROFILE_USER_NAME_%1$s", areaId));
        }
    }

    public static void setUsername(String areaId, String username) {
        // The edit is applied here, so the in-memory settings change at once while the disk write
        // happens asynchronously.
        SharedPreferences.Editor editor = LibApplication.getInstance().getSettings().edit();
        restoreUsername(editor, areaId, username);
        editor.apply();
    }

	@Override
	public LiveStreamVideoChatPlayerFragment getFragment() {
		return LiveStreamVideoChatPlayerFragment.newInstance(getArguments());
	}

	public LiveData<LiveStreamChat> getLiveStreamChat() {
		if (null != liveStreamChatLD) {
			// Setting the current value again makes LiveData dispatch it to observers once more
			// without a reload; setValue must run on the main thread.
			liveStreamChatLD.setValue(liveStreamChatLD.getValue());
			return liveStreamChatLD;
		} else {
			return reloadLiveStreamChat();
		}
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);
		directId = element.getAttribute("directId");
	}

	public LiveData<LiveStreamChat> reloadLiveStreamChat() {
		if (null == liveStreamChatLD) {
			liveStreamChatLD = new MutableLiveData<>();
		}

		@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// Runs off the main thread, so results go out with postValue; a missing stream
					// or any exception posts null.
					LiveStreamChat liveStreamChat = church.getLiveStream(directId);
					if (null != liveStreamChat) {
						// A stream without a feed URL is posted as it is; otherwise a new
						// LiveStreamChat is decoded from the feed's channel element.
						if (StringUtils.isNotBlank(liveStreamChat.getFeedURL())) {
							InputStream is = getApplication().getLoader().getCachedInputStream(liveStreamChat.getFeedURL(), true);
							if (null != is) {
								try {
									Document dom = IOUtils.getXMLFromStream(is);
									Element root = dom.getDocumentElement();
									NodeList channelNodes = root.getElementsByTagName("channel");
									
									// Only a feed with exactly one channel element is decoded;
									// with zero or several channels nothing is posted, and
									// observers keep the previous value.
									if (channelNodes.getLength() == 1) {
										Node channnelNode = channelNodes.item(0);
										if (channnelNode.getNodeType() == Node.ELEMENT_NODE) {
											Element channel = (Element) channnelNode;
											liveStreamChatLD.postValue(new LiveStreamChat(church).decodeFromXML(channel));
										}
									}
								} finally {
									is.close();
								}
							}
						} else {
							liveStreamChatLD.postValue(liveStreamChat);
						}
					} else {
						liveStreamChatLD.postValue(null);
					}
				} catch(Exception e) {
					e.printStackTrace();
					liveStreamChatLD.postValue(null);
				}
				return null;
			}
		};
		task.execute();

		return liveStreamChatLD;
	}

	public void setDirectId(String newDirectId) {
		directId = newDirectId;
	}
}
