/*
 * Stand-in for the Foxit PDF engine's Java entry (com.foxit.service.WrapPDFFunc), which no package
 * registry serves. Documents are opened with Apache PDFBox. PDFBox keeps its own memory, decoders
 * and character maps, so the engine set-up calls only record or report what PDFBox will use.
 */
package com.foxit.service;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

import javax.imageio.ImageIO;

public class WrapPDFFunc {
	private long fixedMemory = -1;

	/** Main memory a document may take before PDFBox spills to temporary files. */
	public void InitFoxitFixedMemory(int size) {
		fixedMemory = size;
	}

	/** True when an ImageIO reader for JBIG2 images is on the class path. */
	public boolean LoadJbig2Decoder() {
		return ImageIO.getImageReadersByFormatName("JBIG2").hasNext();
	}

	/** True when an ImageIO reader for JPEG 2000 images is on the class path. */
	public boolean LoadJpeg2000Decoder() {
		return ImageIO.getImageReadersByFormatName("JPEG2000").hasNext();
	}

	/** PDFBox carries the CJK character maps itself; true when they can be read. */
	public boolean LoadCNSFontCMap() {
		return WrapPDFFunc.class.getResource("/org/apache/fontbox/cmap/UniGB-UCS2-H") != null;
	}

	/** PDFBox finds its fonts itself; true when the given fallback font file is there. */
	public boolean SetFontFileMap(String path) {
		return path != null && new File(path).isFile();
	}

	/** Opens the file with the given password, or returns null when it can't be read. */
	public FoxitDoc createFoxitDoc(String path, String password) {
		try {
			MemoryUsageSetting memory = fixedMemory > 0 ? MemoryUsageSetting.setupMixed(fixedMemory)
					: MemoryUsageSetting.setupMainMemoryOnly();
			return new FoxitDoc(PDDocument.load(new File(path), password, memory));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
