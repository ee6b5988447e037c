/*
 * Loads one chapter's text in the background. It finds the chapter by id across the parser's
 * sections, reads each of its resource files from the book file, decrypts billed ones with a
 * content key, gunzips compressed ones and joins the results. The text goes into the chapter's
 * cover bytes and a status goes into resultCode; onPostExecute then hands both to the parser and
 * removes the task from its task list. findChapter also fills in previous and next chapter links
 * across section boundaries. Params must be a String content id followed by an Integer chapter
 * index.
 */
package com.obletec.bplusc.ebook;

import android.os.AsyncTask;

import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.drm.TicketService;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.file.meta.MebInnerFile;
import com.obletec.bplusc.file.meta.MebResource;

import java.util.Iterator;
import java.util.List;

/*==========================用于chapter内容的载入===========*/
final class ChapterLoadTask extends AsyncTask {

    /**
     * Set from params on the background thread and read by ChapterLoadCallback and onPostExecute.
     */
    int chapterIndex;
	String contentId;

	/**
	 * 0 on success; the failure paths set 102, 2, 8 or 9, or copy the owner's errorCode.
	 */
	private int resultCode;
	private MebBookInfo chapter;
    private MebProgressListener progressListener;
    /**
     * Section holding the found chapter; findChapter sets it and loadContent uses it to locate the
     * resource files.
     */
    private MebFileService fileService;

	final MebParser owner;

	ChapterLoadTask(MebParser mebParser) {
		owner = mebParser;
	}

	@Override protected final Object doInBackground(Object... params) {
		return loadContent(params);
	}

	@Override
	protected final void onPostExecute(Object param) {
		super.onPostExecute((Long) param);
		// Runs on the UI thread after loadContent returns, so chapter and resultCode hold their
		// final values here.
		owner.notifyListener(chapter, resultCode, chapterIndex, contentId);
		owner.tasks.remove(this);
	}

