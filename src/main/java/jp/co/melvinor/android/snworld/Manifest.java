/*
 * Exposes the app's custom C2D_MESSAGE permission name as a compile-time constant for other code
 * to use.
 */
package jp.co.melvinor.android.snworld;

/*
 * パーミッション名 "jp.co.melvinor.android.snworld.permission.C2D_MESSAGE" を参照するためのクラス。
 */
public final class Manifest {
	public static final class permission {
		/**
		 * A static final String literal, so the compiler inlines it wherever it is referenced.
		 */
		public static final String C2D_MESSAGE = "jp.co.melvinor.android.snworld.permission.C2D_MESSAGE";
	}
}
