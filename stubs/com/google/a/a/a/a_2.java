// Stand-in for the Play games sign-in helper (stubs/): no network; it signs in whenever it is asked
// to (h(), or a(Activity) with auto sign-in on) and tells its listener through b().
package com.google.a.a.a;

import android.app.Activity;

public final class a_2 {
	private c listener;
	private boolean connectOnStart = true;
	private boolean signedIn;

	public a_2(Activity activity, int clients) {
	}

	// setup of the clients: nothing to prepare here
	public void e() {
	}

	public void a(c listener) {
		this.listener = listener;
	}

	public void b(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public boolean i() {
		return connectOnStart;
	}

	// onStart
	public void a(Activity activity) {
		if (connectOnStart) {
			connect();
		}
	}

	// onStop
	public void c() {
		signedIn = false;
	}

	public boolean b() {
		return signedIn;
	}

	// user-initiated sign-in
	public void h() {
		connectOnStart = true;
		connect();
	}

	// sign out
	public void g() {
		signedIn = false;
		connectOnStart = false;
	}

	// signed out from the games screens
	public void f() {
		connectOnStart = false;
	}

	// activity results: the stand-in never asks for one
	public void a(int requestCode, int responseCode) {
	}

	public void d() {
		listener = null;
	}

	public a_2 a() {
		return this;
	}

	private void connect() {
		if (signedIn) {
			return;
		}
		signedIn = true;
		if (listener != null) {
			listener.b();
		}
	}
}