	private Long loadContent(Object... params) {
		contentId = (String) params[0];
		chapterIndex = (Integer) params[1];

		// findChapter also sets fileService and owner.currentSection as side effects.
		chapter = findChapter(contentId);
		int requestStatus = 0;
		this.progressListener = new ChapterLoadCallback(this);

		if (chapter == null) {
			resultCode = 102;
            if (owner.listener != null)
                owner.listener.onStatus(resultCode, chapterIndex, contentId);
		} else {
            String ceKey = null;
			// A non-zero error on the parser takes precedence over loading and is passed through
			// unchanged.
			if (owner.errorCode != 0) {
				resultCode = owner.errorCode;
			} else if (chapter != null) {
				// Each resource file's text is appended in list order, so a chapter split over
				// several files becomes one string.
				StringBuilder chapterContent = new StringBuilder();
                for (int i = 0; i < chapter.chapters.size(); i++) {
                    MebInnerFile innerFile = null;
                    try {
                        innerFile = owner.findContentFile(fileService,
                                ((MebResource) chapter.chapters.elementAt(i)).fileName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        resultCode = 102;
                        // Every failure returns early, leaving chapter.cover as it was and
                        // resultCode non-zero.
                        return 0L;
                    }
                    if (innerFile == null) {
                        resultCode = 102;
                        return 0L;
                    }
                    // Reads exactly the entry's length, starting at its absolute offset in the
                    // book file.
                    byte[] bytes = new byte[innerFile.length];
                    owner.readIntoBuffer(bytes, innerFile.offset);

                    if (innerFile.billing == 1) {
                        // The key is looked up once per chapter, first locally and then as a
                        // ticket fetched with progress reported through ChapterLoadCallback. Later
                        // billed files reuse it.
                        if (ceKey == null)
                            ceKey = DrmCertManager.getInstance().getLocalCEKey(innerFile.certId);
                        if (ceKey == null) {
                            ceKey = DrmCertManager.getInstance().getTicket(innerFile.certId, this.progressListener, false, true);
                        }

                        if (ceKey == null) {
                            resultCode = 2;
                            return 0L;
                        }
                        bytes = owner.decryptData(bytes, ceKey);
                        if (bytes == null) {
                            resultCode = 8;
                            // A failed decrypt deletes the stored ticket files for this cert id
                            // before returning.
                            TicketService.deleteTicketFiles(innerFile.certId);
                            return 0L;
                        }
                    }
                    // Decompression runs after decryption, so billed and compressed data is first
                    // decrypted and then gunzipped.
                    if (1 == innerFile.compress) {
                        bytes = CryptoHelper.getInstance().gunzip(bytes);
                    }
                    // Bytes are decoded with the platform default charset.
                    chapterContent.append(new String(bytes));
                }

				// The joined text is encoded again with the default charset and stored in the
				// chapter's cover field.
				chapter.cover = chapterContent.toString().getBytes();
				resultCode = 0;
			} else {
				resultCode = 9;
			}
		}
		return Long.valueOf(requestStatus);
	}

	/**
	 * Searches sections in order, loading each one's chapter list on demand, and returns the first
	 * chapter whose bookId equals the given id. Returns null when sections is null or empty, when
	 * nothing matches, or when the search throws.
	 */
	private MebBookInfo findChapter(String bookId) {
		MebBookInfo chapter = null;
		if (owner.sections == null || owner.sections.size() == 0) {
			return null;
		}
		try {
            // Each element of sections is treated as a MebFileService; any other type throws, the
            // exception is caught below, and the result is null.
            List<MebFileService> fileServices = (List<MebFileService>) owner.sections;
			for (MebFileService service : fileServices) {
				service.loadChapters();
				Iterator cs = service.chapters.iterator();
				while (cs.hasNext()) {
					MebBookInfo chapter2 = (MebBookInfo) cs.next();
					if (chapter2.bookId.equals(bookId)) {
						chapter = chapter2;
						fileService = service;
						owner.currentSection = service;
						// The chapter's position in its section, and the section's position in the
						// book, decide whether neighbour links must cross a section boundary.
						int index = service.chapters.indexOf(chapter);
                        int sectionPos = owner.sections.indexOf(service);

						// NcxParser links chapters only within one section, so this joins the
						// first chapter of a later section to the last chapter of the one before
						// it, once, while description is still null. Example: chapter 0 of section
						// 2 gets section 1's last chapter as previous, and that chapter gets it as
						// next.
						if (chapter.description == null && index == 0 && sectionPos > 0) {
                            // This loop has already called loadChapters on earlier sections, so
                            // the previous section's list is loaded.
                            MebFileService prevService = (MebFileService) owner.sections.get(sectionPos - 1);
							int preCurNum = prevService.chapters.size();
							if (preCurNum > 0) {
								MebBookInfo lastPreChapter = (MebBookInfo) prevService.chapters.get(preCurNum - 1);
								lastPreChapter.summary = chapter.bookId;
                                lastPreChapter.language = chapter.title;

								chapter.description = lastPreChapter.bookId;
                                chapter.category = lastPreChapter.title;
							}
						}

						// The same joining happens forward: the last chapter of a non-final
						// section links to the first chapter of the next section, which this loop
						// has not reached yet and must load first.
						if (chapter.summary == null
								&& index == service.chapters.size() - 1 && sectionPos < owner.sections.size() - 1) {
                            MebFileService nextService = (MebFileService) owner.sections.get(sectionPos + 1);
							nextService.loadChapters();
							if (nextService.chapters.size() > 0) {
								MebBookInfo first = (MebBookInfo) nextService.chapters.get(0);
								first.description = chapter.bookId;
                                first.category = chapter.title;

								chapter.summary = first.bookId;
                                chapter.language = first.title;
							}
						}
						break;
					}
				}
				if (chapter != null) {
					break;
				}
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			chapter = null;
		} catch (Exception e) {
			e.printStackTrace();
			chapter = null;
		}
		return chapter;
	}
}
