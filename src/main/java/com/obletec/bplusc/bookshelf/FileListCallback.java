/*
 * Asks the owner whether a path is imported, and imports or removes files.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

/**
 * 文件列表中"添加到书架"按键的点击回调
 */
public interface FileListCallback {

	boolean isImported(String filePath);

	void onImport(File file);

	void onRemove(File file);
}
