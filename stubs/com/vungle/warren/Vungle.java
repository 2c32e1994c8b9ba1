// Stand-in for the Vungle SDK: its consent values.
package com.vungle.warren;

public final class Vungle {

	private Vungle() {
	}

	public enum Consent {
		OPTED_IN,
		OPTED_OUT
	}
}
