package jp.co.melvinor.android.snworld.resources;

/*
 * リソース ID を参照するためのクラス。
 */
public final class R {
	private R() {}
	public static final class style {
		private style() {}
		public static final int UnityThemeSelector = 0x7f0a0008;
	}
	public static final class xml {
		private xml() {}
		public static final int filepaths = 0x7f0c0000;
	}
}
