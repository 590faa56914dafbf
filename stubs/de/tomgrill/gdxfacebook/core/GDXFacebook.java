/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.File;

/**
 * Signs in the user named in a small JSON data file ({"id","name","friends":[{id,name}...]}); a
 * file without a user cancels the sign-in. Graph requests answer "me" and "me/friends" from it,
 * and a game request is sent to every friend in it.
 */
public class GDXFacebook {
	/** The user of the data file, or null when it names none. */
	private JsonValue user;
	private boolean signedIn;

	GDXFacebook(String userFile) {
		File file = new File(userFile);
		JsonValue root = file.exists() ? new JsonReader().parse(new FileHandle(file)) : null;
		user = root != null && root.has("id") ? root : null;
	}

	/**
	 * Mode and permissions are ignored here, while gdx-facebook requests them.
	 */
	public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
		if (user == null) {
			callback.onCancel();
			return;
		}
		signedIn = true;
		callback.onSuccess(new SignInResult());
	}

	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
		if (!signedIn) {
			callback.onError(new GDXFacebookError("not signed in"));
			return;
		}
		JsonValue answer = new JsonValue(JsonValue.ValueType.object);
		if ("me".equals(request.node)) {
			answer.addChild("id", new JsonValue(user.getString("id")));
			answer.addChild("name", new JsonValue(user.getString("name", "")));
		} else if ("me/friends".equals(request.node)) {
			JsonValue data = new JsonValue(JsonValue.ValueType.array);
			for (JsonValue friend = user.getChild("friends"); friend != null; friend = friend.next) {
				JsonValue entry = new JsonValue(JsonValue.ValueType.object);
				entry.addChild("id", new JsonValue(friend.getString("id")));
				entry.addChild("name", new JsonValue(friend.getString("name", "")));
				data.addChild(entry);
			}
			answer.addChild("data", data);
		} else {
			callback.onError(new GDXFacebookError("unknown node " + request.node));
			return;
		}
		callback.onSuccess(new JsonResult(answer));
	}

	public void gameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback) {
		if (user == null) {
			callback.onCancel();
			return;
		}
		Array<String> recipients = new Array<String>();
		for (JsonValue friend = user.getChild("friends"); friend != null; friend = friend.next)
			recipients.add(friend.getString("id"));
		callback.onSuccess(new GameRequestResult(recipients));
	}
}
