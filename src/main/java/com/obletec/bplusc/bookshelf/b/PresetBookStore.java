/*
 * Stores the server's preset book list with Java serialization in a file named serverPresetBooks
 * in the app's data directory. saveBooks rewrites the file as one object per book followed by a
 * null terminator. loadBooks reads until that null and returns an empty list when the file is
 * absent. After an error, it returns whatever it read before the error. removeBook loads, removes,
 * saves, and decrements the stored preset count.
 */
package com.obletec.bplusc.bookshelf.b;

import android.content.Context;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

//管理预设书籍存储
public final class PresetBookStore {

	public static void saveBooks(Context context, ArrayList<GetPreSetBooks> books) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(context.getApplicationInfo().dataDir + "/serverPresetBooks");
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			for (GetPreSetBooks book : books) {
				oos.writeObject(book);
				Logger.debug("devuser", "write <<"+book.bookName+">> to serverPresetBooks!");
			}
			// a null entry marks the end of the list
			oos.writeObject(null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static ArrayList<GetPreSetBooks> loadBooks(Context context) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		ArrayList<GetPreSetBooks> books = new ArrayList<GetPreSetBooks>();
		try {
			File file = new File(context.getApplicationInfo().dataDir + "/serverPresetBooks");
			if (!file.exists()) {
				return books;
			}
			fis = new FileInputStream(context.getApplicationInfo().dataDir + "/serverPresetBooks");
			ois = new ObjectInputStream(fis);
			GetPreSetBooks book = null;
			// Reading stops at the null terminator written by saveBooks. A file without it ends in
			// an exception that is caught below, and the books read before it are kept.
			do {
				book = (GetPreSetBooks) ois.readObject();

				if (book != null) {
					books.add(book);
				}
			} while (book != null);
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return books;
	}

	public static void removeBook(Context ctx, String bookId){
		ArrayList<GetPreSetBooks> objs = PresetBookStore.loadBooks(ctx);
		for (GetPreSetBooks book : objs) {
			if(book.bookId!=null && book.bookId.equals(bookId)){
				// Removing during iteration works only because the loop breaks right away. Only
				// the first book with a matching bookId is removed.
				objs.remove(book);
				break;
			}
		}
		PresetBookStore.saveBooks(ctx, objs);
		// The count drops by one even when no book matched bookId.
		AppPreferences.setPresetbookNumber(AppPreferences.getPresetbookNumber()-1);
	}
}
