/*
 * A callback that receives a single string result, named as a folder name.
 */
package com.obletec.bplusc.bookshelf;

public interface StringCallback {
	
	 public void onResult(String folderName);

}
