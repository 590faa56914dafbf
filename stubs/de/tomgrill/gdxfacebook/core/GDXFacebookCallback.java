/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

public interface GDXFacebookCallback<T> {
	void onSuccess(T result);

	void onError(GDXFacebookError error);

	void onFail(Throwable t);

	void onCancel();
}
