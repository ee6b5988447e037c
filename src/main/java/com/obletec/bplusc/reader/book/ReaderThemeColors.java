/*
 * Static lookup tables of per-theme colors and drawables for the reader. Every table holds six
 * entries, so one theme index selects the matching background, text, menu, panel, icon, highlight,
 * shadow, divider, button, chapter, selection and title values across all of them.
 */
package com.obletec.bplusc.reader.book;

import com.taltato.prein.R;

public final class ReaderThemeColors {
	/**
	 * Framed and frameless tables share one index layout: only indexes 2 and 3 hold a drawable id,
	 * and the rest hold 0, which is never a valid Android resource id.
	 */
	public static Integer[] bgImagesFramed = { 0, 0, R.drawable.cmcc_reader_bg3,
			R.drawable.cmcc_reader_bg5, 0, 0 };

	public static Integer[] bgImagesNoFrame = { 0, 0,
			R.drawable.cmcc_reader_bg3_noframe,
			R.drawable.cmcc_reader_bg5_noframe, 0, 0 };

	/**
	 * textColors and textColorsAlt hold the same six values, so choosing either gives the same
	 * text color for a given index.
	 */
	public static Integer[] textColors = { 0xFFF7EFE6, 0xFF4A555A, 0xFFDFD2C5,
			0xFFFFE3E6, 0xFF080400, 0xFF1E1E1E };

	public static Integer[] textColorsAlt = { 0xFFF7EFE6, 0xFF4A555A,
			0xFFDFD2C5, 0xFFFFE3E6, 0xFF080400, 0xFF1E1E1E };

	public static Integer[] menuTextColors = { 0xFF3A3D3A, 0xFF94969C,
			0xFF5E432E, 0xFF5B4343, 0xFF4F4944, 0xFF9C9C9C };

	public static Integer[] menuTextColorsAlt = { 0xFFB0A395, 0xFF7B8184,
			0xFF97867A, 0xFFE1ACB2, 0xFF534A44, 0xFF505050 };

	public static Integer[] panelColors = { 0xFFE2DDD6, 0xFF646C70, 0xFFC6B6A7,
			0xFFF6CFD4, 0xFF2D241C, 0xFF787878 };

	public static Integer[] panelColorsAlt = { 0xFFB1897D, 0xFF7F949E,
			0xFF643831, 0xFFCA5E6A, 0xFF644834, 0xFF787878 };

	public static Integer[] iconColors = { 0xFF3A3D3A, 0xFF94969C, 0xFF5E432E,
			0xFF5B4343, 0xFF4F4944, 0xFF9C9C9C };

	public static Integer[] highlightColors = { 0xFF12BFC2, 0xFF85ABBC,
			0xFFAB7B4E, 0xFFFF8797, 0xFF644834, 0xFF12BFC2 };

	public static Integer[] shadowColors = { 0xFF8F958F, 0xFF899499,
			0xFF95877C, 0xFF8F7D7D, 0xFF585652, 0xFF4C5455 };

	public static Integer[] dividerColors = { 0xFFAEB2AE, 0xFF667074,
			0xFFAC9D92, 0xFFA49191, 0xFF3F3B37, 0xFF787878 };

	public static Integer[] buttonColors = { 0xFF3A3D3A, 0xFF94969C,
			0xFF5E432E, 0xFF5B4343, 0xFF4F4944, 0xFF9C9C9C };

	public static Integer[] chapterColors = { 0xFFE2DDD6, 0xFF444E52,
			0xFFD1C3B8, 0xFFF6CFD4, 0xFF221911, 0xFF656565 };

	public static Integer[] selectionColors = { 0xFF12BFC2, 0xFF85ABBC,
			0xFFAB7B4E, 0xFFFF8797, 0xFF644834, 0xFF12BFC2 };

	/**
	 * This table is a primitive int array of drawable ids, unlike the boxed Integer tables above.
	 */
	public static int[] titleImages = { R.drawable.title_migu_white,
			R.drawable.title_migu_green, R.drawable.title_migu_skin,
			R.drawable.title_migu_pink, R.drawable.title_migu_black,
			R.drawable.title_migu_nigth };

}
