/*
 * Stand-in for the Foxit PDF engine's document (com.foxit.service.FoxitDoc), which no package
 * registry serves. Page count, page size (in points) and page images come from Apache PDFBox.
 * A page is drawn at (startX, startY) in the bitmap at the size asked, as the engine does.
 * PDFBox draws with java.awt, which the JVM that hosts the app under Robolectric has.
 */
package com.foxit.service;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class FoxitDoc {
	private PDDocument document;
	private PDFRenderer renderer;

	FoxitDoc(PDDocument document) {
		this.document = document;
		this.renderer = new PDFRenderer(document);
	}

	/** A handle for the open document, 0 once it is closed. */
	public long GetDoc() {
		return document == null ? 0 : System.identityHashCode(document) | 1L;
	}

	public int CountPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	public float GetPageSizeX(int page) {
		PDRectangle box = pageBox(page);
		return turned(page) ? box.getHeight() : box.getWidth();
	}

	public float GetPageSizeY(int page) {
		PDRectangle box = pageBox(page);
		return turned(page) ? box.getWidth() : box.getHeight();
	}

	/** The whole page drawn at sizeX*scaleX by sizeY*scaleY, in a sizeX by sizeY bitmap. */
	public Bitmap getPageBitmap(int page, int sizeX, int sizeY, float scaleX, float scaleY, int rotate) {
		return getPageBitmap(page, 0, 0, sizeX, sizeY, scaleX, scaleY, rotate);
	}

	/** As above, with the page's corner at (startX, startY) in the bitmap. */
	public Bitmap getPageBitmap(int page, int startX, int startY, int sizeX, int sizeY,
			float scaleX, float scaleY, int rotate) {
		return render(page, startX, startY, sizeX, sizeY, sizeX * scaleX, sizeY * scaleY, rotate);
	}

	/** A bitmap of cutWidth by cutHeight from the page drawn pageWidth by pageHeight at (startX, startY). */
	public Bitmap getPartOfPageBitmap(int page, int startX, int startY, int cutWidth, int cutHeight,
			float pageWidth, float pageHeight, int rotate) {
		return render(page, startX, startY, cutWidth, cutHeight, pageWidth, pageHeight, rotate);
	}

	public void CloseDoc() {
		try {
			if (document != null) {
				document.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		document = null;
		renderer = null;
	}

	private PDRectangle pageBox(int page) {
		return document.getPage(page).getCropBox();
	}

	private boolean turned(int page) {
		return document.getPage(page).getRotation() % 180 != 0;
	}

	private Bitmap render(int page, int startX, int startY, int width, int height,
			float pageWidth, float pageHeight, int rotate) {
		if (document == null || width <= 0 || height <= 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// PDFBox clears the page area with the background colour before drawing
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, width, height);
			g.translate(startX, startY);
			if (rotate % 4 != 0) {
				g.rotate(Math.toRadians(90 * rotate), pageWidth / 2f, pageHeight / 2f);
			}
			renderer.renderPageToGraphics(page, g, pageWidth / GetPageSizeX(page),
					pageHeight / GetPageSizeY(page));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
