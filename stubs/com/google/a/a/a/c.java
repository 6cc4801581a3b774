// Stand-in for the sign-in helper's listener (stubs/): a() when sign-in failed, b() when signed in.
package com.google.a.a.a;

public interface c {
	void a();

	void b();
}
