package com.ralririx.android.togglebright;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
	}

	public static final class id {
		public static final int icon = 0x7f050001;
		public static final int percentage = 0x7f050000;
		public static final int seekbar = 0x7f050002;
	}

	public static final class layout {
		public static final int message = 0x7f030000;
		public static final int preferences = 0x7f030001;
		public static final int seekbar_dialog = 0x7f030002;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;
		public static final int instructions = 0x7f040001;
		public static final int settingsExplination = 0x7f040003;
		public static final int statement = 0x7f040002;
	}
}
