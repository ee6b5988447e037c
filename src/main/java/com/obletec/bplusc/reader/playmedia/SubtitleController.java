/*
 * Keeps a list of SubtitleView objects and shows, hides or removes each one against a current
 * timestamp. setCurrTS runs CheckTS, which first cleans, destroys and drops every view whose end
 * time has been reached. It then displays the remaining views whose start time has passed and
 * hides the rest. Clean destroys all views and empties the list.
 */
package com.obletec.bplusc.reader.playmedia;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController {
	private int currTS = 0;
	private List viewList = new ArrayList();

	public void AddView(SubtitleView view) {
		viewList.add(view);
		// A view added after its end time is cleaned and destroyed but stays listed until the next
		// setCurrTS or Clean.
		if (currTS >= view.getEndTS()) {
			view.CleanText();
			view.Destroy();
			return;
		}
		if (currTS >= view.getStartTS())
			view.Display();
	}

	public void Clean() {
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			SubtitleView view = (SubtitleView) viewList.get(i);
			view.CleanText();
			view.Destroy();
		}
		viewList.clear();
	}
	public int getCurrTS() {
		return currTS;
	}
	
	public void setCurrTS(int time) {
		currTS = time;
		CheckTS();
	}
	private void CheckTS() {
		int size = viewList.size();
		for (int i = 0; i < size;) {
			SubtitleView view = (SubtitleView)viewList.get(i);
			if (currTS >= view.getEndTS()) {
				view.CleanText();
				view.Destroy();
				viewList.remove(i);
				size = viewList.size();
				// Restarting at index 0 after each removal avoids skipping the element that
				// shifted into the removed slot.
				i = 0;
				continue;
			}
			i++;
		}
		size = viewList.size();
		for (int i = 0; i < size; i++) {
			SubtitleView view = (SubtitleView) viewList.get(i);
			if (currTS >= view.getStartTS())
				view.Display();
			else
				view.Hide();
		}
	}
}
